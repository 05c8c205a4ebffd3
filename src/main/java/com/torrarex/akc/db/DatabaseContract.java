/*
 * Central names for the content provider's authority, its base URI and the SQLite tables; each
 * table class builds its URI by appending one of these names to CONTENT_URI.
 */
package com.torrarex.akc.db;

import android.net.Uri;

public final class DatabaseContract {

    /**
     * Authority shared by every content URI and MIME type built in the table classes.
     */
    public static final String AUTHORITY = "com.torrarex.akc";

    /**
     * Each name is used both as the SQL table name and as the path segment of that table's URI.
     */
    public static final String TABLE_CROP = "crop";
    public static final String TABLE_PRODUCT = "product";
    public static final String TABLE_PESTS = "pests";
    public static final String TABLE_LANGUAGES = "languages";
    public static final String TABLE_COST = "cost";
    public static final String TABLE_COST_TYPE = "cost_type";
    public static final String TABLE_TRANSLATION_MASTER = "translation_master";
    public static final String TABLE_MEDIAS = "medias";
    public static final String TABLE_CROP_FOR_PROFIT = "crop_for_profit";
    public static final String TABLE_PRODUCT_TYPE = "product_type";
    public static final String TABLE_FARMER = "farmer";
    public static final String TABLE_PRODUCT_DOSAGE = "product_dosage";
    public static final String TABLE_PRODUCT_DOSAGE_WITH_WEED = "product_dosage_with_weed";
    public static final String TABLE_CROP_TYPE = "crop_type";
    public static final String TABLE_ANTIDOTE = "antidote";
    public static final String TABLE_NUTRITION_DISORDER = "nutrition_disorder";
    public static final String TABLE_ANTIDOTE_GROUP = "antidote_group";
    public static final String TABLE_REL_CROP_PEST = "rel_crop_pest";
    public static final String TABLE_REL_CROP_NUTRITION_DISORDER = "rel_crop_nutrition_disorder";
    public static final String TABLE_REL_PEST_PRODUCT = "rel_pest_product";
    public static final String TABLE_REL_PEST_IMAGE = "rel_pest_image";
    public static final String TABLE_REL_CROP_PEST_PRODUCT = "rel_crop_pest_product";

    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

    /**
     * Holds constants only, so it cannot be instantiated.
     */
    private DatabaseContract(){};
}
