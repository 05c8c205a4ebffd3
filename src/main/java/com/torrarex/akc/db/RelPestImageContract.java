package com.torrarex.akc.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.torrarex.akc.webentity.WeMedia;
import com.torrarex.akc.webentity.WePestImageRel;

import java.util.List;

/**
 * Column definitions and database convenience methods for the pest image
 * relation table
 */
public class RelPestImageContract implements CommonColumns {


    private static final String TAG = RelPestImageContract.class.getSimpleName();

    public static final String PEST_ID ="pest_id";
    public static final String PHOTO_ID ="photo_id";


    /**
     * Content Type String
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.torrarex.akc/rel_pest_image";

    /**
     * Content URI pointing to the pest image relation table
     */
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("rel_pest_image").build();

    /**
     * Holds constants and static helpers only.
     */
    private RelPestImageContract() {

    }

    /**
     * Stores a media entry for each named pest image and bulk inserts the relations.
     */
    private static long insertAll(List<WePestImageRel> pestImageRels , Context context) {

        // The list must not be null. An empty list returns 0. A failure throws SQLException.
        long rowAffected =0;
        if (!pestImageRels.isEmpty()) {
            try {
                ContentValues[] cValuesArray = new ContentValues[pestImageRels.size()];
                int i = 0;
                for (WePestImageRel pestImageRel : pestImageRels) {
                    // Stays 0 when the relation has no image name, so photo_id is stored as 0
                    // rather than null.
                    long mediaId = 0;
                    if(pestImageRel.getImageName()!=null) {
                        WeMedia media = new WeMedia();
                        media.setMimeType("image/png");
                        media.setSize("10000");
                        // The path is the image name under a fixed folder. For example,
                        // "aphid.png" gives "/akc-images/pests/aphid.png".
                        media.setLocalPath("/akc-images/pests/" + pestImageRel.getImageName());
                        // Each media row is inserted one at a time, before the relation bulk
                        // insert. If a later step throws, media rows already written are not
                        // removed here.
                        mediaId = MediaTable.insertMedia(media);
                    }
                    ContentValues values = new ContentValues();
                    values.put("_id", pestImageRel.getId());
                    values.put(PEST_ID, pestImageRel.getPest().getId());

                    values.put(PHOTO_ID, mediaId);

                    values.put("active", pestImageRel.isActive());
                    values.put("version", pestImageRel.getVersion());


                    cValuesArray[i] = values;
                    i++;
                }
                // No relation row is written until every media row has been handled. Any exception
                // is thrown on as SQLException.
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
     * photo_id references medias(_id), the ids returned by insertMedia above.
     */
    private static void createTable(SQLiteDatabase database) {
        database.execSQL(
                "create table rel_pest_image ( " +

                        "_id integer primary key autoincrement , " +
                        "active integer , " +
                        "version integer , " +
                        PEST_ID + " integer , " +
                        PHOTO_ID + " integer , " +

                        " foreign key (" + PHOTO_ID + ") references medias ( _id ), " +
                        " foreign key (" + PEST_ID + ") references pests ( _id )" +

                        ");");
    }


}
