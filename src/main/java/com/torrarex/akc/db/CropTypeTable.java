/*
 * Keeps crop-type web entities in the crop_type table: _ID, active, version and a crop_type column
 * holding the entity's crop type id. bulkInsert writes a list in one provider call, upsert updates
 * by _ID and inserts when nothing matched, and createTable and clearTable work on a raw database
 * handle. crop.crop_type in CropTable refers to this table's _ID.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.torrarex.akc.webentity.WeCropType;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CropTypeTable implements CommonColumns{
    private CropTypeTable() {}
    private static final String TAG = CropTypeTable.class.getSimpleName();

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + DatabaseContract.AUTHORITY + "/crop_type";
    public static Uri CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_CROP_TYPE).build();

    /**
     * Same text as the table name; unlike the other reference columns, the schema gives it no
     * foreign key.
     */
    public static final String CROP_TYPE = "crop_type";


    /**
     * The list must not be null; an empty list returns 0 without a provider call. Any exception
     * is thrown on as SQLException.
     */
    public static long bulkInsert(List<WeCropType> weCropTypeList, Context context) {
        long ret = 0;
        // A null list fails here, before the try, as a NullPointerException rather than
        // SQLException.
        if(!weCropTypeList.isEmpty()) {

            try {
                ContentValues[] contentValues = new ContentValues[weCropTypeList.size()];
                int i = 0;

                for(WeCropType weCropType : weCropTypeList) {
                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, weCropType.getId());

                    // Without a crop type the column is left out of the values.
                    if(weCropType.getCropType() != null) {
                        values.put(CROP_TYPE, weCropType.getCropType().getId());
                    }

                    values.put(ACTIVE, weCropType.isActive());
                    values.put(VERSION, weCropType.getVersion());

                    contentValues[i++] = values;
                }
                // ret is the count reported for the whole batch.
                ret = context.getContentResolver().bulkInsert(CONTENT_URI, contentValues);
            } catch (Exception e) {
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }

        }


        return ret;
    }


    public static Uri buildUriWithId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
    /**
     * table creation for crop type and relating columns
     */
    public static void createTable(SQLiteDatabase wDb) {
        String sqLiteQuery = "create table "+
                DatabaseContract.TABLE_CROP_TYPE +
                " ( "+ BaseColumns._ID +" integer primary key , " +
                ACTIVE +" integer , "+
                VERSION +" integer , "+

                CROP_TYPE + " integer );";
        wDb.execSQL(sqLiteQuery);
    }

    /**
     * A null list returns 0; otherwise the result is the last update's count only. A failure is
     * thrown on as SQLException.
     */
    public static long upsert(List<WeCropType> weCropTypes, Context context){
        long ret= 0;
        if (weCropTypes != null) {


            try{

                for(WeCropType weCropType : weCropTypes) {

                    String selection = BaseColumns._ID +" =? ";
                    // Binds the entity id, as text, to the ? in the selection.
                    String[] selectionArgs = {String.valueOf(weCropType.getId())};

                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, weCropType.getId());

                    // crop type is only set when available
                    if(weCropType.getCropType() != null) {
                        values.put(CROP_TYPE, weCropType.getCropType().getId());
                    }

                    values.put(ACTIVE, weCropType.isActive());
                    values.put(VERSION, weCropType.getVersion());

                    // _ID is the primary key, so the update matches at most one row.
                    ret = context.getContentResolver().update(CONTENT_URI, values, selection, selectionArgs);
                    if(ret <= 0) {
                        // Nothing matched, so the same values are inserted and the new row keeps
                        // the server's _ID. Ids 2 (stored) then 6 (new) return 0, from 6's update.
                        context.getContentResolver().insert(CONTENT_URI, values);
                    }

                }

            }  catch (Exception ex) {
                // Entities before the failing one were already written by earlier calls.
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }

        }

        return ret;

    }

    public static void clearTable(SQLiteDatabase wDb) {
        wDb.delete(DatabaseContract.TABLE_CROP_TYPE, null, null);
        // Also removes any sqlite_sequence counter kept for crop_type.
        wDb.delete("sqlite_sequence", "name=?",
                new String[] { DatabaseContract.TABLE_CROP_TYPE });
    }
}
