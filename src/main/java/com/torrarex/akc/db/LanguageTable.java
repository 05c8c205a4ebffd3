package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeLanguage;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class LanguageTable implements CommonColumns {
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("languages").build();
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/com.torrarex.akc/languages";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_LOCALE = "locale";
    private static final String TAG = LanguageTable.class.getSimpleName();

    private LanguageTable() {
    }

    public static Uri buildUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * _id is not autoincrement. Rows keep the ids taken from WeLanguage.getId().
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table languages ( "
                + "_id integer primary key , "
                + "active integer , "
                + "version integer , "
                + "locale text , "
                + "category text "
                + ");"
        );
    }

    /**
     * Returns the number of rows bulk-inserted, or 0 for an empty list. Any exception is thrown on
     * as SQLException. A null list throws, since isEmpty is called outside the try.
     */
    public static long insertAll(List<WeLanguage> weLanguages, Context context) {
        long rowCount = 0;
        if(!weLanguages.isEmpty()) {
            try {
                ContentValues[] languageValues = new ContentValues[weLanguages.size()];
                int i = 0;
                for (WeLanguage language : weLanguages) {

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_id", language.getId());
                    // The category column holds the language name.
                    contentValues.put(COLUMN_CATEGORY, language.getLanguage());
                    contentValues.put(COLUMN_LOCALE, language.getLocale());
                    contentValues.put("active", language.isActive());
                    contentValues.put("version", language.getVersion());
                    languageValues[i++] = contentValues;
                }
                rowCount = context.getContentResolver().bulkInsert(CONTENT_URI, languageValues);
            } catch (Exception exception) {
                // a failed insert is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, exception);
            }
        }
        return rowCount;
    }

    /**
     * Updates by _id and inserts when no row matched. A null list gives 0. The result is the
     * update count of the last element only; for example, it is 0 when the last language was new.
     * An exception stops the loop and is thrown on as SQLException; rows already written stay.
     */
    public static long upsertAll(List<WeLanguage> values, Context context) {
        long rowCount = 0;
        if (values != null) {
            try {
                for (WeLanguage value : values) {
                    String where = "_id" + " =? ";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(value.getId());
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_id", value.getId());
                    // A null name or locale is left out, so an update keeps the stored value.
                    if (value.getLanguage() != null) {
                        contentValues.put(COLUMN_CATEGORY, value.getLanguage());
                    }
                    if (value.getLocale() != null) {
                        contentValues.put(COLUMN_LOCALE, value.getLocale());
                    }
                    contentValues.put("active", value.isActive());
                    contentValues.put("version", value.getVersion());
                    rowCount = context.getContentResolver().update(CONTENT_URI, contentValues, where, whereArgs);
                    if (rowCount <= 0) {
                        context.getContentResolver().insert(CONTENT_URI, contentValues);
                    }
                }
            } catch (Exception exception) {
                // remaining rows are skipped and the failure is thrown on
                throw new SQLException("Failed to write " + CONTENT_URI, exception);
            }
        }
        return rowCount;
    }

    public static void clearTable(SQLiteDatabase db) {
        db.delete("languages", null, null);
        db.delete("sqlite_sequence", "name=?", new String[] {"languages"});
    }
}
