/*
 * Stores pest records in the pests table through the content provider at CONTENT_URI, and creates
 * or empties that table. A pest with an image name first gets a media row under
 * /akc-images/pests/, and that one media id fills both photo_id and thumb_photo_id. bulkInsert
 * sends every pest in one ContentResolver.bulkInsert call. upsertAll updates each pest by _id and
 * inserts it when no row matched. Pest name and pest type are stored as ids that the schema ties
 * to translation_master.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeMedia;
import com.torrarex.akc.webentity.WePest;

import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PestDao implements CommonColumns {
    private static final String TAG = PestDao.class.getSimpleName();
    public static final String CONTENT_TYPE_DIR =
            "vnd.android.cursor.dir/com.torrarex.akc/pests";

    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("pests").build();
    //Column names
    public static final String COLUMN_PHOTO_ID = "photo_id";
    /**
     * Gets the same media id as photo_id. Both are 0 when the pest has no image name.
     */
    public static final String COLUMN_THUMB_PHOTO_ID = "thumb_photo_id";
    //TranslationMaster datatype
    public static final String COLUMN_PEST_NAME = "pest_name";
    //Lookup datatype
    public static final String COLUMN_PEST_TYPE = "pest_type";

    /**
     * Private constructor, since the class offers only static members.
     */
    private PestDao() {
    }

    /**
     * Inserts every pest in one provider call and returns what ContentResolver.bulkInsert reports.
     * An empty list returns 0 without calling the provider. Any exception inside the try is
     * thrown on as SQLException. A null list throws before the try is reached.
     */
    public static long bulkInsert(List<WePest> pestList, Context context) {
        long rowCount = 0;
        if (!pestList.isEmpty()) {
            try {
                ContentValues[] contentValuesArray = new ContentValues[pestList.size()];

                Iterator<WePest> pestsIterator = pestList.iterator();
                int i = 0;
                while (pestsIterator.hasNext()) {

                    WePest wePest = pestsIterator.next();
                    // Stays 0 without an image name, and then both photo columns hold 0.
                    long mediaId = 0;
                    if (wePest.getImageName() != null) {
                        WeMedia weMedia = new WeMedia();
                        weMedia.setMimeType("image/png");
                        weMedia.setSize("10000");
                        weMedia.setLocalPath("/akc-images/pests/" + wePest.getImageName());
                        mediaId = MediaTable.insertMedia(weMedia);
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("_id", wePest.getId());
                    cv.put(COLUMN_PHOTO_ID, mediaId);
                    cv.put(COLUMN_THUMB_PHOTO_ID, mediaId);
                    // Written even when getPestType() is null, so a new row gets null here.
                    // upsertAll instead leaves the key out.
                    cv.put(COLUMN_PEST_TYPE, wePest.getPestType());
                    if (wePest.getName() != null) {
                        cv.put(COLUMN_PEST_NAME, wePest.getName().getId());
                    }
                    cv.put("active", wePest.isActive());
                    cv.put("version", wePest.getVersion());

                    contentValuesArray[i++] = cv;
                }
                // One provider call for the whole array. The count it reports is the result.
                rowCount = context.getContentResolver().bulkInsert(PestDao.CONTENT_URI, contentValuesArray);


            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }

    public static Uri getUriForId(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * There is no IF NOT EXISTS, so a second call on the same database throws.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table pests"
                + " ( _id integer primary key autoincrement , "
                + "active integer , "
                + "version integer , "
                + "photo_id integer , "
                + "thumb_photo_id integer , "
                + "pest_name integer , "
                + "pest_type integer , "
                + " foreign key (photo_id) references medias ( _id ), "
                + " foreign key (thumb_photo_id) references medias ( _id ), "
                + " foreign key (pest_name) references translation_master ( translation_id ), "
                + " foreign key (pest_type) references translation_master ( translation_id )"
                + ");");
    }

    /**
     * Updates each pest by _id and inserts it when no row matched. The result is the update count
     * of the last pest handled, not a row id. A null list returns 0. Any other exception ends the
     * loop and is thrown on as SQLException.
     */
    public static long upsertAll(List<WePest> pestList, Context context) {
        long rowCount = 0;
        // There is no null check before iterator(). A null list raises inside the try, and the
        // catch below decides what escapes.
        try {
            Iterator<WePest> pestIterator = pestList.iterator();
            while (pestIterator.hasNext()) {
                WePest wePest = pestIterator.next();
                long mediaId = 0;
                if (wePest.getImageName() != null) {
                    WeMedia weMedia = new WeMedia();
                    weMedia.setMimeType("image/png");
                    weMedia.setSize("10000");
                    weMedia.setLocalPath("/akc-images/pests/" + wePest.getImageName());
                    // Inserted before the update. Each upsert with an image name therefore adds a
                    // media row, and the pest then points at the newest one through both photo
                    // columns.
                    mediaId = MediaTable.insertMedia(weMedia);
                }

                final String selection = "_id =? ";
                final String[] args = {String.valueOf(wePest.getId())};
                ContentValues cv = new ContentValues();
                cv.put("_id", wePest.getId());
                cv.put(COLUMN_PHOTO_ID, mediaId);
                cv.put(COLUMN_THUMB_PHOTO_ID, mediaId);
                // A null pest type or name leaves its key out. An update then keeps the stored
                // column, and an insert leaves it null.
                if (wePest.getPestType() != null) {
                    cv.put(COLUMN_PEST_TYPE, wePest.getPestType());
                }
                if (wePest.getName() != null) {
                    cv.put(COLUMN_PEST_NAME, wePest.getName().getId());
                }
                cv.put("active", wePest.isActive());
                cv.put("version", wePest.getVersion());

                // Example: pest A exists, so update gives 1. Pest B is new, so update gives 0 and
                // B is inserted. The method then returns 0.
                rowCount = context.getContentResolver().update(PestDao.CONTENT_URI, cv, selection, args);
                if (rowCount <= 0) {
                    context.getContentResolver().insert(PestDao.CONTENT_URI, cv);
                }
            }
        } catch (Exception e) {
            // a null list returns 0; any other failure is thrown on to the caller
            if (pestList != null) {
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }

    /**
     * Empties pests and removes its sqlite_sequence row, so AUTOINCREMENT ids start again from 1.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete("pests", null, null);
        db.delete("sqlite_sequence", "name=?", new String[]{"pests"});
    }


}
