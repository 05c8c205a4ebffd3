/*
 * Stores product types in the product_type table through the content provider at CONTENT_URI, and
 * creates or empties that table. Each row holds the id of its type object, a colour string, an
 * order value and the usual active and version fields. No media rows are involved. bulkInsert
 * sends every type in one ContentResolver.bulkInsert call. upsertAll updates each type by _id and
 * inserts it when no row matched.
 */
package com.torrarex.akc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.torrarex.akc.webentity.WeProductType;

import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class ProductTypeDao implements CommonColumns{
    private static final String TAG = ProductTypeDao.class.getSimpleName();
    public static final String CONTENT_TYPE_DIR =
            "vnd.android.cursor.dir/com.torrarex.akc/product_type";

    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI.buildUpon().appendPath("product_type").build();
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_PRODUCT_COLOR = "product_color";
    /**
     * The column name is camel case, typeOrder, unlike the others, and queries must use it exactly
     * as written.
     */
    public static final String COLUMN_TYPE_ORDER = "typeOrder";

    /**
     * Private constructor, since the class offers only static members.
     */
    private ProductTypeDao() {
    }

    /**
     * Sends all types in one provider call and returns the bulkInsert result. An empty list
     * returns 0. Any exception is thrown on as SQLException. A null list throws before the try.
     */
    public static long bulkInsert(List<WeProductType> weProductTypeList, Context context) {
        long rowCount = 0;
        if (!weProductTypeList.isEmpty()) {
            try {
                ContentValues[] contentValuesArray = new ContentValues[weProductTypeList.size()];

                Iterator<WeProductType> weProductTypeIterator = weProductTypeList.iterator();
                int i = 0;
                while (weProductTypeIterator.hasNext()) {

                    WeProductType weProductType = weProductTypeIterator.next();
                    ContentValues cv = new ContentValues();
                    cv.put("_id", weProductType.getId());
                    // A null type leaves the key out. Colour and order are put even when the
                    // colour is null, so such a row gets a null colour.
                    if(weProductType.getType() != null){
                        cv.put(COLUMN_TYPE, weProductType.getType().getId());
                    }
                    cv.put("active", weProductType.isActive());
                    cv.put("version", weProductType.getVersion());
                    cv.put(COLUMN_PRODUCT_COLOR, weProductType.getColor());
                    cv.put(COLUMN_TYPE_ORDER, weProductType.getTypeOrder());

                    contentValuesArray[i++] = cv;
                }
                // A single provider call for the whole array. Its inserted-row count is the
                // result.
                rowCount = context.getContentResolver().bulkInsert(ProductTypeDao.CONTENT_URI, contentValuesArray);


            } catch (Exception e) {
                // the failure is thrown on to the caller
                throw new SQLException("Failed to write " + CONTENT_URI, e);
            }
        }
        return rowCount;
    }
    /**
     * type is declared text although it receives the type object's id. With SQLite's text
     * affinity, a numeric id is stored as text. type references translation_master.translation_id.
     * There is no IF NOT EXISTS, so a second run throws.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table product_type"
                + " ( _id integer primary key , "
                + "active integer , "
                + "typeOrder integer , "
                + "version integer , "
                + "type text , "
                + "product_color text , "
                + " foreign key (type) references translation_master ( translation_id )"
                + ");");
    }

    /**
     * Updates each type by _id and inserts it when nothing matched. A null list returns 0.
     * Otherwise the result is the update count of the last type handled. An exception ends the
     * loop and is thrown on as SQLException.
     */
    public static long upsertAll(List<WeProductType> weProductTypeList, Context context) {
        long rowCount = 0;
        if (weProductTypeList != null) {
            try {
                Iterator<WeProductType> weProductTypeIterator = weProductTypeList.iterator();
                while (weProductTypeIterator.hasNext()) {
                    WeProductType weProductType = weProductTypeIterator.next();
                    final String selection = "_id =? ";
                    final String[] args = {String.valueOf(weProductType.getId())};
                    ContentValues cv = new ContentValues();
                    cv.put("_id", weProductType.getId());
                    if(weProductType.getType() != null){
                        cv.put(COLUMN_TYPE, weProductType.getType().getId());
                    }
                    cv.put("active", weProductType.isActive());
                    cv.put("version", weProductType.getVersion());
                    // Unlike bulkInsert, a null colour is left out here, so an update keeps the
                    // stored colour.
                    if(weProductType.getColor() != null){
                        cv.put(COLUMN_PRODUCT_COLOR, weProductType.getColor());
                    }
                    cv.put(COLUMN_TYPE_ORDER, weProductType.getTypeOrder());
                    // Update count for this type only. A result of 0 or less inserts the same
                    // values, _id included. The method returns the count from the last type.
                    rowCount = context.getContentResolver().update(ProductTypeDao.CONTENT_URI, cv, selection, args);
                    if (rowCount <= 0) {
                        context.getContentResolver().insert(ProductTypeDao.CONTENT_URI, cv);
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
     * Empties product_type, then removes any sqlite_sequence row carrying its name.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete("product_type", null, null);
        db.delete("sqlite_sequence", "name=?", new String[]{"product_type"});
    }

}
