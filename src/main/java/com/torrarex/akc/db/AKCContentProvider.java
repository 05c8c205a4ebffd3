/*
 * Serves a localized crop, pest, product, cost and nutrition reference database, kept in a
 * SQLCipher-encrypted SQLite file, through the platform content-provider interface. Each call maps
 * its URI to a match code through the shared static matcher, then branches on that code. Reads go
 * through the static readable database of EncryptedDbHelper. They build raw SQL that joins
 * translation_master once per text column, using the language id read from PreferenceStore, so
 * every text comes back in the current language. Writes use the helper instance stored by
 * onCreate, so onCreate must run before insert, update, delete or bulkInsert. Writes map the code
 * to a table name and pass the caller's selection and values straight through.
 */
package com.torrarex.akc.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;

import com.torrarex.akc.app.AKCApp;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.utils.PreferenceStore;

import net.sqlcipher.database.SQLiteDatabase;

public class AKCContentProvider extends ContentProvider {
    /**
     * Match codes only need to be distinct from one another and from UriMatcher.NO_MATCH (-1).
     * They are compared only inside the switch statements below, so their numeric order and the
     * order of declaration carry no meaning.
     */
    private static final int REL_PEST_IMAGE_CODE = 24;
    private static final int REL_CROP_PEST_PRODUCT_CODE = 25;
    private static final int PRODUCT_DOSAGE_WITH_WEED_CODE = 26;
    private static final int REL_CROP_NUTRITION_DISORDER_CODE = 27;
    private static final int CROP_ITEM_CODE = 1;
    private static final int CROP_CODE = 2;
    private static final int PRODUCT_CODE = 3;
    private static final int PEST_CODE = 4;
    private static final int LANGUAGE_CODE = 5;
    private static final int COST_TYPE_CODE = 6;
    private static final int COST_CODE = 7;
    private static final int TRANSLATION_MASTER_CODE = 8;
    private static final int REL_PEST_PRODUCT_CODE = 9;
    private static final int PRODUCT_ITEM_CODE = 10;
    private static final int COST_TYPE_ITEM_CODE = 11;
    /**
     * Returned for a path of three segments whose last segment is all digits, for example
     * crop/rice/12. Paths such as crop/rice/x match nothing.
     */
    private static final int CROP_CALCULATION_CODE = 12;
    private static final int CROP_FOR_PROFIT_CODE = 13;
    private static final int COST_ITEM_CODE = 14;
    private static final int PRODUCT_TYPE_CODE = 15;
    private static final int FARMER_CODE = 16;
    private static final int PRODUCT_DOSAGE_CODE = 17;
    private static final int CROP_TYPE_CODE = 18;
    private static final int ANTIDOTE_GROUP_CODE = 19;
    private static final int ANTIDOTE_CODE = 20;
    private static final int NUTRITION_DISORDER_CODE = 21;
    private static final int NUTRITION_DISORDER_ITEM_CODE = 22;
    private static final int REL_CROP_PEST_CODE = 23;


