package com.torrarex.akc.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeCropPestProdRel;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Contract for rel_crop_pest_product, which links a crop-pest relation to a product detail and a
 * dosage.
 */
public final class CropPestProductRelTable implements CommonColumns {

    private static final String TAG = CropPestProductRelTable.class.getSimpleName();
    public static final String DOSAGE_ID = "dosage_id";

    public static final String PRODUCT_DETAIL_ID = "product_detail_id";
    public static final String CROP_PEST_REL_ID = "crop_pest_rel_id";
    /**
     * Content Type String
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.torrarex.akc/rel_crop_pest_product";

    /**
     * Content URI pointing to the crop pest product relation table
     */
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("rel_crop_pest_product").build();


    /**
     * Bulk inserts every relation in one provider call. The list must not be null. An empty list
     * returns 0 without touching the provider. Any failure throws SQLException.
     */
    public static long insertAll(List<WeCropPestProdRel> weCropPestProdRels, Context context) {

        long rowAffected = 0;
        if (!weCropPestProdRels.isEmpty()) {
            try {
                ContentValues[] cValuesArray = new ContentValues[weCropPestProdRels.size()];
                int i = 0;
                for (WeCropPestProdRel weCropPestProdRel : weCropPestProdRels) {
                    ContentValues values = new ContentValues();
                    // The source id is written explicitly, so AUTOINCREMENT only assigns an id
                    // when none is given.
                    values.put("_id", weCropPestProdRel.getId());
                    // All three relations are dereferenced unchecked. One null relation throws
                    // before bulkInsert runs, so nothing from the batch is written and the
                    // failure is thrown on to the caller.
                    values.put(CROP_PEST_REL_ID, weCropPestProdRel.getCropPestRel().getId());
                    values.put(PRODUCT_DETAIL_ID, weCropPestProdRel.getProductDetail().getId());
                    values.put(DOSAGE_ID, weCropPestProdRel.getDosage().getId());

                    values.put("active", weCropPestProdRel.isActive());
                    values.put("version", weCropPestProdRel.getVersion());


                    cValuesArray[i] = values;
                    i++;
                }
                rowAffected = context.getContentResolver().bulkInsert(CONTENT_URI, cValuesArray);

            } catch (Exception e) {
                // Any failure is thrown on, so the caller can tell it from an empty list.
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowAffected;
    }

    public static Uri buildUriWithId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL(
                "create table rel_crop_pest_product ( " +

                        "_id integer primary key autoincrement , " +
                        "active integer , " +
                        "version integer , " +
                        CROP_PEST_REL_ID + " integer , " +
                        PRODUCT_DETAIL_ID + " integer , " +
                        DOSAGE_ID + " integer , " +


                        " foreign key (" + CROP_PEST_REL_ID + ") references rel_crop_pest ( _id ), " +
                        " foreign key (" + PRODUCT_DETAIL_ID + ") references product ( _id ), " +

                        " foreign key (" + DOSAGE_ID + ") references product_dosage ( _id )" +
                        ");");
    }

    /**
     * Updates each crop pest product relation through the content provider,
     * inserting it when no existing row was updated.
     */
    public static long upsertAll(List<WeCropPestProdRel> weCropPestProdRels, Context context) {
        long resultCount = 0;
        // A null list returns 0. If a row throws, the rows already handled stay written, the
        // remaining rows are skipped and SQLException is thrown.
        if (weCropPestProdRels != null) {
            try {

                for (WeCropPestProdRel source : weCropPestProdRels) {

                    String selection = "_id =? ";
                    String[] selectionArg = new String[]{String.valueOf(source.getId())};
                    ContentValues content = new ContentValues();
                    content.put("_id", source.getId());

                    // A missing relation is left out of the values. An update then keeps the
                    // stored column, and an insert leaves it null.
                    if (source.getCropPestRel() != null)
                        content.put(CROP_PEST_REL_ID, source.getCropPestRel().getId());
                    if (source.getProductDetail() != null)
                        content.put(PRODUCT_DETAIL_ID, source.getProductDetail().getId());
                    if (source.getDosage() != null)
                        content.put(DOSAGE_ID, source.getDosage().getId());

                    content.put("active", source.isActive());
                    content.put("version", source.getVersion());
                    // Only the last row's update count is kept, never a total. The result is 0
                    // whenever the final row had to be inserted.
                    resultCount = context.getContentResolver().update(CONTENT_URI, content, selection, selectionArg);
                    // A zero count means no row has this _id yet. The insert reuses the same
                    // values, including that _id.
                    if (resultCount <= 0) {
                        context.getContentResolver().insert(CONTENT_URI, content);
                    }
                }
            } catch (Exception e) {
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return resultCount;
    }


    /**
     * Empties the table and removes its sqlite_sequence row, so AUTOINCREMENT restarts from 1.
     * This runs directly on the given database, not through the provider.
     */
    public static void clearTable(SQLiteDatabase db) {
        String tableName = "rel_crop_pest_product";
        db.delete(tableName, null, null);
        db.delete("sqlite_sequence", "name=?" , new String[]{tableName});
    }

}
