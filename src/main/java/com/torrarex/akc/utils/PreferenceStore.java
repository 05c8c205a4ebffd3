/*
 * Wraps one SharedPreferences file and stores every value as a string encrypted by AesCrypto,
 * turning it back into the right type on read. putValue encrypts String.valueOf(value) and commits
 * at once. getValue decrypts and parses the value according to the class of the default it is
 * given. init must run before getInstance, and one shared editor serves all writes.
 */
package com.torrarex.akc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.exception.UninitializedException;

/**
 * Single source for reading and writing data to shared preferences
 */
public class PreferenceStore {

    private final static String TAG = PreferenceStore.class.getSimpleName();

    private static PreferenceStore instance;

    private SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    /**
     * Constructor called once through init
     *
     * @param { context } context used to open the preferences
     */
    private PreferenceStore(final Context context) {
        // The file is named after the class's simple name, so renaming the class would open a
        // different, empty file.
        prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            throw new UninitializedException(NetworkManager.class);
        }

        return instance;
    }

    public static void init(final Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
    }

    /**
     * Clear all values except the language and the image processing flag
     */
    private void resetKeepingSettings() {
        // Both values are read before the clear and written back after it; reading them after the
        // clear would return only the defaults.
        int selectedLanguage = (int) getValue(PreferenceKeys.LANGUAGE_KEY, PreferenceKeys.LANGUAGE_DEFAULT);
        boolean masterDataImagesProcessed = (boolean) getValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, false);

        editor.clear().commit();

        putValue(PreferenceKeys.LANGUAGE_KEY, selectedLanguage);
        putValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, masterDataImagesProcessed);
    }

    /**
     * Store data to preferences, encrypted
     *
     * @param { key   } preference key
     * @param { value } data need to be stored to preferences
     */
    public final void putValue(String key, Object value) {
        // For example, putValue(key, 5) stores the encryption of "5", and a boolean stores "true"
        // or "false" encrypted.
        editor.putString(key, AesCrypto.encrypt(String.valueOf(value)));
        editor.commit();
    }

    /**
     * Retrieve data from preferences. Use echo to specify type.
     *
     * @param { key   } preference key
     * @param { echo  } default value, its type selects the type of the result
     * @return { data } data from user preferences
     */
    public final Object getValue(String key, Object echo) {
        // Every value is saved as a string, so getString matches what putValue wrote.
        String value = prefs.getString(key, null);

        // A missing key, or a default of any other type such as Float or null, returns echo
        // untouched.
        if (value != null) {
            if (echo instanceof String) {
                echo = AesCrypto.decrypt(value);
            } else if (echo instanceof Boolean) {
                // Boolean.valueOf gives true only for 'true' in any letter case, so text that
                // fails to decrypt reads as false.
                echo = Boolean.valueOf(AesCrypto.decrypt(value));
            } else if (echo instanceof Integer) {
                // Integer.valueOf and Long.valueOf throw NumberFormatException when the decrypted
                // text is not a number, for example when decrypt fails and returns the stored
                // string.
                echo = Integer.valueOf(AesCrypto.decrypt(value));
            } else if (echo instanceof Long) {
                echo = Long.valueOf(AesCrypto.decrypt(value));
            }
        }

        return echo;
    }

    /**
     * Clear preferences
     */
    public final void clear() {
        editor.clear().commit();
    }
}
