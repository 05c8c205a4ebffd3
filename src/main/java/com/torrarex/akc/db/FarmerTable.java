/*
 * Holds the farmer table's content URI, directory MIME type, column names and the SQL that creates
 * it; EncryptedDbHelper.onCreate runs createTable and clearTables empties the table through
 * CONTENT_URI.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public final class FarmerTable implements CommonColumns {
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("farmer").build();
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/com.torrarex.akc/farmer";
    public static final String COLUMN_FARMER_ID = "farmer_id";
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_STATE_CODE = "state_code";
    public static final String COLUMN_DISTRICT_CODE = "district_code";
    public static final String COLUMN_DISTRICT = "district";
    public static final String COLUMN_TEHSIL_CODE = "tehsil_code";
    public static final String COLUMN_TEHSIL = "tehsil";
    public static final String COLUMN_VILLAGE_CODE = "village_code";
    public static final String COLUMN_VILLAGE = "village";

    private FarmerTable() {
    }

    /**
     * Appends the row id as the last path segment; for id 7 the result is CONTENT_URI followed by
     * /7.
     */
    public static Uri buildUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    public static void createTable(SQLiteDatabase db) {
        // _id is AUTOINCREMENT, while farmer_id is a separate plain integer; all place names and
        // codes are stored as text.
        db.execSQL("create table farmer("
                + "_id integer primary key autoincrement , "
                + "active integer , "
                + "farmer_id integer , "
                + "version integer , "
                + "photo_id integer , "
                + "name text , "
                + "number text ,"
                + "state_code text ,"
                + "state text ,"
                + "district_code text ,"
                + "district text ,"
                + "tehsil_code text ,"
                + "tehsil text ,"
                + "village text ,"
                + "village_code text "
                + ")");
    }

    /**
     * Deletes all rows but leaves the sqlite_sequence entry, so the next autoincrement _id
     * continues after the highest one used before.
     */
    private static void clearTable(SQLiteDatabase db) {
        db.delete("farmer", null, null);
    }
}
