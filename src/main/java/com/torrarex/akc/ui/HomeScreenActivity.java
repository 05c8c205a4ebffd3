/*
 * Shows the main menu of tiles, each opening a feature screen or the helpline dialer, and keeps
 * the local tables in step with a remote sync endpoint. onCreate applies the saved language, wires
 * every tile to the single onClick handler and animates the tiles in unless the launching intent
 * asks otherwise. Each onResume re-enables the tiles that onClick disabled. When the stored last
 * sync time is old enough, startSync shows the progress overlay and runs a DataSyncTask that
 * reports back through onSyncSuccess or onSyncFailure. When a data version change is flagged,
 * onSyncSuccess empties the local tables and starts a full download whose result comes back
 * through the same callbacks.
 */
package com.torrarex.akc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.AntidoteGroupTable;
import com.torrarex.akc.db.AntidoteTable;
import com.torrarex.akc.db.CostTable;
import com.torrarex.akc.db.CostTypeTable;
import com.torrarex.akc.db.CropNutritionDisorderRelDao;
import com.torrarex.akc.db.CropPestProductRelTable;
import com.torrarex.akc.db.CropPestRelDao;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.CropTypeTable;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.db.NutritionDisorderTable;
import com.torrarex.akc.db.PestDao;
import com.torrarex.akc.db.ProductDao;
import com.torrarex.akc.db.ProductTypeDao;
import com.torrarex.akc.db.RelPestProductContract;
import com.torrarex.akc.db.TranslationMasterContract;
import com.torrarex.akc.network.DataSyncTask;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.utils.ViewAnimationHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Home screen activity class implementing View.OnClickListener,SyncListener
 */
public class HomeScreenActivity extends AppCompatActivity implements View.OnClickListener, DataSyncTask.SyncListener {
    private static final String TAG = HomeScreenActivity.class.getSimpleName();

