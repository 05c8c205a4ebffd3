/*
 * Runs at launch and then hands off: it seeds the two language rows once, guarded by a stored
 * flag, and starts the first screen whose flag is still unset. It finishes itself right after, so
 * Back from the next screen does not return here.
 */
package com.torrarex.akc.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.utils.PreferenceStore;

/**
 * Launcher screen. On first start it fills the languages table so the login screen's language
 * picker has entries, then opens the first step not yet done: login, location, crops or home.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        PreferenceStore prefs = PreferenceStore.getInstance();
        // The cast unboxes the stored value, which is false when nothing is stored; the flag is
        // written only after bulkInsert returns.
        if (!(boolean) prefs.getValue(PreferenceKeys.LANGUAGES_ADDED_KEY, false)) {
            getContentResolver().bulkInsert(LanguageTable.CONTENT_URI, new ContentValues[]{
                    languageValues(AppConstants.LANGUAGE_ID_EN, AppConstants.LANGUAGE_EN, "English"),
                    languageValues(AppConstants.LANGUAGE_ID_HI, AppConstants.LANGUAGE_HI, "Hindi")});
            prefs.putValue(PreferenceKeys.LANGUAGES_ADDED_KEY, true);
        }

        Class<?> next;
        // Order matters: a logged-in user without a location goes to location even when crops are
        // marked selected.
        if (!(boolean) prefs.getValue(PreferenceKeys.IS_LOGGED_IN_KEY, false)) {
            next = LoginActivity.class;
        } else if (!(boolean) prefs.getValue(PreferenceKeys.LOCATION_SELECTED_KEY, false)) {
            next = LocationSelectionActivity.class;
        } else if (!(boolean) prefs.getValue(PreferenceKeys.CROP_SELECTED_KEY, false)) {
            next = CropSelectionActivity.class;
        } else {
            next = HomeScreenActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }

    /**
     * Each row gets a fixed _id, active true and version 1, so the two languages always sit at
     * their AppConstants ids.
     */
    private static ContentValues languageValues(int id, String locale, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("active", true);
        values.put("version", 1);
        values.put(LanguageTable.COLUMN_LOCALE, locale);
        // The category column holds the language name.
        values.put(LanguageTable.COLUMN_CATEGORY, name);
        return values;
    }
}
