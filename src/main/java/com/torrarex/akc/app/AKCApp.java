/*
 * Sets up process-wide services when the application is created: crash reporting, the static
 * instance, preferences, networking, the encrypted database, the sync account and analytics, and
 * finally the saved UI language. The order in onCreate matters. PreferenceStore.init runs before
 * the language is read from it, and EncryptedDbHelper.initialize runs before getInstance opens the
 * database. The Volley queue is built on first use and then kept for the whole process.
 */
package com.torrarex.akc.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class AKCApp extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static AKCApp instance;
    // lazily created request queue
    private RequestQueue requestQueue;

    private static FirebaseAnalytics analytics;

    public static AKCApp getInstance() {
        return instance;
    }

    public static void setLanguage(int languageId) {
        PreferenceStore.getInstance().putValue(PreferenceKeys.LANGUAGE_KEY, languageId);
    }

    /**
     * Uses the same lazily built queue as getRequestQueue. Both build it from the application
     * context, so the queue is not bound to any Activity.
     */
    private <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
    /**
     * Changes the locale on the shared Resources configuration, which affects strings and layouts
     * loaded after this call.
     */
    private void setLocale(String lang) {
        Locale localeLang = new Locale(lang);
        Resources resource = getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        Configuration configuration = resource.getConfiguration();
        configuration.locale = localeLang;
        resource.updateConfiguration(configuration, metrics);

    }


    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    private static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Assigned before the other initializers run, so getInstance already returns this object
        // while they run.
        instance = this;

        PreferenceStore.init(this);
        NetworkManager.initialize(this);
        EncryptedDbHelper.initialize(this);
        // The database is opened once here, before any screen runs.
        EncryptedDbHelper.getInstance().openWritableDatabase();
        SyncAdapter.ensureAccount(this);

        analytics = FirebaseAnalytics.getInstance(this);

        // An unset language falls back to LANGUAGE_DEFAULT. Only LANGUAGE_ID_HI selects Hindi, and
        // every other value selects English.
        int language = (int) PreferenceStore.getInstance().getValue(PreferenceKeys.LANGUAGE_KEY, PreferenceKeys.LANGUAGE_DEFAULT);
        if(language == AppConstants.LANGUAGE_ID_HI){
            setLocale(AppConstants.LANGUAGE_HI);
        }else{
            setLocale(AppConstants.LANGUAGE_EN);
        }

    }


}
