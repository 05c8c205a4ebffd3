/*
 * Writes crop web entities into the crop table and defines that table, whose columns mostly hold
 * translation_master ids, plus photo ids pointing at medias and a crop type id. bulkInsert first
 * registers each crop's image as a media row through MediaTable, then either bulk-inserts the
 * mapped rows or, with updateOnly, updates them one by one through updateAll. Of the columns not
 * filled from the entity, only selected (on insert) and profit_calculated are written here; acre,
 * quintal_per_acre and price_per_quintal are not written by this class.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.torrarex.akc.webentity.WeCrop;
import com.torrarex.akc.webentity.WeMedia;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CropTable implements CommonColumns{
    private static final String TAG = CropTable.class.getSimpleName();
    private static final int SCHEMA_VERSION = 1;

    private CropTable() {
    }

    public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/"
            + DatabaseContract.AUTHORITY + "/crop";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/"
            + DatabaseContract.AUTHORITY + "/crop";
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_CROP).build();
    /**
     * Points at the crop_for_profit path, not the crop table's own path.
     */
    public static final Uri PROFIT_CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_CROP_FOR_PROFIT).build();
    public static final Uri CROP_CONTENT_URI = CONTENT_URI.buildUpon()
            .appendPath("crop").build();

    public static final Uri SALES_CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_CROP).appendPath("Sales")
            .appendPath("1").build();

    public static final String CROP_NAME = "crop_name";
    public static final String LAND_REQUIREMENT = "land_requirement";
    public static final String WATER = "water";
    public static final String LAND_PREPARATION = "land_preparation";
    public static final String SEED = "seed";
    public static final String SOWING = "sowing";
    public static final String FERTILIZER = "fertilizer";
    public static final String SELECTED = "selected";
    public static final String PHOTO_ID = "photo_id";
    public static final String THUMB_PHOTO_ID = "thumb_photo_id";
    public static final String ACRE = "acre";
    public static final String QUINTAL_PER_ACRE = "quintal_per_acre";
    public static final String PRICE_PER_QUINTAL = "price_per_quintal";
    public static final String PROFIT_CALCULATED = "profit_calculated";
    public static final String CROP_TYPE = "crop_type";

    /**
     * Inserts the crops, or only updates the existing rows when updateOnly is set.
     */
    public static long bulkInsert(List<WeCrop> weCropList, Context context,
                                         boolean updateOnly) {
        long ret=0;
        // weCropList must be non-null, since isEmpty() runs before the try. An empty list writes
        // nothing and returns 0.
        if(!weCropList.isEmpty()) {
            try{
            ContentValues[] contentValues = new ContentValues[weCropList.size()];
            int i = 0;
            for(WeCrop weCrop  : weCropList) {
                // Stays 0 when the crop has no image name, and 0 is then written to both photo
                // columns.
                long imgId=0;

                if(weCrop.getImageName() != null) {
                    // The media row is inserted before the crop row so its id can be stored. The
                    // path is built from the image name, e.g. /akc-images/crops/a.png. This also
                    // runs on the updateOnly path.
                    WeMedia weMedia = new WeMedia();
                    weMedia.setMimeType("image/png");
                    weMedia.setSize("10000");
                    weMedia.setLocalPath("/akc-images/crops/"+weCrop.getImageName());
                    // insertMedia's result becomes both the photo and thumbnail id; there is one
                    // insertMedia call per crop with an image name.
                    imgId = MediaTable.insertMedia(weMedia);
                }

                ContentValues values = new ContentValues();
                values.put(BaseColumns._ID, weCrop.getId());
                // Both photo columns get the same id; on the updateOnly path a crop without an
                // image name sends 0 for both.
                values.put(PHOTO_ID, imgId);
                values.put(THUMB_PHOTO_ID, imgId);
                // getCropType() is required: a null one throws, the whole batch is dropped and
                // SQLException is thrown on.
                values.put(CROP_TYPE, weCrop.getCropType().getId());
                // Each translated field goes in only when present; a missing one is absent from
                // the values.
                if(weCrop.getFertilizer() != null) {
                    values.put(FERTILIZER, weCrop.getFertilizer().getId());
                }
                if(weCrop.getCropName() != null) {
                    values.put(CROP_NAME, weCrop.getCropName().getId());
                }
                if(weCrop.getLandPreparation() != null) {
                    values.put(LAND_PREPARATION, weCrop.getLandPreparation().getId());
                }
                if(weCrop.getLandRequirement() != null) {
                    values.put(LAND_REQUIREMENT, weCrop.getLandRequirement().getId());
                }
                if(weCrop.getWater() != null) {
                    values.put(WATER, weCrop.getWater().getId());
                }
                if(weCrop.getSowing() != null) {
                    values.put(SOWING, weCrop.getSowing().getId());
                }
                if(weCrop.getSeed() != null) {
                    values.put(SEED, weCrop.getSeed().getId());
                }

                // selected is set to 0 only for inserts, so on updateOnly it is not in the values
                // and the stored choice is not overwritten.
                if(!updateOnly) {
                    values.put(SELECTED, 0);
                }

                // profit_calculated is 0 on both paths, so an update also sends 0 for it.
                values.put(PROFIT_CALCULATED, 0);

                values.put(ACTIVE, weCrop.isActive());
                values.put(VERSION, weCrop.getVersion());

                contentValues[i++] = values;
            }
                // On updateOnly ret stays 0, since updateAll's counts are not collected.
                if (updateOnly) {
                    updateAll(contentValues, context);
                }else {
                    // ret is the provider's reported count for the inserted batch.
                    ret = context.getContentResolver().bulkInsert(CONTENT_URI, contentValues);
                }


            }  catch (Exception ex) {
                // Media rows already inserted for earlier crops stay in place when the crop write
                // fails.
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }
        }


        return ret;
    }


    public static Uri buildUriWithId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * table creation for crop and relating columns
     */
    public static void createTable(SQLiteDatabase wDb) {
        String sqLiteQuery = "create table "+
                DatabaseContract.TABLE_CROP + " ( " +

                BaseColumns._ID + " integer primary key , "+
                ACTIVE +" integer , "+
                VERSION +" integer , "+

                PHOTO_ID +" integer , "+
                THUMB_PHOTO_ID +" integer , "+
                CROP_NAME +" integer , "+
                FERTILIZER +" integer , "+
                LAND_PREPARATION +" integer , "+
                LAND_REQUIREMENT +" integer , "+
                SEED +" integer , " +
                WATER + " integer , " +
                SOWING + " integer , " +
                SELECTED + " integer , " +
                QUINTAL_PER_ACRE + " integer , " +
                PRICE_PER_QUINTAL + " integer , " +
                ACRE + " integer , " +
                PROFIT_CALCULATED + " integer , " +
                CROP_TYPE + " integer , " +
                " foreign key ("+ PHOTO_ID+ ") references " + DatabaseContract.TABLE_MEDIAS+
                " ( " + BaseColumns._ID +" ), " +

                " foreign key ("+ CROP_NAME+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+" ( " + "translation_id" +" ), " +

                " foreign key ("+ THUMB_PHOTO_ID+ ") references " + DatabaseContract.TABLE_MEDIAS+
                " ( " + BaseColumns._ID +" ), " +

                " foreign key ("+ CROP_TYPE+ ") references " + DatabaseContract.TABLE_CROP_TYPE+
                " ( " + BaseColumns._ID +" ), " +

                " foreign key ("+ FERTILIZER+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+" ( " + "translation_id" +" ), " +
                " foreign key ("+ SEED+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+" ( " + "translation_id" +" ), " +
                " foreign key ("+ WATER+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+" ( " + "translation_id" +" ), " +
                " foreign key ("+ LAND_PREPARATION+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+" ( " + "translation_id" +" ), " +
                " foreign key ("+ LAND_REQUIREMENT+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+" ( " + "translation_id" +" )" +
                ");";

        wDb.execSQL(sqLiteQuery);
    }


    /**
     * Sends one update per row, matched by the _ID each ContentValues carries; a row with no
     * stored match is not inserted.
     */
    private static void updateAll(ContentValues[] contentValues, Context context) {

        for(ContentValues values : contentValues) {
            context.getContentResolver().update(CONTENT_URI, values,
                    BaseColumns._ID+"=?",
                    new String[]{String.valueOf(values.get(BaseColumns._ID))});

        }
    }



    /**
     * Private, so only CropTable can call it; it removes all rows without touching
     * sqlite_sequence.
     */
    private static void clearTable(SQLiteDatabase wDb){
        wDb.delete(DatabaseContract.TABLE_CROP, null, null);
    }



}
