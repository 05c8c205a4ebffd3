/*
 * Maps sync payload entries for nutrient disorders onto the nutrition_disorder table and onto
 * medias rows for their images. Each descriptive field (element name, deficiency, excess, ammonium
 * toxicity, corrective measures) is stored as the id of its translation row, and the image as a
 * medias _id. insertAll fills an empty table in one bulk insert, while upsertAll updates or adds
 * rows one by one. Both create the media row first, then build the disorder's ContentValues, then
 * write through the ContentResolver.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeMedia;
import com.torrarex.akc.webentity.WeNutritionDisorder;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class NutritionDisorderTable implements CommonColumns {
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("nutrition_disorder").build();
    public static final Uri CONTENT_URI_NESTED = DatabaseContract.CONTENT_URI.buildUpon().appendPath("nutrition_disorder")
            .appendPath("nutrition_disorder").build();
    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/com.torrarex.akc/nutrition_disorder";
    public static final String COLUMN_ELEMENT_NAME = "element_name";
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_DEFICIENCY = "deficiency";
    public static final String COLUMN_EXCESS = "excess";
    public static final String COLUMN_AMMONIUM_TOXICITY = "ammonium_toxicity";
    /**
     * The column name keeps a capital M; SQLite column names are case-insensitive, so this
     * constant and the createTable text match either way.
     */
    public static final String COLUMN_CORRECTIVE_MEASURES = "corrective_Measures";
    private static final String TAG = NutritionDisorderTable.class.getSimpleName();

    public static Uri buildUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    public static void createTable(SQLiteDatabase db) {
        // _id is a plain integer primary key filled from the server id, not autoincrement. The
        // five descriptive columns are integers holding translation_master translation_id values.
        db.execSQL("create table nutrition_disorder ( "
                + "_id integer primary key , "
                + "active integer , "
                + "version integer , "
                + "photo_id integer , "
                + "element_name integer , "
                + "deficiency integer , "
                + "excess integer , "
                + "ammonium_toxicity integer , "
                + "corrective_Measures integer , "
                + " foreign key (photo_id) references medias ( _id ), "
                + " foreign key (element_name) references translation_master ( translation_id ), "
                + " foreign key (deficiency) references translation_master ( translation_id ), "
                + " foreign key (excess) references translation_master ( translation_id ), "
                + " foreign key (ammonium_toxicity) references translation_master ( translation_id ), "
                + " foreign key (corrective_Measures) references translation_master ( translation_id ));"
        );
    }


    /**
     * Bulk-inserts every row and returns the count, or 0 for an empty list. Any exception is
     * thrown on as SQLException. A null list throws. Image rows are inserted into medias one at a
     * time before the batch, so they remain if the batch fails.
     */
    public static long insertAll(List<WeNutritionDisorder> nutritionDisorders, Context context) {
        long rowCount = 0;
        if (!nutritionDisorders.isEmpty()) {
            try {
                // Sized to the list, so the loop fills every slot before bulkInsert.
                ContentValues[] nutritionDisorderValues = new ContentValues[nutritionDisorders.size()];
                int i = 0;
                for (WeNutritionDisorder nutritionDisorder : nutritionDisorders) {
                    // Stays 0 when there is no image name or when insertMedia fails, so photo_id
                    // is then 0 and matches no medias row.
                    long mediaId = 0;
                    if (nutritionDisorder.getImageName() != null) {
                        WeMedia image = new WeMedia();
                        // The MIME type and size are fixed values, not read from the file.
                        image.setMimeType("image/png");
                        image.setSize("10000");
                        // For an image name leaf.png, the stored path is
                        // /akc-images/elements/leaf.png.
                        image.setLocalPath("/akc-images/elements/" + nutritionDisorder.getImageName());
                        mediaId = MediaTable.insertMedia(image);
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_id", nutritionDisorder.getId());
                    contentValues.put(COLUMN_PHOTO_ID, mediaId);
                    // The element name is required. A null throws and fails the whole batch.
                    contentValues.put(COLUMN_ELEMENT_NAME, nutritionDisorder.getElementName().getId());

                    // A null optional field is left out, so the inserted row holds NULL in that
                    // column.
                    if (nutritionDisorder.getDeficiency() != null) {
                        contentValues.put(COLUMN_DEFICIENCY, nutritionDisorder.getDeficiency().getId());
                    }
                    if (nutritionDisorder.getExcess() != null) {
                        contentValues.put(COLUMN_EXCESS, nutritionDisorder.getExcess().getId());
                    }

                    if (nutritionDisorder.getAmmoniumToxicity() != null) {
                        contentValues.put(COLUMN_AMMONIUM_TOXICITY, nutritionDisorder.getAmmoniumToxicity().getId());
                    }

                    if (nutritionDisorder.getCorrectiveMeasures() != null) {
                        contentValues.put(COLUMN_CORRECTIVE_MEASURES, nutritionDisorder.getCorrectiveMeasures().getId());
                    }
                    contentValues.put("active", nutritionDisorder.isActive());
                    contentValues.put("version", nutritionDisorder.getVersion());

                    nutritionDisorderValues[i++] = contentValues;
                }
                // One bulkInsert call for the whole array; its returned count is the method's
                // result.
                rowCount = context.getContentResolver().bulkInsert(CONTENT_URI, nutritionDisorderValues);
            } catch (Exception exception) {
                // a failed insert is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, exception);
            }
        }
        return rowCount;
    }

    /**
     * Upserts by _id: update first, insert when no row matched. Returns only the last update
     * count. An exception stops the loop and is thrown on as SQLException; earlier rows stay.
     */
    public static long upsertAll(List<WeNutritionDisorder> nutritionDisorders, Context context) {
        long rowCount = 0;
        // A null list skips the loop and returns 0, and so does an empty list.
        if (nutritionDisorders != null) {
            try {
                // Unlike insertAll, each element with an image name creates a new medias row even
                // if the disorder row already exists, and photo_id is pointed at that new row.
                for (WeNutritionDisorder nutritionDisorder : nutritionDisorders) {
                    long mediaId = 0;
                    if (nutritionDisorder.getImageName() != null) {
                        WeMedia image = new WeMedia();
                        image.setMimeType("image/png");
                        image.setSize("10000");
                        image.setLocalPath("/akc-images/elements/" + nutritionDisorder.getImageName());
                        mediaId = MediaTable.insertMedia(image);
                    }
                    String where = "_id" + " =? ";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(nutritionDisorder.getId());

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_id", nutritionDisorder.getId());
                    // photo_id is always written, so an element without an image name resets an
                    // existing photo_id to 0.
                    contentValues.put(COLUMN_PHOTO_ID, mediaId);
                    // A null element name throws here; the catch turns it into SQLException, and
                    // later elements are not written.
                    contentValues.put(COLUMN_ELEMENT_NAME, nutritionDisorder.getElementName().getId());

                    // Fields left out on a null value keep their stored value on update: an
                    // existing deficiency is not cleared when the payload's deficiency is null.
                    if (nutritionDisorder.getDeficiency() != null) {
                        contentValues.put(COLUMN_DEFICIENCY, nutritionDisorder.getDeficiency().getId());
                    }
                    if (nutritionDisorder.getExcess() != null) {
                        contentValues.put(COLUMN_EXCESS, nutritionDisorder.getExcess().getId());
                    }

                    if (nutritionDisorder.getAmmoniumToxicity() != null) {
                        contentValues.put(COLUMN_AMMONIUM_TOXICITY, nutritionDisorder.getAmmoniumToxicity().getId());
                    }

                    if (nutritionDisorder.getCorrectiveMeasures() != null) {
                        contentValues.put(COLUMN_CORRECTIVE_MEASURES, nutritionDisorder.getCorrectiveMeasures().getId());
                    }
                    contentValues.put("active", nutritionDisorder.isActive());
                    contentValues.put("version", nutritionDisorder.getVersion());
                    // Matches on _id; for id 12 the argument is the string 12.
                    rowCount = context.getContentResolver().update(CONTENT_URI, contentValues, where, whereArgs);
                    if (rowCount <= 0) {
                        // The insert reuses the same values, _id included, so a new row keeps the
                        // server's id.
                        context.getContentResolver().insert(CONTENT_URI, contentValues);
                    }
                }
            } catch (Exception exception) {
                // remaining rows are skipped and the failure is thrown on
                throw new SQLException("Failed to write " + CONTENT_URI, exception);
            }
        }
        return rowCount;
    }

    public static void clearTable(SQLiteDatabase db) {
        db.delete("nutrition_disorder", null, null);
        db.delete("sqlite_sequence", "name=?", new String[] {"nutrition_disorder"});
    }
}
