/*
 * Writes translation records into the translation_master table through the content provider and
 * manages that table's schema. insertAll sends a whole batch in one bulkInsert call, while
 * upsertAll goes row by row, updating by _id and inserting when nothing matched. Both paths
 * unescape the text in the same way before storing it, so stored values hold real bullets and
 * newlines. createTable and clearTable work directly on a SQLCipher database rather than through
 * the provider.
 */
package com.torrarex.akc.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeTranslation;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TranslationMasterContract implements CommonColumns {


    private static final String TAG = TranslationMasterContract.class.getSimpleName();

    public static final String VALUE = "value";
    public static final String LANGUAGE_ID ="language_id";
    public static final String TRANSLATION_ID ="translation_id";

    /**
     * Content Type String
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.torrarex.akc/translation_master";

    /**
     * Content URI pointing to the translation master table
     */
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("translation_master").build();

        /**
         * The private constructor keeps the class from being instantiated from outside; every
         * other member is static.
         */
        private TranslationMasterContract() {

    }
    /**
     * Bulk inserts translations after turning escape sequences into real characters. The list must
     * not be null, and an empty list returns 0. Any exception is thrown on as SQLException.
     */
    public static long insertAll(List<WeTranslation> translations , Context context) {

        long rowAffected =0;
        if (!translations.isEmpty()) {
            try {
            ContentValues[] cValuesArray = new ContentValues[translations.size()];
            int i = 0;
            for (WeTranslation translation : translations) {
                ContentValues values = new ContentValues();
                values.put("_id", translation.getId());
                // With a null text the value column is not set, so an inserted row leaves it null.
                if(translation.getValue()!=null) {
                    String translatedText = translation.getValue();
                    while (translatedText.contains("\\u2022")) {
                        translatedText = translatedText.replace("\\u2022", "\u2022");
                    }

                    // The two-character sequence backslash-n becomes a newline, so "a\nb" escaped
                    // is stored as a, newline, b.
                    while (translatedText.contains("\\n")) {
                        translatedText = translatedText.replace("\\n", "\n");
                    }
                    values.put(VALUE, translatedText);
                }
                // Language and translation are dereferenced unchecked. A null one aborts the
                // batch, and SQLException is thrown.
                values.put(LANGUAGE_ID, translation.getLanguage().getId());
                // translation_id holds the id of the referenced translation record; unlike
                // language_id it carries no foreign key in the schema.
                values.put(TRANSLATION_ID, translation.getTranslation().getId());
                values.put("active", translation.isActive());
                values.put("version", translation.getVersion());

                cValuesArray[i] = values;
                i++;
            }
            // The result is the row count reported by the provider for the whole batch.
            rowAffected = context.getContentResolver().bulkInsert(CONTENT_URI, cValuesArray);
        } catch (Exception e) {
                throw new SQLException("Failed to write " + CONTENT_URI, e);
        }
        }
        return rowAffected;
    }


    public static Uri buildUriWithId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    public static void createTable(SQLiteDatabase database) {
        // _id has no autoincrement here, so rows keep the ids supplied by the records.
        database.execSQL(
                "create table translation_master ( " +

                        "_id integer primary key , " +
                        "active integer , " +
                        "version integer , " +
                        VALUE + " text , " +
                        LANGUAGE_ID + " integer , " +
                        TRANSLATION_ID + " integer , " +
                        " foreign key (" + LANGUAGE_ID + ") references languages ( _id )" +
                        ");");
    }

    /**
     * Updates each translation by _id and inserts it when no row matched. A null list returns 0.
     * If a row throws, the rows after it are skipped and SQLException is thrown.
     */
    public static long upsertAll(List<WeTranslation> weTranslations , Context context) {
        long resultCount = 0;
        if (weTranslations != null) {
            try{

                for(WeTranslation source : weTranslations) {

                    String selection = "_id =? ";
                    String[] selectionArg = new String[]{String.valueOf(source.getId())};
                    ContentValues content = new ContentValues();
                    content.put("_id",source.getId());
                    // Keys left out of the ContentValues are not touched by the update, so a null
                    // text, language or translation keeps the stored column as it is.
                    if(source.getValue()!=null) {
                        String translatedText = source.getValue();
                        while(translatedText.contains("\\u2022")){
                                translatedText = translatedText.replace("\\u2022","\u2022");
                            }

                        while(translatedText.contains("\\n")){
                            translatedText = translatedText.replace("\\n","\n");
                        }
                        content.put(VALUE,translatedText);
                    }
                    if(source.getLanguage()!=null)
                    content.put(LANGUAGE_ID, source.getLanguage().getId());
                    if(source.getTranslation()!=null)
                        content.put(TRANSLATION_ID, source.getTranslation().getId());
                    content.put("active", source.isActive());
                    content.put("version", source.getVersion());
                    resultCount = context.getContentResolver().update(CONTENT_URI, content,selection,selectionArg);
                    // A count of zero means no row had this _id; the insert carries the same _id,
                    // so the new row keeps the record's id. The inserted Uri is not used.
                    if(resultCount<=0) {
                        context.getContentResolver().insert(CONTENT_URI, content);
                    }

                }
            } catch(Exception e) {
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }

        // Only the last row's update count is returned: for three rows where the first two updated
        // and the last was inserted, the result is 0.
        return resultCount;


    }

    public static void clearTable(SQLiteDatabase db) {
        String tableName = "translation_master";
        // All rows are removed first; the second delete then drops any sqlite_sequence entry
        // recorded under this table's name.
        db.delete(tableName, null, null);
        db.delete("sqlite_sequence", "name=?" , new String[]{tableName});
    }
}
