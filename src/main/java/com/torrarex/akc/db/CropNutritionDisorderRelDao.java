/*
 * Writes crop to nutrition-disorder links into the rel_crop_nutrition_disorder table through the
 * content provider at CONTENT_URI, and creates that table. A link with an image name first gets a
 * media row from MediaTable.insertMedia, and that row's id is stored in nutrition_disorder_img.
 * Without an image name the column gets 0. bulkInsert gathers every row into an array and sends it
 * in a single ContentResolver.bulkInsert call. upsertAll writes one link at a time, updating by
 * _id and inserting when no row matched. The table's foreign keys point at nutrition_disorder,
 * medias and crop by _id.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeCropNutritionDisorderRel;
import com.torrarex.akc.webentity.WeMedia;

import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CropNutritionDisorderRelDao implements CommonColumns {
    private static final String TAG = CropNutritionDisorderRelDao.class.getSimpleName();

    /**
     * MIME type for a directory of these rows, in Android's vnd.android.cursor.dir form with the
     * table name as the last part.
     */
    public static final String CONTENT_TYPE_DIR =
            "vnd.android.cursor.dir/com.torrarex.akc/rel_crop_nutrition_disorder";

    /**
     * Provider URI for the table: DatabaseContract.CONTENT_URI with rel_crop_nutrition_disorder
     * appended as a path segment. Every write in this class and getUriForId build on it.
     */
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("rel_crop_nutrition_disorder").build();
    public static final String COLUMN_CROP_ID = "crop_id";
    public static final String COLUMN_NUTRITION_DISORDER_ID = "nutrition_disorder_id";
    /**
     * Holds the medias _id created from the link's image name, or 0 when the link has none.
     */
    public static final String COLUMN_NUTRITION_DISORDER_IMG = "nutrition_disorder_img";

    /**
     * Inserts every relation in one provider call and returns the bulkInsert result. An empty list
     * returns 0. Any exception is thrown on as SQLException. A null list throws before the try.
     */
    public static long bulkInsert(List<WeCropNutritionDisorderRel> weCropNutritionDisorderRelList, Context context) {
        long rowCount = 0;
        if (!weCropNutritionDisorderRelList.isEmpty()) {
            try {
                // Sized to the list up front. i fills it in iteration order, so every slot is set
                // when the loop ends.
                ContentValues[] contentValuesArray = new ContentValues[weCropNutritionDisorderRelList.size()];

                Iterator<WeCropNutritionDisorderRel> weCropNutritionDisorderRelIterator = weCropNutritionDisorderRelList.iterator();
                int i = 0;
                while (weCropNutritionDisorderRelIterator.hasNext()) {

                    WeCropNutritionDisorderRel weCropNutritionDisorderRel = weCropNutritionDisorderRelIterator.next();
                    // Stays 0 unless an image name is present, and that 0 is then written as the
                    // image column value.
                    long cropNDRelImgId = 0;
                    if (weCropNutritionDisorderRel.getImageName() != null) {
                        WeMedia weMedia = new WeMedia();
                        weMedia.setMimeType("image/png");
                        weMedia.setSize("10000");
                        // The media row records a fixed MIME type, a fixed size string and a path
                        // built from the image name. For example, leaf.png gives
                        // /akc-images/elements/leaf.png.
                        weMedia.setLocalPath("/akc-images/elements/" + weCropNutritionDisorderRel.getImageName());
                        cropNDRelImgId = MediaTable.insertMedia(weMedia);
                    }

                    ContentValues cv = new ContentValues();
                    // The id from the link object is written explicitly, so the provider keeps
                    // that id instead of assigning the next AUTOINCREMENT value.
                    cv.put("_id", weCropNutritionDisorderRel.getId());
                    // Crop detail and nutrient are used without a null check. If either is
                    // missing, no row of the batch is written and SQLException is thrown, while
                    // media rows already inserted for earlier items remain.
                    cv.put(COLUMN_CROP_ID, weCropNutritionDisorderRel.getCropDetail().getId());
                    cv.put(COLUMN_NUTRITION_DISORDER_ID, weCropNutritionDisorderRel.getNutrient().getId());
                    cv.put(COLUMN_NUTRITION_DISORDER_IMG, cropNDRelImgId);
                    // The boolean from isActive goes into the integer column active. version is
                    // copied as given.
                    cv.put("active", weCropNutritionDisorderRel.isActive());
                    cv.put("version", weCropNutritionDisorderRel.getVersion());

                    contentValuesArray[i++] = cv;
                }
                // One provider call for the whole array. The number of rows the provider reports
                // as inserted becomes the result.
                rowCount = context.getContentResolver().bulkInsert(CONTENT_URI, contentValuesArray);
            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }

    /**
     * Appends the id as the last path segment. For example, id 7 gives CONTENT_URI/7.
     */
    private static Uri getUriForId(long id) {
        return ContentUris.withAppendedId(
                CONTENT_URI, id);
    }

    /**
     * The statement has no IF NOT EXISTS, so running it twice on the same database throws.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table rel_crop_nutrition_disorder"
                + " ( _id integer primary key autoincrement , "
                + "active integer , "
                + "version integer , "
                + "crop_id integer , "
                + "nutrition_disorder_id integer , "
                + "nutrition_disorder_img integer , "

                + " foreign key (nutrition_disorder_id) references nutrition_disorder ( _id ), "
                + " foreign key (nutrition_disorder_img) references medias ( _id ), "
                + " foreign key (crop_id) references crop ( _id )"
                + ");");
    }

    /**
     * Updates each relation by _id and inserts it when nothing matched. A null list returns 0.
     * Otherwise the result is the update count of the last relation handled. An exception ends
     * the loop and is thrown on as SQLException.
     */
    public static long upsertAll(List<WeCropNutritionDisorderRel> weCropNutritionDisorderRelList, Context context) {
        long rowCount = 0;
        if (weCropNutritionDisorderRelList != null) {
            try {
                Iterator<WeCropNutritionDisorderRel> weCropNutritionDisorderRelIterator = weCropNutritionDisorderRelList.iterator();
                while (weCropNutritionDisorderRelIterator.hasNext()) {
                    WeCropNutritionDisorderRel weCropNutritionDisorderRel = weCropNutritionDisorderRelIterator.next();
                    // Media is inserted before the update. Every call with an image name therefore
                    // adds a new media row even when the link already exists, and the link then
                    // points at the newest one.
                    long cropNDRelImgId = 0;
                    if (weCropNutritionDisorderRel.getImageName() != null) {
                        WeMedia weMedia = new WeMedia();
                        weMedia.setMimeType("image/png");
                        weMedia.setSize("10000");
                        weMedia.setLocalPath("/akc-images/elements/" + weCropNutritionDisorderRel.getImageName());
                        cropNDRelImgId = MediaTable.insertMedia(weMedia);
                    }
                    // Matches on _id alone, with the id passed as a bound argument. For example,
                    // id 12 becomes args {"12"}.
                    final String selection = "_id =? ";
                    final String[] args = {String.valueOf(weCropNutritionDisorderRel.getId())};
                    ContentValues cv = new ContentValues();
                    cv.put("_id", weCropNutritionDisorderRel.getId());
                    // Unlike bulkInsert, a null crop detail or nutrient just leaves the column
                    // out. An update then keeps the stored value, and an insert leaves the column
                    // null.
                    if (weCropNutritionDisorderRel.getCropDetail() != null) {
                        cv.put(COLUMN_CROP_ID, weCropNutritionDisorderRel.getCropDetail().getId());
                    }
                    if (weCropNutritionDisorderRel.getNutrient() != null) {
                        cv.put(COLUMN_NUTRITION_DISORDER_ID, weCropNutritionDisorderRel.getNutrient().getId());
                    }
                    cv.put(COLUMN_NUTRITION_DISORDER_IMG, cropNDRelImgId);
                    cv.put("active", weCropNutritionDisorderRel.isActive());
                    cv.put("version", weCropNutritionDisorderRel.getVersion());

                    // update returns the number of matched rows, and 0 means the link is new.
                    // Example: with two links, where the first exists (1) and the second is new
                    // (0), the method inserts the second and returns 0.
                    rowCount = context.getContentResolver().update(
                            CONTENT_URI, cv, selection, args);
                    if (rowCount <= 0) {
                        // The same values are inserted, _id included, so the new row keeps the
                        // link's id. The returned URI is not used.
                        context.getContentResolver().insert(
                                CONTENT_URI, cv);
                    }
                }
            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }

    private static void createTableDefinition(SQLiteDatabase db) {
        db.execSQL("create table rel_crop_nutrition_disorder"
                + " ( _id integer primary key autoincrement , "
                + "active integer , "
                + "version integer , "
                + "crop_id integer , "
                + "nutrition_disorder_id integer , "
                + "nutrition_disorder_img integer , "

                + " foreign key (nutrition_disorder_id) references nutrition_disorder ( _id ), "
                + " foreign key (nutrition_disorder_img) references medias ( _id ), "
                + " foreign key (crop_id) references crop ( _id )"
                + ");");
    }
}
