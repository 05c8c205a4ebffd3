/*
 * Writes crop to pest links into rel_crop_pest through the content provider at CONTENT_URI, and
 * creates or empties that table. A link with an image name first gets a media row from
 * MediaTable.insertMedia under /akc-images/pests/, and that row's id goes into pest_img. Otherwise
 * pest_img is 0. bulkInsert packs all links into one ContentResolver.bulkInsert call. upsertAll
 * updates each link by _id and inserts it when nothing matched. The optional details object is
 * stored as its id, which the schema ties to translation_master.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeCropPestRel;
import com.torrarex.akc.webentity.WeMedia;

import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CropPestRelDao implements CommonColumns {
    private static final String TAG = CropPestRelDao.class.getSimpleName();

    /**
     * MIME type for a directory of rel_crop_pest rows, in Android's vnd.android.cursor.dir form.
     */
    public static final String CONTENT_TYPE_DIR =
            "vnd.android.cursor.dir/com.torrarex.akc/rel_crop_pest";

    /**
     * rel_crop_pest appended to DatabaseContract.CONTENT_URI. Every write here and getUriForId
     * build on it.
     */
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("rel_crop_pest").build();
    public static final String COLUMN_CROP_ID = "crop_id";
    public static final String COLUMN_PEST_ID = "pest_id";
    //Lookup datatype
    public static final String COLUMN_DETAILS = "details";
    /**
     * Medias _id from the link's image name, or 0 when there is none.
     */
    public static final String COLUMN_PEST_IMG = "pest_img";

    /**
     * Inserts every relation in one provider call and returns the bulkInsert result. An empty list
     * returns 0. Any exception is thrown on as SQLException. A null list throws before the try.
     */
    public static long bulkInsert(List<WeCropPestRel> weCropPestRelList, Context context) {
        long rowCount = 0;
        if (!weCropPestRelList.isEmpty()) {
            try {
                ContentValues[] contentValuesArray = new ContentValues[weCropPestRelList.size()];

                Iterator<WeCropPestRel> weCropPestRelIterator = weCropPestRelList.iterator();
                int i = 0;
                while (weCropPestRelIterator.hasNext()) {

                    WeCropPestRel weCropPestRel = weCropPestRelIterator.next();
                    // Stays 0 unless an image name is present. The media path is
                    // /akc-images/pests/ plus the name, so aphid.png gives
                    // /akc-images/pests/aphid.png.
                    long cropPestRelImgId = 0;
                    if (weCropPestRel.getImageName() != null) {
                        WeMedia weMedia = new WeMedia();
                        weMedia.setMimeType("image/png");
                        weMedia.setSize("10000");
                        weMedia.setLocalPath("/akc-images/pests/" + weCropPestRel.getImageName());
                        cropPestRelImgId = MediaTable.insertMedia(weMedia);
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("_id", weCropPestRel.getId());
                    // Crop detail and pest are used without a null check. If either is missing,
                    // no row of the batch is written and SQLException is thrown, while earlier
                    // media rows are kept.
                    cv.put(CropPestRelDao.COLUMN_CROP_ID, weCropPestRel.getCropDetail().getId());
                    cv.put(CropPestRelDao.COLUMN_PEST_ID, weCropPestRel.getPest().getId());
                    cv.put(CropPestRelDao.COLUMN_PEST_IMG, cropPestRelImgId);
                    // details is optional. When it is null the key is left out, so the inserted
                    // row holds null in that column.
                    if (weCropPestRel.getDetails() != null) {
                        cv.put(CropPestRelDao.COLUMN_DETAILS, weCropPestRel.getDetails().getId());
                    }
                    cv.put("active", weCropPestRel.isActive());
                    cv.put("version", weCropPestRel.getVersion());

                    // i advances once per item, so the array is full when the iterator ends and
                    // none of its slots is null.
                    contentValuesArray[i++] = cv;
                }
                // A single provider call for the whole batch. Its count of inserted rows is
                // returned.
                rowCount = context.getContentResolver().bulkInsert(CropPestRelDao.CONTENT_URI, contentValuesArray);
            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }

    /**
     * Appends the id as the last path segment. For example, 5 gives CONTENT_URI/5.
     */
    public static Uri getUriForId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * Four foreign keys: details to translation_master, pest_id to pests, pest_img to medias and
     * crop_id to crop. There is no IF NOT EXISTS, so running it twice on one database throws.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table rel_crop_pest"
                + " ( _id integer primary key autoincrement , "
                + "active integer , "
                + "version integer , "
                + "crop_id integer , "
                + "pest_id integer , "
                + "details integer , "
                + "pest_img integer , "

                + " foreign key (details) references translation_master ( translation_id ), "
                + " foreign key (pest_id) references pests ( _id ), "
                + " foreign key (pest_img) references medias ( _id ), "
                + " foreign key (crop_id) references crop ( _id )"
                + ");");
    }

    /**
     * Updates each relation by _id and inserts it when nothing matched. A null list returns 0.
     * Otherwise the result is the update count of the last relation handled. An exception ends
     * the loop and is thrown on as SQLException.
     */
    public static long upsertAll(List<WeCropPestRel> weCropPestRelList, Context context) {
        long rowCount = 0;
        if (weCropPestRelList != null) {
            try {
                Iterator<WeCropPestRel> weCropPestRelIterator = weCropPestRelList.iterator();
                while (weCropPestRelIterator.hasNext()) {
                    WeCropPestRel weCropPestRel = weCropPestRelIterator.next();

                    long cropPestRelImgId = 0;
                    // The media insert runs on every upsert with an image name, whether the link
                    // then updates or inserts. Repeated runs therefore add new media rows.
                    if (weCropPestRel.getImageName() != null) {
                        WeMedia weMedia = new WeMedia();
                        weMedia.setMimeType("image/png");
                        weMedia.setSize("10000");
                        weMedia.setLocalPath("/akc-images/pests/" + weCropPestRel.getImageName());
                        cropPestRelImgId = MediaTable.insertMedia(weMedia);
                    }
                    final String selection = "_id =? ";
                    // A bound selection argument built from the id. For example, id 30 becomes
                    // "30" for the _id =? selection.
                    final String[] args = {String.valueOf(weCropPestRel.getId())};
                    ContentValues cv = new ContentValues();
                    cv.put("_id", weCropPestRel.getId());
                    // A null crop detail, pest or details leaves its key out. On update those
                    // columns keep their stored values, and on insert they stay null.
                    if (weCropPestRel.getCropDetail() != null) {
                        cv.put(CropPestRelDao.COLUMN_CROP_ID, weCropPestRel.getCropDetail().getId());
                    }
                    if (weCropPestRel.getPest() != null) {
                        cv.put(CropPestRelDao.COLUMN_PEST_ID, weCropPestRel.getPest().getId());
                    }
                    cv.put(CropPestRelDao.COLUMN_PEST_IMG, cropPestRelImgId);
                    if (weCropPestRel.getDetails() != null) {
                        cv.put(CropPestRelDao.COLUMN_DETAILS, weCropPestRel.getDetails().getId());
                    }
                    cv.put("active", weCropPestRel.isActive());
                    cv.put("version", weCropPestRel.getVersion());

                    // Update count for this link. A value of 0 or less sends the same values to
                    // insert. Only the last link's count survives the loop.
                    rowCount = context.getContentResolver().update(
                            CropPestRelDao.CONTENT_URI, cv, selection, args);
                    if (rowCount <= 0) {
                        // The insert carries _id, so the new row keeps the link's id. The returned
                        // URI is not used.
                        context.getContentResolver().insert(
                                CropPestRelDao.CONTENT_URI, cv);
                    }
                }
            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }

    /**
     * Deletes every row, then removes the table's sqlite_sequence entry so AUTOINCREMENT numbering
     * starts again from 1.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete("rel_crop_pest", null, null);
        db.delete("sqlite_sequence", "name=?", new String[]{"rel_crop_pest"});
    }
}
