/*
 * Defines the cost table, whose rows link a crop and a cost type to a per-acre cost, and builds
 * item URIs for it; it has no write methods, and clearTable empties it.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.database.SQLiteDatabase;

public final class CostTable implements CommonColumns {
    /**
     * Only static members; no instances.
     */
    private CostTable() {}

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + DatabaseContract.AUTHORITY + "/cost";
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_COST).build();

    public static final String PER_ACRE_COST = "per_acre_cost";
    public static final String COST_TYPE = "cost_type";
    public static final String CROP ="crop";

    public static Uri buildUriWithId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
    /**
     * table creation for cost and relating columns
     */
    public static void createTable(SQLiteDatabase wDb) {
        String sqLiteQuery = "create table "+
                DatabaseContract.TABLE_COST +
                " ( "+ BaseColumns._ID + " integer primary key autoincrement , " +
                ACTIVE +" integer , "+
                VERSION +" integer , "+

                PER_ACRE_COST +" integer , " +
                COST_TYPE + " integer , " +
                CROP + " integer , " +

                " foreign key ("+ COST_TYPE+ ") references " +
                DatabaseContract.TABLE_COST_TYPE +" ( " + BaseColumns._ID +" ), " +

                " foreign key ("+ CROP+ ") references " +
               DatabaseContract.TABLE_CROP +" ( " + BaseColumns._ID +" )" + ");";
        wDb.execSQL(sqLiteQuery);
    }

    public static void clearTable(SQLiteDatabase wDb) {
        wDb.delete(DatabaseContract.TABLE_COST, null, null);
        // Removing this table's sqlite_sequence row resets the counter, so the next generated _ID
        // starts again from 1.
        wDb.delete("sqlite_sequence", "name=?",
                new String[] { DatabaseContract.TABLE_COST });
    }
}