    /** The <code>UriMatcher</code> used by this content provider. */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The '*' wildcard matches exactly one path segment of any text and '#' matches one
        // segment of digits only. So "crop" gives CROP_CODE, "crop/5" gives CROP_ITEM_CODE,
        // "crop/5/9" gives CROP_CALCULATION_CODE, and "crop/5/9/1" gives NO_MATCH. Every
        // registration uses the same authority, which must agree with the provider's manifest
        // entry for URIs to resolve at all.
        URI_MATCHER.addURI("com.torrarex.akc", "crop", CROP_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "crop/*", CROP_ITEM_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "crop/*/#", CROP_CALCULATION_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "crop_for_profit", CROP_FOR_PROFIT_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "product_type", PRODUCT_TYPE_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "product", PRODUCT_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "product_dosage", PRODUCT_DOSAGE_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "product_dosage_with_weed", PRODUCT_DOSAGE_WITH_WEED_CODE);
        // UriMatcher compares whole segments, so "product_dosage" and "product_dosage_with_weed"
        // are separate literal paths and never fall into this wildcard. Only two-segment paths
        // such as product/42 match it.
        URI_MATCHER.addURI("com.torrarex.akc", "product/*", PRODUCT_ITEM_CODE);
        // The path is the plural "pests", matching the table name used by the read, write and bulk
        // branches.
        URI_MATCHER.addURI("com.torrarex.akc", "pests", PEST_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "languages", LANGUAGE_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "translation_master", TRANSLATION_MASTER_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "cost_type", COST_TYPE_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "cost_type/*", COST_TYPE_ITEM_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "cost", COST_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "cost/*", COST_ITEM_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "farmer", FARMER_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "crop_type", CROP_TYPE_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "nutrition_disorder", NUTRITION_DISORDER_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "nutrition_disorder/*", NUTRITION_DISORDER_ITEM_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "antidote_group", ANTIDOTE_GROUP_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "antidote", ANTIDOTE_CODE);
        // The rel_ paths address the link tables between crops, pests, products, images and
        // nutrition disorders. Queries over them return the link rows or joins built from them,
        // not the linked entities alone.
        URI_MATCHER.addURI("com.torrarex.akc", "rel_crop_pest", REL_CROP_PEST_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "rel_crop_nutrition_disorder", REL_CROP_NUTRITION_DISORDER_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "rel_pest_product", REL_PEST_PRODUCT_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "rel_pest_image", REL_PEST_IMAGE_CODE);
        URI_MATCHER.addURI("com.torrarex.akc", "rel_crop_pest_product", REL_CROP_PEST_PRODUCT_CODE);
    }

    /**
     * Builds a new matcher on each call, holding the same path-to-code registrations as the static
     * URI_MATCHER block. The two lists are identical entry for entry, so a path added to one must
     * be added to the other to keep them in step.
     */
    private static UriMatcher createUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.torrarex.akc", "crop", CROP_CODE);
        matcher.addURI("com.torrarex.akc", "crop/*", CROP_ITEM_CODE);
        matcher.addURI("com.torrarex.akc", "crop/*/#", CROP_CALCULATION_CODE);
        matcher.addURI("com.torrarex.akc", "crop_for_profit", CROP_FOR_PROFIT_CODE);
        matcher.addURI("com.torrarex.akc", "product_type", PRODUCT_TYPE_CODE);
        matcher.addURI("com.torrarex.akc", "product", PRODUCT_CODE);
        matcher.addURI("com.torrarex.akc", "product_dosage", PRODUCT_DOSAGE_CODE);
        matcher.addURI("com.torrarex.akc", "product_dosage_with_weed", PRODUCT_DOSAGE_WITH_WEED_CODE);
        matcher.addURI("com.torrarex.akc", "product/*", PRODUCT_ITEM_CODE);
        matcher.addURI("com.torrarex.akc", "pests", PEST_CODE);
        matcher.addURI("com.torrarex.akc", "languages", LANGUAGE_CODE);
        matcher.addURI("com.torrarex.akc", "translation_master", TRANSLATION_MASTER_CODE);
        matcher.addURI("com.torrarex.akc", "cost_type", COST_TYPE_CODE);
        matcher.addURI("com.torrarex.akc", "cost_type/*", COST_TYPE_ITEM_CODE);
        matcher.addURI("com.torrarex.akc", "cost", COST_CODE);
        matcher.addURI("com.torrarex.akc", "cost/*", COST_ITEM_CODE);
        matcher.addURI("com.torrarex.akc", "farmer", FARMER_CODE);
        matcher.addURI("com.torrarex.akc", "crop_type", CROP_TYPE_CODE);
        matcher.addURI("com.torrarex.akc", "nutrition_disorder", NUTRITION_DISORDER_CODE);
        matcher.addURI("com.torrarex.akc", "nutrition_disorder/*", NUTRITION_DISORDER_ITEM_CODE);
        matcher.addURI("com.torrarex.akc", "antidote_group", ANTIDOTE_GROUP_CODE);
        matcher.addURI("com.torrarex.akc", "antidote", ANTIDOTE_CODE);
        matcher.addURI("com.torrarex.akc", "rel_crop_pest", REL_CROP_PEST_CODE);
        matcher.addURI("com.torrarex.akc", "rel_crop_nutrition_disorder", REL_CROP_NUTRITION_DISORDER_CODE);
        matcher.addURI("com.torrarex.akc", "rel_pest_product", REL_PEST_PRODUCT_CODE);
        matcher.addURI("com.torrarex.akc", "rel_pest_image", REL_PEST_IMAGE_CODE);
        matcher.addURI("com.torrarex.akc", "rel_crop_pest_product", REL_CROP_PEST_PRODUCT_CODE);
        return matcher;
    }

    /**
     * The platform creates providers reflectively through a public no-argument constructor, so no
     * setup happens here; database access is prepared in onCreate instead.
     */
    public AKCContentProvider() {
    }

    /**
     * Set once in onCreate from the helper's shared instance and used only for writable access in
     * insert, delete, update and bulkInsert. It stays null until onCreate has run.
     */
    private EncryptedDbHelper databaseManager;
    private static final String TAG = AKCContentProvider.class.getSimpleName();

    /**
     * Runs when the platform creates the provider, before any other entry point is called on it.
     * The helper is initialized with the provider's context first and only then is its shared
     * instance fetched. Returning true reports a successful load; no database is opened here.
     */
    @Override
    public boolean onCreate() {
        EncryptedDbHelper.initialize(getContext());
        databaseManager = EncryptedDbHelper.getInstance();
        return true;
    }



    /**
     * Each branch builds its own SQL, and most branches ignore projection. sortOrder is never
     * read, so ordering is fixed by each branch. No branch reads the URI path segments, so
     * item-style URIs such as crop/5 rely on the caller's selection to pick rows. A match code
     * with no case here, including NO_MATCH, ANTIDOTE_GROUP_CODE and REL_CROP_PEST_PRODUCT_CODE,
     * leaves cursor null and returns null.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = URI_MATCHER.match(uri);

        // Read from preferences on every query, so a language change takes effect on the next
        // query without restarting the provider; English is the default when nothing is stored.
        // The id is concatenated into each translation join, not bound. A text with no translation
        // in this language comes back null through a left outer join, and drops the whole row
        // through an inner join.
        int languageId =(int) PreferenceStore.getInstance().getValue(PreferenceKeys.LANGUAGE_KEY, AppConstants.LANGUAGE_ID_EN);
        switch (match) {
            // Every join here is a left outer join, so a crop missing any translation still
            // appears, with null in that column. This branch also returns the crop's selected
            // flag, which CROP_CODE does not.
            case CROP_ITEM_CODE: {
                String query = "select C._id as _id , t1.value as crop_name,t2.value as seed,t3.value as sowing," +
                        "t4.value as fertilizer,t5.value as land_preparation,t6.value as land_requirement," +
                        "t7.value as water,t8.local_path as thumb_photo_id,selected as selected from crop C " +
                        "left outer join translation_master t1 on C.crop_name = t1.translation_id and t1.language_id = " + languageId +
                        " left outer join translation_master t2 on C.seed = t2.translation_id and t2.language_id = " + languageId +
                        " left outer join translation_master t3 on C.sowing = t3.translation_id and t3.language_id = " + languageId +
                        " left outer join translation_master t4 on C.fertilizer = t4.translation_id and t4.language_id = " + languageId +
                        " left outer join translation_master t5 on C.land_preparation = t5.translation_id and t5.language_id = " + languageId +
                        " left outer join translation_master t6 on C.land_requirement = t6.translation_id and t6.language_id = " + languageId +
                        " left outer join translation_master t7 on C.water = t7.translation_id and t7.language_id = " + languageId +
                        " left outer join medias t8 on C.thumb_photo_id = t8._id";

                // The active filter is added only when a selection is given; with no selection the
                // WHERE clause is dropped and inactive crops are listed as well. AND binds tighter
                // than OR in SQL, so a selection containing OR must be parenthesized by the caller
                // for the active test to apply to all of it.
                if(selection!=null){
                    query = query + " where " + selection +" and C.active = 1";
                }
                // crop_name here is the translated alias, so the list sorts by the text in the
                // current language, not by the translation id stored in the crop row.
                query = query +" order by crop_name;";
                // selectionArgs bind only the '?' placeholders the caller put in selection. The
                // language id has already been written into the SQL text.
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query,selectionArgs);
            }
            break;
            // Same columns as the item branch except the selected flag. The crop name join is an
            // inner join, so a crop with no name translated into the current language is left out
            // entirely.
            case CROP_CODE: {
                String query =   "select C._id as _id,t1.value as crop_name,t2.value as seed,t3.value as sowing," +
                        "t4.value as fertilizer,t5.value as land_preparation,t6.value as land_requirement," +
                        "t7.value as water,t8.local_path as thumb_photo_id from crop C " +
                        "inner join translation_master t1 on C.crop_name = t1.translation_id and t1.language_id = " + languageId +
                        " left outer join translation_master t2 on C.seed = t2.translation_id and t2.language_id = " + languageId +
                        " left outer join translation_master t3 on C.sowing = t3.translation_id and t3.language_id = " + languageId +
                        " left outer join translation_master t4 on C.fertilizer = t4.translation_id and t4.language_id = " + languageId +
                        " left outer join translation_master t5 on C.land_preparation = t5.translation_id and t5.language_id = " + languageId +
                        " left outer join translation_master t6 on C.land_requirement = t6.translation_id and t6.language_id = " + languageId +
                        " left outer join translation_master t7 on C.water = t7.translation_id and t7.language_id = " + languageId +
                        " left outer join medias t8 on C.thumb_photo_id = t8._id";

                if(selection!=null){
                    query = query + " where " + selection +" and C.active = 1";
                }
                query = query +" order by crop_name;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);
            }
            break;

            // query is declared here without braces, so its scope is the rest of the switch block.
            // That is why every later case assigns to it without declaring it. Adding braces
            // around this case would break those later assignments.
            case PRODUCT_CODE:
                // The thumbnail and photo columns are resolved through medias to local_path, so
                // despite their names they carry file paths, not media ids. The name join is
                // inner, so untranslated products are omitted.
                String query = "select p._id , t1.value as mat_name , t2.value as mat_detail , t3.value as mat_feature , t4.local_path as thumb_photo_id , t5.local_path as photo_id " +
                        "from product p " +
                        "inner join translation_master t1 on t1.translation_id = p.mat_name and t1.language_id = "+languageId+" " +
                        "left outer join translation_master t2 on t2.translation_id = p.mat_detail and t2.language_id = "+languageId+" " +
                        "left outer join translation_master t3 on t3.translation_id = p.mat_feature and t3.language_id = "+languageId+" " +
                        "left outer join medias t4 on t4._id = p.thumb_photo_id " +
                        "left outer join medias t5 on t5._id = p.photo_id";
                // As with crops, the active filter exists only alongside a caller selection, and
                // that selection precedes the appended AND.
                if(selection!=null){
                    query = query + " where " + selection +" and p.active = 1";
                }
                query = query +" order by mat_name;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);

                break;
            case PEST_CODE:
                // Starts from crop and walks rel_crop_pest to pests, so the selection is written
                // against the aliases c, r and p (for example "c._id = ?"). It is always placed
                // after WHERE, so this branch expects a selection. Pest details and image come
                // from the link row, because they vary per crop.
                query = "select p._id as _id,t1.value as pest_name,t2.value as details,t3.local_path as pest_img,r._id as crop_pest_rel_id from crop c inner join rel_crop_pest r " +
                        " on c._id = r.crop_id " +
                        "inner join pests p " +
                        " on p._id = r.pest_id " +
                        "inner join translation_master t1 " +
                        "on p.pest_name = t1.translation_id and t1.language_id = "+languageId+" " +
                        "left outer join translation_master t2 " +
                        "on r.details = t2.translation_id and t2.language_id = "+languageId+" " +
                        "left outer join medias t3 on r.pest_img = t3._id " +
                        "where " + selection+ " and p.active = 1 and r.active = 1 and c.active = 1";
                // Grouping by pest id gives one row per pest even if several link rows join to it.
                // SQLite then takes details, pest_img and crop_pest_rel_id from one of the grouped
                // rows. The final ordering follows the translated pest name.
                query = query +" group by p._id order by pest_name;";

                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query,selectionArgs);

                break;
            // Plain single-table read, unlike the joined branches. Projection, selection and
            // selectionArgs pass through unchanged, with no grouping or ordering.
            case LANGUAGE_CODE:
                cursor = EncryptedDbHelper.getReadableDb().query("languages", projection, selection, selectionArgs, null, null, null);
                break;
            case COST_TYPE_CODE:
                cursor = EncryptedDbHelper.getReadableDb().query("cost_type", projection, selection, selectionArgs, null, null, null);
                break;
            // Here selection is not a WHERE expression but the crop value itself. Selection "7"
            // produces "... where crop = 7", and selectionArgs are not used. SUM always yields
            // exactly one row, and its value is null when that crop has no cost rows.
            case COST_CODE:
                query = "select sum(per_acre_cost) as per_acre_cost from cost where crop = "+selection;
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, null);
                break;
            case TRANSLATION_MASTER_CODE:
                cursor = EncryptedDbHelper.getReadableDb().query("translation_master", projection, selection, selectionArgs, null, null, null);
                break;
            case REL_PEST_PRODUCT_CODE:
                // No caller argument is used: the result is every active product linked through an
                // active relation to an active pest. There is no grouping, so a product linked to
                // three pests appears three times.
                query = "select p._id as _id,t.value as mat_name," +
                       "t1.local_path as thumb_photo_id from product p " +
                        "inner join rel_pest_product r1 on p._id = r1.mat_grp_id " +
                        "inner join pests p2 on p2._id = r1.pest_id " +
                        "inner join translation_master t on t.translation_id = p.mat_name " +
                        "and t.language_id = "+languageId+" " +
                        "left outer join medias t1 on p.thumb_photo_id = t1._id where p.active = 1 and r1.active = 1 and p2.active = 1";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, null);
                break;
            // Walks product to rel_pest_product to rel_crop_pest to crop, giving each crop that
            // shares a pest with the product, along with that pest and its dosage text. Note that
            // alias c is the rel_crop_pest table and cr is crop, so "group by c._id" keeps one row
            // per crop-pest link. Grouping and the active filter are added only together with a
            // selection.
            case PRODUCT_ITEM_CODE:
                query = "select p._id as _id , c_tm.value as crop , pst_tm.value as pest , cpp_tm.value as dosage , med.local_path as thumb_photo_id from product p " +
                        "inner join translation_master p_tm on " +
                        "p_tm.translation_id = p.mat_name " +
                        "and p_tm.language_id = "+languageId+" " +
                        "inner join rel_pest_product cpp on cpp.mat_grp_id = p._id " +
                        "inner join rel_crop_pest c on c.pest_id = cpp.pest_id " +
                        "inner join crop cr on cr._id = c.crop_id " +
                        "inner join translation_master c_tm on " +
                        "c_tm.translation_id = cr.crop_name " +
                        "and c_tm.language_id = "+languageId+" " +
                        "inner join pests pst on pst._id = cpp.pest_id " +
                        "inner join translation_master pst_tm on " +
                        "pst_tm.translation_id = pst.pest_name " +
                        "and pst_tm.language_id = "+languageId+" " +
                        "left outer join translation_master cpp_tm on " +
                        "cpp_tm.translation_id = cpp.dosage " +
                        "and cpp_tm.language_id = "+languageId+" " +
                        "left outer join medias med on med._id = p.photo_id";
                if(selection !=null){
                    query = query + " where "+selection+" and p.active = 1 group by c._id";
                }
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);

                break;
            // The selection is a crop value placed in the LEFT JOIN condition rather than in a
            // WHERE. Every cost type is therefore listed, with per_acre_cost filled only where
            // that crop has a cost of that type. With selection "3", a type lacking a cost for
            // crop 3 still appears with null. selectionArgs are not bound.
            case COST_TYPE_ITEM_CODE:
                query = "select translation_master.value , cost_type._id , cost.per_acre_cost from cost_type" +
                        " inner join translation_master" +
                        " on translation_master.translation_id = cost_type.type" +
                        " and language_id = "+languageId +
                        " left outer join cost" +
                        " on cost_type._id = cost.cost_type and "+
                        "cost.crop = "+selection;
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, null);
                break;
            // Joins crop to cost through cost.crop and sums per_acre_cost with no GROUP BY, so the
            // result is always a single row. A crop 4 with costs 1000 and 500 yields per_acre_cost
            // 1500. If the selection matches several crops, the sum spans all of them and the
            // other columns come from one of them.
            case CROP_CALCULATION_CODE:
                if(selection!=null){
                    query = "select crop._id as _id , price_per_quintal as price_per_quintal , quintal_per_acre as quintal_per_acre , profit_calculated as profit_calculated , " +
                            "Sum(per_acre_cost) as per_acre_cost from crop left outer join cost on " +
                            "crop._id = crop where "+selection+" and crop.active = 1";
                }else{
                    query = "select crop._id as _id , price_per_quintal as price_per_quintal , quintal_per_acre as quintal_per_acre , profit_calculated as profit_calculated , " +
                            "Sum(per_acre_cost) as per_acre_cost from crop left outer join cost on " +
                            "crop._id = crop";
                }

                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query,selectionArgs);

                break;
            // Also a single aggregated row for the same reason: SUM without GROUP BY collapses
            // every matched crop and cost row into one. The selection should therefore narrow to
            // one crop for the price, yield, acre and cost values to belong together.
            case CROP_FOR_PROFIT_CODE:

                query = "select " +
                        "crop._id as _id , " +
                        "value as crop_name , " +
                        "local_path as thumb_photo_id , " +
                        "selected as selected , " +
                        "price_per_quintal as price_per_quintal , " +
                        "quintal_per_acre as quintal_per_acre , " +
                        "acre as acre ,  " +
                        "sum( per_acre_cost)  as per_acre_cost , " +
                        "profit_calculated as profit_calculated " +
                        "from crop left outer join translation_master on " +
                        "crop_name = translation_id " +
                        "and language_id = "+languageId+" " +
                        "left outer join medias on thumb_photo_id = medias._id " +
                        "left outer join cost on cost.crop = crop._id";
                if(selection!=null){
                    query = query +" where " + selection + " and crop.active = 1";
                }

                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);

                break;
            // Selection is appended after AND and is never bound, so it must carry literal values
            // and no '?' placeholders. Cost rows whose per_acre_cost is null are excluded, so only
            // types that already have a value come back.
            case COST_ITEM_CODE:
                query = "select _id , cost_type from cost where per_acre_cost is not null "+
                        " and " + selection;
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, null);
                break;
            case PRODUCT_TYPE_CODE:
                // Selection is not used; only active product types are returned, with their colour
                // and the translated type name. The left outer join keeps untranslated types, with
                // type null.
                query = "select product_type._id as _id , product_type.product_color , value as type from "+
                        "product_type left outer join translation_master on type = translation_id and language_id = "+languageId+
                        " where product_type.active = 1";
                // typeOrder is a column of product_type, so the display order is stored in the
                // data and not derived from the translated names.
                query = query+" order by typeOrder;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);

                break;
            // Plain single-table read of farmer rows, with the caller's projection, selection and
            // arguments passed through unchanged.
            case FARMER_CODE:
                cursor = EncryptedDbHelper.getReadableDb().query("farmer", projection, selection, selectionArgs, null, null, null);

                break;
            case CROP_TYPE_CODE:
                // Only active crop types are returned. The translation is left-joined, so
                // untranslated types stay in the result with a null name.
                query = "select crop_type._id as _id , value as crop_type from "+
                        "crop_type"+
                        " left outer join translation_master on crop_type = translation_id and language_id = "+languageId+
                        " where crop_type.active = 1";

                // SQLite resolves an ORDER BY identifier to a result alias first, so this sorts by
                // the translated name aliased crop_type, not by the stored translation id.
                query = query +" order by crop_type;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);
                break;
            // The selection does not filter disorders. It is placed in the ON clause of the
            // rel_crop_nutrition_disorder join, so every active disorder is listed. photo_id is
            // filled only for disorders whose link row satisfies the selection, for example a
            // condition on an rcn column tied to one crop. Element name uses an inner join, so
            // disorders without a translated name are dropped.
            case NUTRITION_DISORDER_CODE:
                if(selection!=null){
                    query = "select C._id as _id,t1.value as element_name,t2.value as deficiency,t3.value as excess,t4.value as ammonium_toxicity,t5.value as corrective_Measures,t6.local_path as photo_id from nutrition_disorder C " +
                            "inner join translation_master t1 on C.element_name = t1.translation_id and t1.language_id = " + languageId +
                            " left outer join translation_master t2 on C.deficiency = t2.translation_id and t2.language_id = " + languageId +
                            " left outer join translation_master t3 on C.excess = t3.translation_id and t3.language_id = " + languageId +
                            " left outer join translation_master t4 on C.ammonium_toxicity = t4.translation_id and t4.language_id = " + languageId +
                            " left outer join translation_master t5 on C.corrective_Measures = t5.translation_id and t5.language_id = " + languageId +
                            " left outer join rel_crop_nutrition_disorder rcn on "+selection +" and C._id = rcn.nutrition_disorder_id"+
                            " left outer join medias t6 on rcn.nutrition_disorder_img = t6._id";
                    // The active filter is applied only on this path; the branch without a
                    // selection lists inactive disorders too.
                    query = query +" where C.active = 1";
                }else{
                    query = "select C._id as _id,t1.value as element_name,t2.value as deficiency,t3.value as excess,t4.value as ammonium_toxicity,t5.value as corrective_Measures,t6.local_path as photo_id from nutrition_disorder C " +
                            "inner join translation_master t1 on C.element_name = t1.translation_id and t1.language_id = " + languageId +
                            " left outer join translation_master t2 on C.deficiency = t2.translation_id and t2.language_id = " + languageId +
                            " left outer join translation_master t3 on C.excess = t3.translation_id and t3.language_id = " + languageId +
                            " left outer join translation_master t4 on C.ammonium_toxicity = t4.translation_id and t4.language_id = " + languageId +
                            " left outer join translation_master t5 on C.corrective_Measures = t5.translation_id and t5.language_id = " + languageId +
                            " left outer join rel_crop_nutrition_disorder rcn on "+selection +" and C._id = rcn.nutrition_disorder_id"+
                            " left outer join medias t6 on rcn.nutrition_disorder_img = t6._id";
                }


                // element_name is the translated alias, so ordering follows the current language.
                query = query +" order by element_name;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);
                break;
            case NUTRITION_DISORDER_ITEM_CODE:
                // Returns only id and translated name, for example to fill a picker of elements.
                // The inner join drops disorders that lack a name in the current language.
                query = "select nutrition_disorder._id as _id,value as element_name from "+
                        "nutrition_disorder"+
                        " inner join translation_master on element_name = translation_id and language_id = "+languageId;
                // The selection is appended to the inner join's ON clause rather than to a WHERE
                // clause. For an inner join this filters rows just the same. No active filter is
                // applied in this branch.
                if(selection!=null){
                    query = query +" and "+ selection;
                }
                query = query +" order by element_name;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);

                break;
            case REL_CROP_PEST_CODE:
                // The active test is always enforced here: a null selection becomes "active = 1 ",
                // and "crop_id = ?" becomes "crop_id = ? and active = 1 ". The trailing space
                // keeps the clause well formed whatever the platform appends to it.
                selection = selection == null ? "active = 1 " : selection+" and active = 1 ";
                cursor = EncryptedDbHelper.getReadableDb().query("rel_crop_pest", projection, selection, selectionArgs, null, null, null);
                break;
            // Plain single-table read of link rows with no active filter, unlike the rel_crop_pest
            // branch above.
            case REL_CROP_NUTRITION_DISORDER_CODE:
                cursor = EncryptedDbHelper.getReadableDb().query("rel_crop_nutrition_disorder", projection, selection, selectionArgs, null, null, null);
                break;
            case REL_PEST_IMAGE_CODE:
                // The inner join on pests drops image links whose pest row does not exist. The
                // photo path comes from medias through a left outer join, so a link without a
                // media row still returns with a null photo_id. The active filter on the link row
                // applies only when a selection is given.
                if(selection!=null) {
                    query = "select rel._id as _id," +
                            "med.local_path as photo_id " +
                            "from rel_pest_image rel " +
                            "inner join pests pst " +
                            " on rel.pest_id = pst._id " +
                            "left outer join medias med on rel.photo_id = med._id " +
                            "where " + selection + " and rel.active = 1";
                }else{
                    query = "select rel._id as _id," +
                            "med.local_path as photo_id " +
                            "from rel_pest_image rel " +
                            "inner join pests pst " +
                            " on rel.pest_id = pst._id " +
                            "left outer join medias med on rel.photo_id = med._id";
                }

                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query,selectionArgs);
                break;
            case PRODUCT_DOSAGE_WITH_WEED_CODE:
                // Starts from the crop-pest-product link table, and _id is the product id, not the
                // link id, so the cursor can hold repeated _id values when a product is linked
                // more than once. Grouping by rcpp._id keeps one row per link row. The product
                // join is a left outer join, so a link to a missing product still returns, with
                // null texts.
                if(selection!=null){
                     query = "select " +
                             "rcpp.product_detail_id as _id," +
                             "tm.value as dosage," +
                             "tm1.value as mat_name," +
                             "tm2.value as mat_feature," +
                             "tm3.value as mat_detail," +
                             "med.local_path as thumb_photo_id," +
                             "med1.local_path as photo_id " +
                             "from rel_crop_pest_product rcpp " +
                             "left outer join translation_master tm " +
                             "on tm.translation_id = rcpp.dosage_id " +
                             "and tm.language_id = "+languageId+" "+
                             "left outer join product p " +
                             "on p._id = rcpp.product_detail_id " +
                             "left outer join translation_master tm1 " +
                             "on tm1.translation_id = p.mat_name " +
                             "and tm1.language_id = "+languageId+" "+
                             "left outer join translation_master tm2 " +
                             "on tm2.translation_id = p.mat_feature " +
                             "and tm2.language_id = "+languageId+" "+
                             "left outer join translation_master tm3 " +
                             "on tm3.translation_id = p.mat_detail " +
                             "and tm3.language_id = "+languageId+" "+
                             "left outer join medias med on med._id = p.thumb_photo_id " +
                             "left outer join medias med1 on med1._id = p.photo_id";
                     // The selection may use the aliases rcpp, p, tm to tm3, med and med1, and is
                     // followed by the active test on the link row.
                     query = query +" where "+selection+" and rcpp.active = 1 group by rcpp._id";
                }else{
                    query = "select " +
                            "rcpp.product_detail_id as _id," +
                            "tm.value as dosage," +
                            "tm1.value as mat_name," +
                            "tm2.value as mat_feature," +
                            "tm3.value as mat_detail," +
                            "med.local_path as thumb_photo_id," +
                            "med1.local_path as photo_id " +
                            "from rel_crop_pest_product rcpp " +
                            "left outer join translation_master tm " +
                            "on tm.translation_id = rcpp.dosage_id " +
                            "and tm.language_id = "+languageId+" "+
                            "left outer join product p " +
                            "on p._id = rcpp.product_detail_id " +
                            "left outer join translation_master tm1 " +
                            "on tm1.translation_id = p.mat_name " +
                            "and tm1.language_id = "+languageId+" "+
                            "left outer join translation_master tm2 " +
                            "on tm2.translation_id = p.mat_feature " +
                            "and tm2.language_id = "+languageId+" "+
                            "left outer join translation_master tm3 " +
                            "on tm3.translation_id = p.mat_detail " +
                            "and tm3.language_id = "+languageId+" "+
                            "left outer join medias med on med._id = p.thumb_photo_id " +
                            "left outer join medias med1 on med1._id = p.photo_id";

                }
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);
                break;
            case PRODUCT_DOSAGE_CODE:
                // The bare min(cpp._id) column lets SQLite take pest and dosage from the link row
                // with the smallest id within each product group. Product 8, linked through ids 12
                // and 30, therefore shows the pest and dosage of link 12. This depends on SQLite's
                // handling of bare columns beside min(); removing min() would make the choice
                // arbitrary.
                query = "select  min( cpp._id) , p._id as _id," +
                        "pst_tm.value as pest," +
                        "cpp_tm.value as dosage," +
                        "p_tm.value as mat_name," +
                        "pr_tm.value as mat_detail," +
                        "prf_tm.value as mat_feature," +
                        "med.local_path as thumb_photo_id," +
                        "med1.local_path as photo_id "+
                        "from product p " +
                        "inner join translation_master p_tm on " +
                        "p_tm.translation_id = p.mat_name " +
                        "and p_tm.language_id = "+languageId+" " +
                        "inner join rel_pest_product cpp on cpp.mat_grp_id = p._id " +
                        "inner join pests pst on pst._id = cpp.pest_id " +
                        "inner join translation_master pst_tm on " +
                        "pst_tm.translation_id = pst.pest_name " +
                        "and pst_tm.language_id = "+languageId+" " +
                        "left outer join translation_master cpp_tm on " +
                        "cpp_tm.translation_id = cpp.dosage " +
                        "and cpp_tm.language_id = "+languageId+" " +
                        "left outer join medias med on med._id = p.thumb_photo_id "+
                        "left outer join medias med1 on med1._id = p.photo_id "+
                        "left outer join translation_master pr_tm on " +
                        "pr_tm.translation_id = p.mat_detail " +
                        "and pr_tm.language_id = "+languageId+" " +
                        "left outer join translation_master prf_tm on " +
                        "prf_tm.translation_id = p.mat_feature " +
                        "and prf_tm.language_id = "+languageId;
                // GROUP BY is added only with a selection. Without one, min() aggregates the whole
                // result into a single row.
                if(selection !=null){
                    query = query + " where "+selection+" and cpp.active = 1 "+
                            "and p.active = 1"+" group by p._id";
                }
                // After grouping, cpp._id refers to the chosen link row of each product, so
                // products appear in the order their first link was created.
                query = query +" order by cpp._id;";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);

                break;
            case ANTIDOTE_CODE:
                // All four text joins are left outer joins, so an antidote missing a translation
                // still appears, with null in that column.
                query = "select a._id , "+
                        "t.value as antidote_name , "+
                        "t1.value as first_aid_measures , "+
                        "t2.value as chemical_name , "+
                        "t3.value as symptom from antidote a "+
                        "left outer join translation_master t on a.antidote_name = t.translation_id and t.language_id = "+languageId+" "+
                        "left outer join translation_master t1 on a.first_aid_measures = t1.translation_id and t1.language_id = "+languageId+" "+
                        "left outer join translation_master t2 on a.chemical_name = t2.translation_id and t2.language_id = "+languageId+" "+
                        "left outer join translation_master t3 on a.symptom = t3.translation_id and t3.language_id = "+languageId;

                // The selection comes with its own " where ".
                if(selection!=null){
                    query = query + selection + " and a.active = 1";
                }else{
                    // With no selection, the WHERE clause is supplied here and contains only the
                    // active test.
                    query = query + " where a.active = 1";
                }
                // Grouping by the four stored translation ids merges antidote rows that share
                // exactly the same name, first-aid, chemical and symptom keys into one result row.
                query = query +" group by a.antidote_name , a.first_aid_measures , a.chemical_name , a.symptom";
                cursor = EncryptedDbHelper.getReadableDb().rawQuery(query, selectionArgs);
                new StringBuilder("Rows : ").append(cursor.getCount());
                break;
        }

        // Null whenever the match code had no branch above; callers must check for it before use.
        return cursor;
    }

    /**
     * The base implementation drops the signal and calls the five-argument query above, so
     * cancellation has no effect on these queries.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * Every supported code reports a directory type, including the item-style codes.
     * CROP_ITEM_CODE, CROP_CALCULATION_CODE, CROP_FOR_PROFIT_CODE, PRODUCT_ITEM_CODE and
     * COST_TYPE_ITEM_CODE have no case here and reach the default, which throws even though query
     * serves them.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        String type;

        switch (URI_MATCHER.match(uri)) {
            case CROP_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/crop";
                break;
            case PRODUCT_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/product";
            break;
            case PEST_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/pests";
            break;
            case LANGUAGE_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/languages";
            break;
            case COST_TYPE_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/cost_type";
            break;
            case TRANSLATION_MASTER_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/translation_master";
            break;
            case COST_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/cost";
            break;
            case REL_PEST_PRODUCT_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/rel_pest_product";
            break;
            // Shares the cost directory type with COST_CODE, since both address the same cost
            // table.
            case COST_ITEM_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/cost";
                break;

            case FARMER_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/farmer";
                break;

            case PRODUCT_TYPE_CODE:
                type = "type";
                break;

            case ANTIDOTE_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/antidote";
                break;

            case ANTIDOTE_GROUP_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/antidote_group";
                break;

            case NUTRITION_DISORDER_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/nutrition_disorder";
                break;

            case NUTRITION_DISORDER_ITEM_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/nutrition_disorder";
                break;

            // Both dosage views report the product type because inserts, updates and deletes
            // through them act on the product table.
            case PRODUCT_DOSAGE_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/product";
                break;
            case CROP_TYPE_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/crop_type";
                break;
            case REL_CROP_PEST_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/rel_crop_pest";
                break;
            case REL_PEST_IMAGE_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/rel_pest_image";
                break;
            case REL_CROP_PEST_PRODUCT_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/rel_crop_pest_product";
                break;
            case PRODUCT_DOSAGE_WITH_WEED_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/product";
                break;
            case REL_CROP_NUTRITION_DISORDER_CODE:
                type = "vnd.android.cursor.dir/com.torrarex.akc/rel_crop_nutrition_disorder";
                break;
            // Unknown paths throw instead of returning null, so a caller asking for the type of an
            // unregistered URI gets an exception.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return type;
    }

    /**
     * Each case inserts the values into one table and turns the new row id into a URI through that
     * table's helper. SQLite reports a failed insert as -1, which the row id > 0 tests turn into
     * SQLException. The view-only codes CROP_CALCULATION_CODE, CROP_FOR_PROFIT_CODE,
     * PRODUCT_ITEM_CODE and COST_TYPE_ITEM_CODE reach the default and throw. No change
     * notification is sent here; only bulkInsert calls notifyChange.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri returnUri = null;
        // Opened through the helper instance, so onCreate must already have stored it in
        // databaseManager.
        SQLiteDatabase db = databaseManager.openWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case CROP_ITEM_CODE:
                // id is declared at switch scope, without braces, which is why the later cases
                // wrap their own local row in braces to avoid a name clash.
                long id = db.insert("crop", null, values);
                if (id > 0) {
                    returnUri = CropTable.buildUriWithId(id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case CROP_CODE: {
                long row = db.insert("crop", null, values);
                if (row > 0) {
                    returnUri = CropTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case PEST_CODE: {
                long row = db.insert("pests", null, values);
                if (row > 0) {
                    returnUri = PestDao.getUriForId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case REL_CROP_PEST_CODE: {
                long row = db.insert("rel_crop_pest", null, values);
                if (row > 0) {
                    returnUri = CropPestRelDao.getUriForId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case REL_CROP_NUTRITION_DISORDER_CODE: {
                long row = db.insert("rel_crop_nutrition_disorder", null, values);
                if (row > 0) {
                    returnUri = CropPestRelDao.getUriForId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case REL_PEST_IMAGE_CODE:{
                long row = db.insert("rel_pest_image", null, values);
                if (row > 0) {
                    returnUri = RelPestImageContract.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case REL_PEST_PRODUCT_CODE: {
                long row = db.insert("rel_pest_product", null, values);
                if (row > 0) {
                    returnUri = RelPestProductContract.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case REL_CROP_PEST_PRODUCT_CODE: {
                long row = db.insert("rel_crop_pest_product", null, values);
                if (row > 0) {
                    returnUri = CropPestProductRelTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case PRODUCT_CODE: {
                long row = db.insert("product", null, values);
                if (row > 0) {
                    returnUri = ProductDao.getUriForId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            // The dosage URIs are joined views for reading, but writes through them land in the
            // product table itself, as do the update and delete branches for these codes.
            case PRODUCT_DOSAGE_CODE: {
                long row = db.insert("product", null, values);
                if (row > 0) {
                    returnUri = ProductDao.getUriForId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case PRODUCT_DOSAGE_WITH_WEED_CODE: {
                long row = db.insert("product", null, values);
                if (row > 0) {
                    returnUri = ProductDao.getUriForId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case LANGUAGE_CODE: {
                long row = db.insert("languages", null, values);
                if (row > 0) {
                    returnUri = LanguageTable.buildUri(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case COST_TYPE_CODE: {
                long row = db.insert("cost_type", null, values);
                if (row > 0) {
                    returnUri = CostTypeTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case TRANSLATION_MASTER_CODE: {
                long row = db.insert("translation_master", null, values);
                if (row > 0) {
                    returnUri = TranslationMasterContract.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case COST_CODE: {
                long row = db.insert("cost", null, values);
                if (row > 0) {
                    returnUri = CostTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case COST_ITEM_CODE: {
                long row = db.insert("cost", null, values);
                if (row > 0) {
                    returnUri = CostTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case PRODUCT_TYPE_CODE: {
                long row = db.insert("product_type", null, values);
                if (row > 0) {
                    returnUri = RelPestProductContract.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case FARMER_CODE:{
                long row = db.insert("farmer",null, values);
                if(row >0){
                    returnUri = FarmerTable.buildUri(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case CROP_TYPE_CODE:{
                long row = db.insert("crop_type",null, values);
                if(row >0){
                    returnUri = CropTypeTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            break;
            case ANTIDOTE_GROUP_CODE:{
                long row = db.insert("antidote_group",null, values);
                if(row >0){
                    returnUri = CropTypeTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }

            }
            break;
            case ANTIDOTE_CODE:{
                long row = db.insert("antidote",null, values);
                if(row >0){
                    returnUri = CropTypeTable.buildUriWithId(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }

            }
            break;
            case NUTRITION_DISORDER_CODE:{
                long row = db.insert("nutrition_disorder",null, values);
                if(row >0){
                    returnUri = NutritionDisorderTable.buildUri(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }

            }
            break;
            case NUTRITION_DISORDER_ITEM_CODE:{
                long row = db.insert("nutrition_disorder",null, values);
                if(row >0){
                    returnUri = NutritionDisorderTable.buildUri(row);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }

            }
            break;
            // Unlike query, which returns null for an unhandled code, every write method rejects
            // an unknown URI with an exception.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return returnUri;
    }

    /**
     * The table is chosen by match code, and the caller's selection and arguments are passed
     * through unchanged. Item URIs such as crop/5 do not narrow the delete by their path, so the
     * selection must name the row. A null selection deletes every row of that table. The count
     * comes straight from the database call, and no change notification is sent.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int row = 0;
        // Writes use the helper instance from onCreate, while reads use the static readable
        // database.
        SQLiteDatabase database = databaseManager.openWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CROP_ITEM_CODE:
                row = database.delete("crop", selection, selectionArgs);
                break;
            case CROP_CODE:
                row = database.delete("crop", selection, selectionArgs);
                break;
            case PEST_CODE:
                row = database.delete("pests", selection, selectionArgs);
                break;
            case PRODUCT_DOSAGE_CODE:
                row = database.delete("product", selection, selectionArgs);
                break;
            case LANGUAGE_CODE:
                row = database.delete("languages", selection, selectionArgs);
                break;
            case COST_TYPE_CODE:
                row = database.delete("cost_type", selection, selectionArgs);
                break;
            case TRANSLATION_MASTER_CODE:
                row = database.delete("translation_master", selection, selectionArgs);
                break;
            case COST_CODE:
                row = database.delete("cost", selection, selectionArgs);
                break;
            case REL_PEST_PRODUCT_CODE:
                row = database.delete("rel_pest_product", selection, selectionArgs);
                break;
            case COST_ITEM_CODE:
                row = database.delete("cost", selection, selectionArgs);
                break;
            case PRODUCT_CODE:
                row = database.delete("product", selection, selectionArgs);
                break;
            case PRODUCT_TYPE_CODE:
                row = database.delete("product_type", selection, selectionArgs);
                break;
            case FARMER_CODE:
                row = database.delete("farmer", selection, selectionArgs);
                break;
            case CROP_TYPE_CODE:
                row = database.delete("crop_type", selection, selectionArgs);
                break;
            case ANTIDOTE_GROUP_CODE:
                row = database.delete("antidote_group", selection, selectionArgs);
                break;
            case ANTIDOTE_CODE:
                row = database.delete("antidote", selection, selectionArgs);
                break;
            case NUTRITION_DISORDER_CODE:
                row = database.delete("nutrition_disorder", selection, selectionArgs);
                break;
            case NUTRITION_DISORDER_ITEM_CODE:
                row = database.delete("nutrition_disorder", selection, selectionArgs);
                break;
            case REL_CROP_PEST_CODE:
                row = database.delete("rel_crop_pest", selection, selectionArgs);
                break;
            case REL_PEST_IMAGE_CODE:
                row = database.delete("rel_pest_image", selection, selectionArgs);
                break;
            case REL_CROP_PEST_PRODUCT_CODE:
                row = database.delete("rel_crop_pest_product", selection, selectionArgs);
                break;
            case PRODUCT_DOSAGE_WITH_WEED_CODE:
                row = database.delete("product", selection, selectionArgs);
                break;
            case REL_CROP_NUTRITION_DISORDER_CODE:
                row = database.delete("rel_crop_nutrition_disorder", selection, selectionArgs);
                break;
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return row;
    }

    /**
     * Same pattern as delete: table by match code, selection passed through, and no narrowing by
     * the URI path. A null selection updates every row of the table. NUTRITION_DISORDER_ITEM_CODE,
     * PRODUCT_ITEM_CODE, CROP_CALCULATION_CODE, CROP_FOR_PROFIT_CODE and COST_TYPE_ITEM_CODE reach
     * the default and throw.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int row = 0;
        SQLiteDatabase database = databaseManager.openWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case CROP_ITEM_CODE:
                row = database.update("crop", values, selection, selectionArgs);
                break;
            case CROP_CODE:
                row = database.update("crop", values, selection, selectionArgs);
                break;
            case REL_PEST_PRODUCT_CODE:
                row = database.update("rel_pest_product", values, selection, selectionArgs);
                break;
            case PEST_CODE:
                row = database.update("pests", values, selection, selectionArgs);
                break;
            case PRODUCT_DOSAGE_CODE:
                row = database.update("product", values, selection, selectionArgs);
                break;
            case LANGUAGE_CODE:
                row = database.update("languages", values, selection, selectionArgs);
                break;
            case COST_TYPE_CODE:
                row = database.update("cost_type", values, selection, selectionArgs);
                break;
            case TRANSLATION_MASTER_CODE:
                row = database.update("translation_master", values, selection, selectionArgs);
                break;
            case COST_CODE:
                row = database.update("cost", values, selection, selectionArgs);
                break;
            case COST_ITEM_CODE:
                row = database.update("cost", values, selection, selectionArgs);
                break;
            case PRODUCT_CODE:
                row = database.update("product", values, selection, selectionArgs);
                break;
            case PRODUCT_TYPE_CODE:
                row = database.update("product_type", values, selection, selectionArgs);
                break;
            case FARMER_CODE:
                row = database.update("farmer", values, selection, selectionArgs);
                break;
            case CROP_TYPE_CODE:
                row = database.update("crop_type", values, selection, selectionArgs);
                break;
            case ANTIDOTE_GROUP_CODE:
                row = database.update("antidote_group", values, selection, selectionArgs);
                break;
            case ANTIDOTE_CODE:
                row = database.update("antidote", values, selection, selectionArgs);
                break;
            case NUTRITION_DISORDER_CODE:
                row = database.update("nutrition_disorder", values, selection, selectionArgs);
                break;
            case REL_CROP_PEST_CODE:
                row = database.update("rel_crop_pest", values, selection, selectionArgs);
                break;
            case REL_PEST_IMAGE_CODE:
                row = database.update("rel_pest_image", values, selection, selectionArgs);
                break;
            case REL_CROP_PEST_PRODUCT_CODE:
                row = database.update("rel_crop_pest_product", values, selection, selectionArgs);
                break;
            case PRODUCT_DOSAGE_WITH_WEED_CODE:
                row = database.update("product", values, selection, selectionArgs);
                break;
            case REL_CROP_NUTRITION_DISORDER_CODE:
                row = database.update("rel_crop_nutrition_disorder", values, selection, selectionArgs);
                break;
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return row;
    }

    /**
     * The target table is resolved before any database work, so an unknown URI throws
     * IllegalArgumentException without starting a transaction. All values then go into that one
     * table inside a single transaction. The return value counts only inserts that produced a row
     * id above zero.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int row = 0;
        int matchCode = URI_MATCHER.match(uri);
        SQLiteDatabase database = databaseManager.openWritableDatabase();
        String tableName = null;
        switch (matchCode) {
            case CROP_CODE:
                tableName = "crop";
            break;
            case PEST_CODE:
                tableName = "pests";
            break;
            case LANGUAGE_CODE:
                tableName = "languages";
            break;
            case COST_TYPE_CODE:
                tableName = "cost_type";
            break;
            case TRANSLATION_MASTER_CODE:
                tableName = "translation_master";
            break;
            case REL_PEST_PRODUCT_CODE:
                tableName = "rel_pest_product";
            break;
            case PRODUCT_CODE:
                tableName = "product";
            break;
            case PRODUCT_TYPE_CODE:
                tableName = "product_type";
            break;
            case FARMER_CODE:
                tableName = "farmer";
            break;
            case PRODUCT_DOSAGE_CODE:
                tableName = "product";
            break;
            case ANTIDOTE_CODE:
                tableName = "antidote";
            break;
            case ANTIDOTE_GROUP_CODE:
                tableName = "antidote_group";
            break;

            case CROP_ITEM_CODE:
                tableName = "crop";
            break;
            case PRODUCT_ITEM_CODE:
                tableName = "product";
            break;
            case CROP_TYPE_CODE:
                tableName = "crop_type";
                break;
            case NUTRITION_DISORDER_CODE:
                tableName = "nutrition_disorder";
                break;
            case NUTRITION_DISORDER_ITEM_CODE:
                tableName = "nutrition_disorder";
                break;
            case REL_CROP_PEST_CODE:
                tableName = "rel_crop_pest";
            break;
            case REL_PEST_IMAGE_CODE:
                tableName = "rel_pest_image";
            break;
            case REL_CROP_PEST_PRODUCT_CODE:
                tableName = "rel_crop_pest_product";
            break;
            case PRODUCT_DOSAGE_WITH_WEED_CODE:
                tableName = "product";
            break;
            case REL_CROP_NUTRITION_DISORDER_CODE:
                tableName = "rel_crop_nutrition_disorder";
            break;
            // This method signals an unknown URI with IllegalArgumentException, while insert,
            // update, delete and getType throw UnsupportedOperationException.
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }

        try {
            // One transaction around the whole batch makes the inserts commit together and avoids
            // a separate commit per row.
            database.beginTransaction();
            // An insert that fails by returning -1 does not throw, so the loop simply skips it.
            // With three values where the second returns -1, row ends at 2 and the two good rows
            // are committed.
            for (ContentValues value : values)
                if (database.insert(tableName, null, value) > 0)
                    row++;

            // Reached only if no insert threw; without this mark, endTransaction rolls the whole
            // batch back.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // a failed batch is rolled back by endTransaction
        } finally {
            // Always ends the transaction, whether it committed or not, so the database is never
            // left inside an open transaction.
            database.endTransaction();
        }
        // Observers of this URI are notified after every call, even when zero rows were inserted.
        // The notification goes through the application's resolver from AKCApp, not through
        // getContext().
        AKCApp.getInstance().getContentResolver().notifyChange(uri, null);
        // Counts successful inserts only; an empty values array returns 0 after an empty committed
        // transaction.
        return row;
    }

}
