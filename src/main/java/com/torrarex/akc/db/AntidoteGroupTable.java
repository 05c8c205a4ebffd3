/*
 * Maps crop-type web entities onto rows of the antidote_group table: each row keeps the entity's
 * id as _ID, its group type's id in group_name, plus active and version. createTable builds the
 * table with group_name pointing at translation_master, bulkInsert and upsert write through the
 * content provider at CONTENT_URI, and clearTable empties the table directly on a database handle.
 * Both write methods build one ContentValues per entity and wrap any failure in SQLException with
 * the original cause.
 */
package com.torrarex.akc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.torrarex.akc.webentity.WeCropType;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AntidoteGroupTable implements CommonColumns{

    private static final String TAG = AntidoteGroupTable.class.getSimpleName();

    /**
     * MIME type for a set of rows, built from the authority and the antidote_group path.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + DatabaseContract.AUTHORITY + "/antidote_group";
    public static Uri CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_ANTIDOTE_GROUP).build();

    /**
     * Holds the group type's id, which the schema ties to translation_master.translation_id.
     */
    public static String GROUP_NAME="group_name";



    /**
     * A null list returns 0. getGroupType() is required here: a null one throws, no row of the
     * batch is inserted and SQLException is thrown on.
     */
    public static long bulkInsert(List<WeCropType> weCropTypes, Context context) {
        long ret = 0;
        if(weCropTypes != null) {
            // One slot per entity, filled in list order through i; an empty list sends a
            // zero-length array.
            ContentValues[] contentValues = new ContentValues[weCropTypes.size()];
            try{
            int i = 0;
            for(WeCropType weCropType : weCropTypes) {
                ContentValues values = new ContentValues();
                values.put(GROUP_NAME, weCropType.getGroupType().getId());
                values.put(BaseColumns._ID, weCropType.getId());
                values.put(ACTIVE, weCropType.isActive());
                values.put(VERSION, weCropType.getVersion());

                contentValues[i++] = values;
            }
                // The whole array goes over in one call, and ret is the row count the provider's
                // bulkInsert reports.
                ret = context.getContentResolver().bulkInsert(CONTENT_URI, contentValues);

            } catch (Exception ex) {
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }



        }

        return ret;
    }



    /**
     * table creation for antidote group and relating columns
     */
    public static void createTable(SQLiteDatabase wDb) {
        String sqLiteQuery = "create table "+
                DatabaseContract.TABLE_ANTIDOTE_GROUP +
                " ( "+ GROUP_NAME +" integer ,"+
                BaseColumns._ID +" integer primary key ," +
                        ACTIVE +" integer , "+
                VERSION +" integer , "+

                " foreign key ("+ GROUP_NAME+ ") references " +
                "translation_master ( translation_id ) "+
                "); ";
        wDb.execSQL(sqLiteQuery);
    }


    /**
     * Unlike bulkInsert, a null group type is tolerated and the column is left unset. Returns the
     * last update's count, or 0 for a null list. A failure is thrown on as SQLException.
     */
    public static long upsert(List<WeCropType> weCropTypes, Context context){
        long ret= 0;
        if (weCropTypes != null) {


            try{

                for(WeCropType weCropType : weCropTypes) {

                    String selection = BaseColumns._ID +" =? ";
                    String[] selectionArgs = {String.valueOf(weCropType.getId())};

                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, weCropType.getId());


                    if(weCropType.getGroupType() != null) {
                        values.put(GROUP_NAME, weCropType.getGroupType().getId());
                    }
                    values.put(ACTIVE, weCropType.isActive());
                    values.put(VERSION, weCropType.getVersion());

                    ret = context.getContentResolver().update(CONTENT_URI, values, selection, selectionArgs);
                    // No row had this _ID, so it is inserted with the same values and keeps the
                    // server id. E.g. ids 5 (stored) then 7 (new): 5 is updated, 7 is inserted,
                    // and the method returns 0 from 7's update.
                    if(ret <= 0) {
                        context.getContentResolver().insert(CONTENT_URI, values);
                    }

                }

            }  catch (Exception ex) {
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }

        }

        return ret;

    }


    public static void clearTable(SQLiteDatabase wDb) {
        // Removes every row, then any AUTOINCREMENT counter SQLite keeps for this table in
        // sqlite_sequence.
        wDb.delete(DatabaseContract.TABLE_ANTIDOTE_GROUP, null, null);
        wDb.delete("sqlite_sequence", "name=?",
                new String[] { DatabaseContract.TABLE_ANTIDOTE_GROUP });
    }
}