    /**
     * Holds this activity so listeners and intents can use it as their Context and click handler;
     * it is set at the start of onCreate, before any of them is wired.
     */
    private HomeScreenActivity activity;
    /**
     * Home tiles, looked up once in onCreate; onClick disables some of them while a screen
     * launches and onResume turns them back on.
     */
    private RelativeLayout cropProblemsLayout, solutionsLayout, profitLayout, mandiLayout, weatherLayout, accountLayout;
    /**
     * progressLayout is the overlay shown by startSync and hidden again by either sync callback.
     */
    private RelativeLayout progressLayout, tollFreeLayout, antidoteLayout;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_screen);

        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white_ffffff));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The stored language id picks the locale: only the Hindi id selects Hindi, and any other
        // value selects English, including the English default used when nothing is stored.
        int language = (int) PreferenceStore.getInstance().getValue(PreferenceKeys.LANGUAGE_KEY, AppConstants.LANGUAGE_ID_EN);
        if (language == AppConstants.LANGUAGE_ID_HI) {
            setLocale(AppConstants.LANGUAGE_HI);
        } else {
            setLocale(AppConstants.LANGUAGE_EN);
        }


        cropProblemsLayout = (RelativeLayout) findViewById(R.id.rel_crop_problems);
        solutionsLayout = (RelativeLayout) findViewById(R.id.rel_solutions_services);
        profitLayout = (RelativeLayout) findViewById(R.id.rel_profit);
        mandiLayout = (RelativeLayout) findViewById(R.id.rel_mandi);
        weatherLayout = (RelativeLayout) findViewById(R.id.rel_weather);
        accountLayout = (RelativeLayout) findViewById(R.id.rel_account);
        tollFreeLayout = (RelativeLayout) findViewById(R.id.rel_tollfree);
        antidoteLayout = (RelativeLayout) findViewById(R.id.rel_antidote);


        // Every tile goes to the same onClick, which tells them apart by view id.
        cropProblemsLayout.setOnClickListener(activity);
        solutionsLayout.setOnClickListener(activity);
        profitLayout.setOnClickListener(activity);
        accountLayout.setOnClickListener(activity);
        weatherLayout.setOnClickListener(activity);
        mandiLayout.setOnClickListener(activity);
        tollFreeLayout.setOnClickListener(activity);
        antidoteLayout.setOnClickListener(activity);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);

        // The entry animation runs unless the launching intent carries ANIMATION_KEY set to true;
        // an intent without the extra reads as false and so animates. All eight tiles get the same
        // slide-in animation and arguments.
        if (!getIntent().getBooleanExtra(AppConstants.ANIMATION_KEY, false)) {
            ViewAnimationHelper.showAnimated(cropProblemsLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(solutionsLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(profitLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(mandiLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(weatherLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(accountLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(tollFreeLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            ViewAnimationHelper.showAnimated(antidoteLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
        }

    }

    /**
     * setting the language locale for the activity
     *
     * @param lang
     */
    private void setLocale(String lang) {
        // The locale is set on the shared Resources configuration and pushed with
        // updateConfiguration, so resource lookups made after this call resolve strings for that
        // language.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Called by DataSyncTask when a sync finishes. The current time is stored first, so the next
     * onResume measures from this success. Without a data version change the overlay is simply
     * hidden; with one, the overlay stays visible while the tables are emptied and a full download
     * is started.
     */
    @Override
    public void onSyncSuccess() {
        PreferenceStore.getInstance().putValue(PreferenceKeys.LAST_SYNC_TIME_KEY, Calendar.getInstance().getTimeInMillis());
        if (!(boolean) PreferenceStore.getInstance().getValue(PreferenceKeys.DATA_VERSION_CHANGED_KEY, false))
            progressLayout.setVisibility(View.GONE);
        else
        {
            // Data version changed: clear all tables and download the full data again
            EncryptedDbHelper encryptedDbHelper= EncryptedDbHelper.getInstance();
            // The flag is cleared before the follow-up task starts because that task reports to
            // this same listener; unless the flag is set again, its success takes the first branch
            // and hides the overlay instead of wiping and downloading again.
            PreferenceStore.getInstance().putValue(PreferenceKeys.DATA_VERSION_CHANGED_KEY,false);
           // Each delete passes a null selection and null arguments, so no filter is applied and
           // the provider is asked to remove every row of that table.
           encryptedDbHelper.context.getContentResolver().delete(CostTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(FarmerTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(CropTypeTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(LanguageTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(TranslationMasterContract.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(CostTypeTable.CONTENT_URI,null,null);

            encryptedDbHelper.context.getContentResolver().delete(CropTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(RelPestProductContract.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(PestDao.CONTENT_URI,null,null);

            encryptedDbHelper.context.getContentResolver().delete(ProductTypeDao.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(ProductDao.PRODUCT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(NutritionDisorderTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(AntidoteGroupTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(AntidoteTable.CONTENT_URI,null,null);

            encryptedDbHelper.context.getContentResolver().delete(CropPestRelDao.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(CropPestProductRelTable.CONTENT_URI,null,null);
            encryptedDbHelper.context.getContentResolver().delete(CropNutritionDisorderRelDao.CONTENT_URI,null,null);

            PreferenceStore.getInstance().getValue(PreferenceKeys.MOBILE_KEY, "");
            // The full-download URL carries no lastSyncTime parameter, unlike the one built in
            // startSync, and the task is given the helper's context with this activity as
            // listener.
            String url = "https://sync.example/akc-ws/akc-data-zip";
            new DataSyncTask(encryptedDbHelper.context, this, url, 3).execute();
        }
    }

    /**
     * Only hides the overlay; LAST_SYNC_TIME_KEY keeps its previous value, so the next onResume
     * still compares against the last successful sync and can start another attempt.
     */
    @Override
    public void onSyncFailure() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * onclick event handling for relatives in the Home Screen
     *
     * @param v - View
     */
    @Override
    public void onClick(View v) {
        // The crop problems, solutions, profit and account tiles disable the other main tiles
        // before launching their screen, so a quick second tap cannot start another screen while
        // the first opens; onResume enables them again. Weather, mandi, antidote and the helpline
        // open without disabling anything.
        switch (v.getId()) {
            case R.id.rel_crop_problems:
                solutionsLayout.setEnabled(false);
                profitLayout.setEnabled(false);
                mandiLayout.setEnabled(false);
                accountLayout.setEnabled(false);
                weatherLayout.setEnabled(false);
                startActivity(new Intent(activity, CropInfoActivity.class));

                break;
            case R.id.rel_solutions_services:
                cropProblemsLayout.setEnabled(false);
                profitLayout.setEnabled(false);
                mandiLayout.setEnabled(false);
                accountLayout.setEnabled(false);
                weatherLayout.setEnabled(false);
                startActivity(new Intent(activity, ProductListActivity.class));
                break;
            case R.id.rel_profit:
                solutionsLayout.setEnabled(false);
                cropProblemsLayout.setEnabled(false);
                mandiLayout.setEnabled(false);
                accountLayout.setEnabled(false);
                weatherLayout.setEnabled(false);
                startActivity(new Intent(activity, ProfitCalculatorCropSelectionActivity.class));
                break;
            case R.id.rel_account:

                solutionsLayout.setEnabled(false);
                profitLayout.setEnabled(false);
                mandiLayout.setEnabled(false);
                cropProblemsLayout.setEnabled(false);
                weatherLayout.setEnabled(false);
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.rel_weather:
                startActivity(new Intent(activity, WeatherActivity.class));
                break;
            case R.id.rel_mandi:
                startActivity(new Intent(activity, MandiActivity.class));
                break;
            case R.id.rel_tollfree:
                // ACTION_DIAL only opens the dialer with the helpline number filled in and leaves
                // the call to the user, so no call permission is needed.
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(AppConstants.HELPLINE_TEL));
                startActivity(callIntent);
                break;
            case R.id.rel_antidote:
                startActivity(new Intent(activity, AntidoteActivity.class));
                break;


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from any screen launched by onClick, so the tiles disabled there are
        // enabled again before the sync check.
        cropProblemsLayout.setEnabled(true);
        solutionsLayout.setEnabled(true);
        profitLayout.setEnabled(true);
        accountLayout.setEnabled(true);
        mandiLayout.setEnabled(true);
        weatherLayout.setEnabled(true);
        tollFreeLayout.setEnabled(true);

        // 0 when no sync has been recorded; that is the epoch, whose year is far behind the
        // current one, so the first resume always syncs.
        long lastSyncTime = (long) PreferenceStore.getInstance().getValue(PreferenceKeys.LAST_SYNC_TIME_KEY, 0L);

        Calendar calendar = Calendar.getInstance();

        int thisYear = calendar.get(Calendar.YEAR);
        int thisMonth = calendar.get(Calendar.MONTH);
        int thisDate = calendar.get(Calendar.DAY_OF_MONTH);
        int thisHour = calendar.get(Calendar.HOUR_OF_DAY);
        int thisMinute = calendar.get(Calendar.MINUTE);

        // The same Calendar is reused: the current fields are read first, and only then is it
        // moved to the last sync time.
        calendar.setTimeInMillis(lastSyncTime);

        int oldYear = calendar.get(Calendar.YEAR);
        int oldMonth = calendar.get(Calendar.MONTH);
        int oldDate = calendar.get(Calendar.DAY_OF_MONTH);
        int oldHour = calendar.get(Calendar.HOUR_OF_DAY);
        int oldMinute = calendar.get(Calendar.MINUTE);

        // Sync again when the current time is ahead of the last sync time
        boolean isTimeExceeded = ((thisYear - oldYear) > 0 ||
                (thisMonth - oldMonth) > 0 ||
                (thisDate - oldDate) > 0 ||
                (thisHour - oldHour) > 0 ||
                (thisMinute - oldMinute) > 1);

        // Each field is compared on its own, so any later year, month, day or hour triggers a
        // sync, while minutes need a gap of at least two: last sync 10:10 with now 10:12 triggers,
        // now 10:11 does not, and 10:59 to 11:00 triggers through the hour.
        if (isTimeExceeded) {
            startSync();
        }
    }

    /**
     * Requests the data changed since the stored last sync time by passing it as the lastSyncTime
     * query parameter. The overlay is made visible before the task starts and is hidden again by
     * onSyncSuccess or onSyncFailure. The task gets the application context, with this activity as
     * its listener.
     */
    private void startSync() {
        long lastSyncTime = (long) PreferenceStore.getInstance().getValue(PreferenceKeys.LAST_SYNC_TIME_KEY, 0L);
        String mobile = (String) PreferenceStore.getInstance().getValue(PreferenceKeys.MOBILE_KEY, " ");
        String url = "https://sync.example/akc-ws/akc-data-zip?lastSyncTime=" + String.valueOf(lastSyncTime);
        if (!mobile.equals(" ")) {
            url = "https://sync.example/akc-ws/akc-data-zip?lastSyncTime=" + String.valueOf(lastSyncTime);
        }
        progressLayout.setVisibility(View.VISIBLE);
        new DataSyncTask(HomeScreenActivity.this.getApplicationContext(), HomeScreenActivity.this, url, 2).execute();
        return;

    }

    /**
     * Copies a plain database file into an encrypted one, but only when the encrypted file is
     * absent and the plain one exists. It attaches the encrypted file under a key, exports the
     * attached database with sqlcipher_export, detaches and closes, then deletes the plain file so
     * a later call skips the copy.
     */
    private void migrateDatabase() {
        // SQLCipher's native libraries must be loaded before any other SQLCipher call, which is
        // why this comes first.
        SQLiteDatabase.loadLibs(this);
        File file = getDatabasePath("akc.sqlite");
        File encryptedFile = getDatabasePath("akc.sqlite.encrypted");

        if (!encryptedFile.exists() && file.exists()) {
            SQLiteDatabase unencryptedDB = SQLiteDatabase.openOrCreateDatabase(file, "akc_android_application", null);
            unencryptedDB.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                    encryptedFile.getAbsolutePath(), "akc_android_application"));
            unencryptedDB.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            unencryptedDB.rawExecSQL("DETACH DATABASE encrypted;");
            unencryptedDB.close();

            file.delete();
        }
    }
}
