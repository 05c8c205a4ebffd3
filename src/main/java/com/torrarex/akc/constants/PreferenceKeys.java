/*
 * Names the keys under which settings and app state are stored through the preference store, plus
 * the two language id values. Interface fields are implicitly public static final, so every
 * implementing or referencing class shares these same constants.
 */
package com.torrarex.akc.constants;

public interface PreferenceKeys {
    String IS_LOGGED_IN_KEY = "is_logged_in";
    String MOBILE_KEY = "mobile";
    String LANGUAGE_KEY = "language";
    /**
     * AKCApp reads LANGUAGE_KEY with LANGUAGE_DEFAULT as its default. The values 1 and 2 match
     * AppConstants.LANGUAGE_ID_EN and LANGUAGE_ID_HI.
     */
    int LANGUAGE_DEFAULT = 1, LANGUAGE_HINDI = 2;
    String CROP_SELECTED_KEY = "crop_selected";
    String MASTER_DATA_IMAGES_PROCESSED_KEY = "master_data_images_processed";
    String LOCATION_SELECTED_KEY = "location_selected";
    String UPGRADE_TO_DB_V2_KEY = "UpgradeToDbV2";
    String UPGRADE_TO_DB_V23_KEY = "UpgradeToDbV23";
    String UPGRADE_TO_DB_V4_KEY = "UpgradeToDbV4";
    String UPGRADE_TO_DB_V5_KEY = "UpgradeToDbV5";
    String LAST_SYNC_TIME_KEY = "lastSyncTime";
    String JWT_TOKEN_KEY = "jwtToken";
    String DATA_VERSION_KEY = "dataVersion";
    String DATA_VERSION_CHANGED_KEY = "isDataVersionChanged";
    String LANGUAGES_ADDED_KEY = "areLanguagesAdded";
}
