/*
 * Stores products in the product table through the content provider at PRODUCT_URI, and creates or
 * empties that table. Before each product row is built, its image relations are walked. Each image
 * name or banner name becomes a media row through MediaTable.insertMedia. The last image id goes
 * to thumb_photo_id and the last banner id to photo_id. bulkInsert sends all products in one
 * ContentResolver.bulkInsert call, while upsertAll updates each by _id and inserts when nothing
 * matched. Type, name, detail and feature are stored as the ids of their objects.
 */
package com.torrarex.akc.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeMaterialImageRelTO;
import com.torrarex.akc.webentity.WeMedia;
import com.torrarex.akc.webentity.WeProduct;

import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ProductDao implements CommonColumns{
    private static final String TAG = ProductDao.class.getSimpleName();
    public static final String CONTENT_TYPE_DIR =
            "vnd.android.cursor.dir/com.torrarex.akc/product";

    /**
     * Table URI used by every write in this class and by getUriForId.
     */
    public static final Uri PRODUCT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("product").build();
    public static final Uri PRODUCT_PRODUCT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("product").appendPath("product").build();
    public static final Uri PRODUCT_DOSAGE_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("product_dosage").build();
    public static final Uri PRODUCT_DOSAGE_WEED_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("product_dosage_with_weed").build();
    //Column names
    //Lookup datatype
    public static final String COLUMN_TYPE = "type";
    //Lookup datatype
    public static final String COLUMN_MAT_NAME = "mat_name";
    //Lookup datatype
    public static final String COLUMN_MAT_DETAIL = "mat_detail";
    //Lookup datatype
    public static final String COLUMN_MAT_FEATURE = "mat_feature";
    /**
     * The schema has a mat_code column, but neither write method puts a value in it, so it stays
     * null for rows inserted here.
     */
    public static final String COLUMN_MAT_CODE = "mat_code";
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_THUMB_PHOTO_ID = "thumb_photo_id";
    public static final String COLUMN_PEST = "pest";
    public static final String COLUMN_CROP = "crop";

    /**
     * Private constructor, since the class offers only static members.
     */
    private ProductDao() {
    }

    /**
     * Inserts all products in one provider call and returns the bulkInsert result. An empty list
     * returns 0. Any exception is thrown on as SQLException; then no product row is written, but
     * media rows already inserted stay. A null list throws before the try.
     */
    public static long bulkInsert(List<WeProduct> weProductList, Context context) {
        long rowCount = 0;
        if (!weProductList.isEmpty()) {
            try {
                ContentValues[] contentValuesArray = new ContentValues[weProductList.size()];

                Iterator<WeProduct> weProductIterator = weProductList.iterator();
                int i = 0;
                while (weProductIterator.hasNext()) {

                    WeProduct weProduct = weProductIterator.next();
                    // Both ids start at 0. They stay 0 when the product has no image relations, or
                    // none with that kind of name.
                    long bannerId = 0;
                    long productImageId = 0;
                    if (weProduct.getProductImageRelTOs() != null) {
                        Iterator<WeMaterialImageRelTO> weProductImagesIterator = weProduct.getProductImageRelTOs().iterator();

                        // Each relation may carry an image name, a banner name, both or neither. A
                        // later relation overwrites an earlier id, so with two image names only
                        // the second reaches thumb_photo_id, while both media rows are kept.
                        while (weProductImagesIterator.hasNext()) {
                            WeMaterialImageRelTO weImage = weProductImagesIterator.next();
                            if (weImage.getImageName() != null) {
                                WeMedia weMedia = new WeMedia();
                                weMedia.setMimeType("image/png");
                                weMedia.setSize("10000");
                                weMedia.setLocalPath("/akc-images/products/" + weImage.getImageName());
                                productImageId = MediaTable.insertMedia(weMedia);
                            }
                            if (weImage.getBannerName() != null) {
                                WeMedia weMedia = new WeMedia();
                                weMedia.setMimeType("image/png");
                                // Banner media rows record a different fixed size string from
                                // product images. The media call is otherwise the same.
                                weMedia.setSize("100000");
                                // The path is /akc-images/products/banners/ plus the banner name.
                                // For example, top.png gives /akc-images/products/banners/top.png.
                                weMedia.setLocalPath("/akc-images/products/banners/" + weImage.getBannerName());
                                bannerId = MediaTable.insertMedia(weMedia);
                            }
                        }
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("_id", weProduct.getId());
                    // photo_id takes the banner media id and thumb_photo_id takes the product
                    // image id, each 0 when absent.
                    cv.put(COLUMN_PHOTO_ID, bannerId);
                    cv.put(COLUMN_THUMB_PHOTO_ID, productImageId);
                    // Type, name, detail and feature are optional. A null one leaves its key out,
                    // so the new row holds null there.
                    if(weProduct.getType() != null){
                        cv.put(COLUMN_TYPE, weProduct.getType().getId());
                    }
                    if (weProduct.getProductName() != null) {
                        cv.put(COLUMN_MAT_NAME, weProduct.getProductName().getId());
                    }
                    if (weProduct.getProductDetail() != null) {
                        cv.put(COLUMN_MAT_DETAIL, weProduct.getProductDetail().getId());
                    }
                    if (weProduct.getProductFeature() != null) {
                        cv.put(COLUMN_MAT_FEATURE, weProduct.getProductFeature().getId());
                    }
                    cv.put("active", weProduct.isActive());
                    cv.put("version", weProduct.getVersion());

                    contentValuesArray[i++] = cv;
                }
                // All products go in one provider call, and its inserted-row count is returned.
                rowCount = context.getContentResolver().bulkInsert(ProductDao.PRODUCT_URI, contentValuesArray);


            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + PRODUCT_URI, e);
            }
        }
        return rowCount;
    }
    /**
     * Appends the id to PRODUCT_URI. For example, id 9 gives PRODUCT_URI/9.
     */
    public static Uri getUriForId(long id) {
        return ContentUris.withAppendedId(PRODUCT_URI, id);
    }

    /**
     * _id is a plain integer primary key without AUTOINCREMENT, and rows get the ids written by
     * the callers here. type references product_type by _id. There is no IF NOT EXISTS, so a
     * second run throws.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table product"
                + " ( _id integer primary key , "
                + "active integer , "
                + "version integer , "
                + "photo_id integer , "
                + "thumb_photo_id integer , "
                + "type integer , "
                + "mat_name integer , "
                + "mat_detail integer , "
                + "mat_code integer , "
                + "mat_feature integer , "
                + " foreign key (type) references product_type ( _id ), "
                + " foreign key (photo_id) references medias ( _id ), "
                + " foreign key (thumb_photo_id) references medias ( _id ), "
                + " foreign key (mat_name) references translation_master ( translation_id ), "
                + " foreign key (mat_feature) references translation_master ( translation_id ), "
                + " foreign key (mat_detail) references translation_master ( translation_id )"
                + ");");
    }

    /**
     * Updates each product by _id and inserts it when no row matched. A null list returns 0
     * without touching the provider. Otherwise the result is the update count of the last product
     * handled. An exception ends the loop and is thrown on as SQLException.
     */
    public static long upsertAll(List<WeProduct> weProductList, Context context) {
       long rowCount = 0;
        if (weProductList != null) {
            try {
                Iterator<WeProduct> weProductIterator = weProductList.iterator();
                while (weProductIterator.hasNext()) {

                    WeProduct weProduct = weProductIterator.next();
                    long bannerId = 0;
                    long productImageId = 0;
                    // Images are walked again on every upsert. Each call therefore inserts new
                    // media rows for every named image and banner, even when the product row
                    // already exists.
                    if (weProduct.getProductImageRelTOs() != null) {
                        Iterator<WeMaterialImageRelTO> weImageIterator = weProduct.getProductImageRelTOs().iterator();

                        while (weImageIterator.hasNext()) {
                            WeMaterialImageRelTO weImage = weImageIterator.next();
                            if (weImage.getImageName() != null) {
                                WeMedia weMedia = new WeMedia();
                                weMedia.setMimeType("image/png");
                                weMedia.setSize("10000");
                                weMedia.setLocalPath("/akc-images/products/" + weImage.getImageName());
                                productImageId = MediaTable.insertMedia(weMedia);
                            }
                            if (weImage.getBannerName() != null) {
                                WeMedia weMedia = new WeMedia();
                                weMedia.setMimeType("image/png");
                                weMedia.setSize("100000");
                                weMedia.setLocalPath("/akc-images/products/banners/" + weImage.getBannerName());
                                bannerId = MediaTable.insertMedia(weMedia);
                            }
                        }
                    }
                    // Selection on _id with the id bound as text. For example, product 4 gives
                    // args {"4"}.
                    final String selection = "_id =? ";
                    final String[] args = {String.valueOf(weProduct.getId())};
                    ContentValues cv = new ContentValues();
                    cv.put("_id", weProduct.getId());
                    // Both photo columns are always written, as in bulkInsert. An update for a
                    // product with no image relations therefore sets them to 0.
                    cv.put(COLUMN_PHOTO_ID, bannerId);
                    cv.put(COLUMN_THUMB_PHOTO_ID, productImageId);
                    if(weProduct.getType() != null){
                        cv.put(COLUMN_TYPE, weProduct.getType().getId());
                    }
                    if (weProduct.getProductName() != null) {
                        cv.put(COLUMN_MAT_NAME, weProduct.getProductName().getId());
                    }
                    if (weProduct.getProductDetail() != null) {
                        cv.put(COLUMN_MAT_DETAIL, weProduct.getProductDetail().getId());
                    }
                    if (weProduct.getProductFeature() != null) {
                        cv.put(COLUMN_MAT_FEATURE, weProduct.getProductFeature().getId());
                    }

                    cv.put("active", weProduct.isActive());
                    cv.put("version", weProduct.getVersion());

                    // Update count for this product, where 0 or less triggers the insert. Example:
                    // a list ending with a new product returns 0 even when earlier products
                    // updated.
                    rowCount = context.getContentResolver().update(ProductDao.PRODUCT_URI, cv, selection, args);
                    if (rowCount <= 0) {
                        // The insert includes _id, so the row keeps the product's id. The returned
                        // URI is ignored.
                        context.getContentResolver().insert(ProductDao.PRODUCT_URI, cv);
                    }
                }
            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + PRODUCT_URI, e);
            }
        }
        return rowCount;
    }

    /**
     * Deletes all product rows, then any sqlite_sequence entry named product.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete("product", null, null);
        db.delete("sqlite_sequence", "name=?", new String[]{"product"});
    }

}
