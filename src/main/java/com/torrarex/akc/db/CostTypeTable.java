/*
 * Keeps cost-type web entities in the cost_type table, where type holds a translation_master id
 * for the type's name. bulkInsert writes a list in one provider call, upsert updates or inserts
 * entity by entity keyed by _ID, and both map _ID, type (when present), active and version the
 * same way. createTable and clearTable work directly on a database handle.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.torrarex.akc.webentity.WeCostType;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CostTypeTable implements CommonColumns{
    private CostTypeTable() {}
    private static final String TAG = CostTypeTable.class.getSimpleName();

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + DatabaseContract.AUTHORITY + "/cost_type";
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_COST_TYPE).build();

    public static final Uri COST_CONTENT_URI = CONTENT_URI.buildUpon().appendPath("cost").build();

    public static final String TYPE = "type";


    /**
     * The list must not be null because isEmpty() is called outside the try. An empty list returns
     * 0 without a provider call, and exceptions are thrown on as SQLException.
     */
    public static long bulkInsert(final List<WeCostType> weCostTypeList, final Context context) {
        long ret = 0;
        if(!weCostTypeList.isEmpty()){
            try {
                // Built inside the try, so a null element or other failure while mapping comes out
                // as SQLException.
                ContentValues[] contentValues = new ContentValues[weCostTypeList.size()];
                int i = 0;
                for(WeCostType costType : weCostTypeList) {
                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, costType.getId());
                    // With no cost type the type column is left out of this row's values.
                    if(costType.getCostType() != null) {
                        values.put(TYPE, costType.getCostType().getId());
                    }

                    values.put(ACTIVE, costType.isActive());
                    values.put(VERSION, costType.getVersion());

                    contentValues[i++] = values;
                }
                // ret is the provider's reported count for the batch.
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
     * table creation for cost type and relating columns
     */
    public static void createTable(SQLiteDatabase wDb) {
        String sqLiteQuery = "create table "+
                DatabaseContract.TABLE_COST_TYPE +
                " ( "+ BaseColumns._ID + " integer primary key , " +
                ACTIVE +" integer , "+
                VERSION +" integer , "+

                TYPE +" integer , " +

                " foreign key ("+ TYPE+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER +" ( " + "translation_id" +" )" + ");";
        wDb.execSQL(sqLiteQuery);
    }


    /**
     * A null list returns 0; otherwise only the last update's count is returned. A failure is
     * thrown on as SQLException.
     */
    public static long upsert(List<WeCostType> weCostTypes, Context context){
        long ret= 0;
        if (weCostTypes != null) {


            try{

                for(WeCostType costType : weCostTypes) {

                    String selection = BaseColumns._ID +" =? ";
                    String[] selectionArgs = {String.valueOf(costType.getId())};

                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, costType.getId());

                    // cost type is only set when available
                    if(costType.getCostType() != null) {
                        values.put(TYPE, costType.getCostType().getId());
                    }

                    values.put(ACTIVE, costType.isActive());
                    values.put(VERSION, costType.getVersion());

                    // Because _ID is the primary key, the selection matches at most one row; ret
                    // is that count.
                    ret = context.getContentResolver().update(CONTENT_URI, values, selection, selectionArgs);
                    if(ret <= 0) {
                        // The insert runs only when no row matched, with the same values including
                        // _ID.
                        context.getContentResolver().insert(CONTENT_URI, values);
                    }

                }

            }  catch (Exception ex) {
                // Earlier entities stay written, each having gone out in its own provider call.
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }

        }

        return ret;

    }

    public static void clearTable(SQLiteDatabase wDb) {
        wDb.delete(DatabaseContract.TABLE_COST_TYPE, null, null);
        // Also clears any sqlite_sequence counter for cost_type.
        wDb.delete("sqlite_sequence", "name=?",
                new String[] { DatabaseContract.TABLE_COST_TYPE });
    }
}
