/*
 * Stores image file records (path, MIME type, size) in the medias table, whose _id
 * nutrition_disorder keeps in photo_id. insertMedia writes straight to the encrypted database
 * rather than through the ContentResolver.
 */
package com.torrarex.akc.db;

import android.content.ContentValues;
import android.net.Uri;

import com.torrarex.akc.webentity.WeMedia;

import net.sqlcipher.database.SQLiteDatabase;

public class MediaTable implements CommonColumns {
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("medias").build();
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/com.torrarex.akc/medias";
    public static final String COLUMN_MIME_TYPE = "mime_type";
    public static final String COLUMN_LOCAL_PATH = "local_path";
    public static final String COLUMN_SIZE = "size";
    private static final String TAG = MediaTable.class.getSimpleName();

    private MediaTable() {
    }

    /**
     * Returns the new _id from insert. Any exception is swallowed and leaves 0, including the
     * NullPointerException raised when EncryptedDbHelper.initialize has not run. No autoincrement
     * row uses 0.
     */
    public static long insertMedia(WeMedia weMedia) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOCAL_PATH, weMedia.getLocalPath());
            values.put(COLUMN_MIME_TYPE, weMedia.getMimeType());
            values.put(COLUMN_SIZE, weMedia.getSize());
            // Every media row starts at version 1 with active set to 1.
            values.put("version", 1);
            values.put("active", 1);
            SQLiteDatabase database = EncryptedDbHelper.getInstance().openWritableDatabase();
            rowId = database.insert("medias", null, values);
            return rowId;
        } catch (Exception exception) {
            // a failed insert returns 0
        }

        return rowId;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table medias ( "
                + "_id integer primary key autoincrement , "
                + "active integer , "
                + "version integer , "
                + "mime_type text , "
                + "local_path text , "
                + "size text "
                + ");"
        );
    }

    /**
     * Also removes the table's sqlite_sequence entry, so after clearing, the next insert again
     * gets _id 1.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete("medias", null, null);
        db.delete("sqlite_sequence", "name=?", new String[] {"medias"});
    }

}
