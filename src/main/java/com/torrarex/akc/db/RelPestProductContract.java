package com.torrarex.akc.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WePestProductRel;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Contract for rel_pest_product. mat_grp_id holds the product detail id, and dosage holds the
 * dosage id.
 */
public class RelPestProductContract implements CommonColumns {

    private static final String TAG = RelPestProductContract.class.getSimpleName();

    public static final String PEST_ID ="pest_id";
    public static final String MAT_GRP_ID ="mat_grp_id";
    public static final String DOSAGE="dosage";


    /**
     * Content Type String
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.torrarex.akc/rel_pest_product";

    /**
     * Content URI pointing to the pest product relation table
     */
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("rel_pest_product").build();

    public static long insertAll(List<WePestProductRel> pestProductRels , Context context) {

        long rowAffected =0;
        // An empty list returns 0 without writing anything; a null list throws SQLException.
        if(pestProductRels ==null || pestProductRels.isEmpty()!=true) {
            try {
                ContentValues[] cValuesArray = new ContentValues[pestProductRels.size()];
                int i = 0;
                for (WePestProductRel pestProductRel : pestProductRels) {
                    ContentValues values = new ContentValues();
                    values.put("_id", pestProductRel.getId());

                    // The pest is dereferenced unchecked, so a missing pest aborts the whole batch
                    // with SQLException. Product and dosage may be absent, and their columns are
                    // then left null.
                    values.put(PEST_ID, pestProductRel.getPest().getId());
                    if(pestProductRel.getProductDetail()!=null)
                    values.put(MAT_GRP_ID, pestProductRel.getProductDetail().getId());
                    if(pestProductRel.getDosage()!=null)
                        values.put(DOSAGE, pestProductRel.getDosage().getId());


                    values.put("active", pestProductRel.isActive());
                    values.put("version", pestProductRel.getVersion());


                    cValuesArray[i] = values;
                    i++;
                }
                // The whole batch goes through one provider call. Any exception before or during
                // it is thrown on as SQLException.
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

    /**
     * dosage references translation_master(translation_id), not a dosage table, so a stored dosage
     * id must match a translation_id there.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(
                "create table rel_pest_product ( " +

                        "_id integer primary key autoincrement , " +
                        "active integer , " +
                        "version integer , " +
                        PEST_ID + " integer , " +
                        MAT_GRP_ID + " integer , " +
                        DOSAGE + " integer , " +


                        " foreign key (" + DOSAGE + ") references translation_master ( translation_id ), " +
                        " foreign key (" + PEST_ID + ") references pests ( _id ), " +

                        " foreign key (" + MAT_GRP_ID + ") references product ( _id )" +
                        ");");
    }
    /**
     * Updates each row by _id and inserts it when no row matched. Absent relations are left out,
     * so an update keeps those stored columns.
     */
    public static long upsertAll(List<WePestProductRel> pestProductRels , Context context) {
        long resultCount = 0;
        // A null list returns 0. If a row throws, earlier rows stay written, the rest are
        // skipped and SQLException is thrown.
        if (pestProductRels != null) {
            try{

                for(WePestProductRel source : pestProductRels) {

                    String selection = "_id =? ";
                    String[] selectionArg = new String[]{String.valueOf(source.getId())};
                    ContentValues content = new ContentValues();
                    content.put("_id",source.getId());



                    if(source.getPest()!=null)
                    content.put(PEST_ID, source.getPest().getId());
                    if(source.getProductDetail()!=null)
                    content.put(MAT_GRP_ID, source.getProductDetail().getId());
                    if(source.getDosage()!=null)
                        content.put(DOSAGE, source.getDosage().getId());

                    content.put("active", source.isActive());
                    content.put("version", source.getVersion());
                    // Only the last row's update count is returned, and inserts are not counted. A
                    // batch that ends on a new row returns 0.
                    resultCount = context.getContentResolver().update(CONTENT_URI, content,selection,selectionArg);
                    if(resultCount<=0) {
                        context.getContentResolver().insert(CONTENT_URI, content);
                    }

                }
            } catch(Exception e) {
                // a failing row stops the batch and is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }

        return resultCount;


    }


    /**
     * Empties the table and removes its sqlite_sequence row, so AUTOINCREMENT restarts from 1.
     */
    public static void clearTable(SQLiteDatabase db) {
        String tableName = "rel_pest_product";
        db.delete(tableName, null, null);
        db.delete("sqlite_sequence", "name=?" , new String[]{tableName});
    }
}
