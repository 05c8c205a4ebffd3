/*
 * Keeps a single SQLCipher-encrypted database helper and defines how the reference-data tables are
 * created, filled, refreshed and emptied. initialize must run before getInstance, getReadableDb or
 * MediaTable.insertMedia, since getInstance returns the static field unchanged and it is null
 * until then. onCreate builds the tables when the encrypted file is first created. seedTables
 * fills empty tables from a sync payload, updateTables merges a newer one, and resetData empties
 * them through clearTables and starts a fresh download. Table writes go through the
 * ContentResolver with the Context stored here.
 */
package com.torrarex.akc.db;

import android.content.Context;

import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.network.DataSyncTask;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.webentity.WeSyncData;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class EncryptedDbHelper extends SQLiteOpenHelper {
    public static final String ENCRYPTED_DATABASE_NAME = "akc.sqlite.encrypted";
    /**
     * An existing file at a lower version makes SQLiteOpenHelper call onUpgrade on the next open;
     * onCreate runs only when the file is new.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = EncryptedDbHelper.class.getSimpleName();
    private static final String IMAGES_ZIP_NAME = "images.zip";
    private static EncryptedDbHelper instance;
    /**
     * The Context from the first initialize call; later calls with another Context do not replace
     * it.
     */
    public Context context;

    private EncryptedDbHelper(Context context) {
        super(context, ENCRYPTED_DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static EncryptedDbHelper getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new EncryptedDbHelper(context);
        }
    }

    /**
     * Uses the same passphrase as openWritableDatabase but does not call loadLibs, so SQLCipher's
     * native libraries must already be loaded, for example by an earlier openWritableDatabase
     * call.
     */
    public static SQLiteDatabase getReadableDb() {
        return EncryptedDbHelper.getInstance().getReadableDatabase("DB_PASSPHRASE");
    }

    public final SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase.loadLibs(context);
        return EncryptedDbHelper.getInstance().getWritableDatabase("DB_PASSPHRASE");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nutrition_disorder, which has foreign keys to medias and translation_master, is created
        // after both.
        LanguageTable.createTable(db);
        TranslationMasterContract.createTable(db);
        CostTypeTable.createTable(db);
        CostTable.createTable(db);
        MediaTable.createTable(db);
        ProductTypeDao.createTable(db);
        ProductDao.createTable(db);
        PestDao.createTable(db);

        CropTypeTable.createTable(db);
        CropTable.createTable(db);
        FarmerTable.createTable(db);
        AntidoteGroupTable.createTable(db);
        AntidoteTable.createTable(db);
        NutritionDisorderTable.createTable(db);
        CropPestRelDao.createTable(db);
        RelPestProductContract.createTable(db);
        CropPestProductRelTable.createTable(db);
        CropNutritionDisorderRelDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the network response cache is cleared; no table is altered, dropped or refilled.
        NetworkManager.getInstance().getRequestQueue().getCache().clear();
    }

    /**
     * The context argument is cast to DataSyncTask.SyncListener, so a Context that does not
     * implement it throws ClassCastException after the tables have already been emptied. The task
     * itself is built with the stored context, not this argument.
     */
    private void resetData(Context context) {
        PreferenceStore.getInstance().putValue(PreferenceKeys.DATA_VERSION_CHANGED_KEY, false);
        clearTables();
        PreferenceStore.getInstance().getValue(PreferenceKeys.MOBILE_KEY, "");
        String serverUrl = "http://data.example/service/data-zip";
        DataSyncTask dataSyncTask = new DataSyncTask(this.context, (DataSyncTask.SyncListener) context, serverUrl, 3);
        dataSyncTask.execute();
    }

    /**
     * A null list among the nine read for size below throws NullPointerException before any row is
     * written. After that, a table method that throws stops the later tables, and the tables
     * already filled keep their rows.
     */
    private void seedTables(WeSyncData weSyncData) {
        // list sizes are evaluated but not reported
        new StringBuilder("CostTypes : ").append(weSyncData.getCostTypes().size());
        new StringBuilder("Crops : ").append(weSyncData.getCropDetails().size());
        new StringBuilder("Languages : ").append(weSyncData.getLanguages().size());
        new StringBuilder("Pests : ").append(weSyncData.getPests().size());
        new StringBuilder("Products : ").append(weSyncData.getProductDetails().size());
        new StringBuilder("Translations : ").append(weSyncData.getTranslationData().size());
        new StringBuilder("ProductType : ").append(weSyncData.getProductTypes().size());
        new StringBuilder("Rel Crop Pest Product : ").append(weSyncData.getCropPestProductRels().size());
        new StringBuilder("Rel Crop Nutrition : ").append(weSyncData.getCropNutrientRels().size());

        CropTypeTable.bulkInsert(weSyncData.getCropTypes(), context);
        TranslationMasterContract.insertAll(weSyncData.getTranslationData(), context);
        CostTypeTable.bulkInsert(weSyncData.getCostTypes(), context);
        // updateOnly is false when seeding and true in updateTables.
        CropTable.bulkInsert(weSyncData.getCropDetails(), context, false);
        RelPestProductContract.insertAll(weSyncData.getPestProductRels(), context);
        PestDao.bulkInsert(weSyncData.getPests(), context);
        ProductTypeDao.bulkInsert(weSyncData.getProductTypes(), context);
        ProductDao.bulkInsert(weSyncData.getProductDetails(), context);
        // Also adds one medias row per disorder with an image name, through
        // MediaTable.insertMedia, which opens the writable database from this singleton.
        NutritionDisorderTable.insertAll(weSyncData.getNutrients(), context);
        AntidoteGroupTable.bulkInsert(weSyncData.getAntidoteGroupTypes(), context);
        AntidoteTable.bulkInsert(weSyncData.getAntidotes(), context);
        CropPestRelDao.bulkInsert(weSyncData.getCropPestRels(), context);
        CropPestProductRelTable.insertAll(weSyncData.getCropPestProductRels(), context);
        CropNutritionDisorderRelDao.bulkInsert(weSyncData.getCropNutrientRels(), context);
    }

    /**
     * Runs in the same order as seedTables, with languages added. LanguageTable and
     * NutritionDisorderTable update by _id and insert when no row matched, and neither deletes
     * rows the payload leaves out. Unlike seedTables, no list sizes are read first.
     */
    private void updateTables(WeSyncData weSyncData) {
        CropTypeTable.upsert(weSyncData.getCropTypes(), context);
        LanguageTable.upsertAll(weSyncData.getLanguages(), context);
        TranslationMasterContract.upsertAll(weSyncData.getTranslationData(), context);
        CostTypeTable.upsert(weSyncData.getCostTypes(), context);
        // Crops are only updated: a crop with no stored row is not added.
        CropTable.bulkInsert(weSyncData.getCropDetails(), context, true);
        RelPestProductContract.upsertAll(weSyncData.getPestProductRels(), context);
        PestDao.upsertAll(weSyncData.getPests(), context);
        ProductTypeDao.upsertAll(weSyncData.getProductTypes(), context);
        ProductDao.upsertAll(weSyncData.getProductDetails(), context);
        NutritionDisorderTable.upsertAll(weSyncData.getNutrients(), context);
        AntidoteGroupTable.upsert(weSyncData.getAntidoteGroupTypes(), context);
        AntidoteTable.upsert(weSyncData.getAntidotes(), context);
        CropPestRelDao.upsertAll(weSyncData.getCropPestRels(), context);
        CropPestProductRelTable.upsertAll(weSyncData.getCropPestProductRels(), context);
        CropNutritionDisorderRelDao.upsertAll(weSyncData.getCropNutrientRels(), context);
    }

    /**
     * Empties each table through the ContentResolver, farmer and cost rows included, although
     * neither seedTables nor updateTables refills them. medias is not in the list, so image rows
     * remain.
     */
    private void clearTables() {
        context.getContentResolver().delete(CostTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(FarmerTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropTypeTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(LanguageTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(TranslationMasterContract.CONTENT_URI, null, null);
        context.getContentResolver().delete(CostTypeTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(RelPestProductContract.CONTENT_URI, null, null);
        context.getContentResolver().delete(PestDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(ProductTypeDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(ProductDao.PRODUCT_URI, null, null);
        context.getContentResolver().delete(NutritionDisorderTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AntidoteGroupTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AntidoteTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropPestRelDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropPestProductRelTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropNutritionDisorderRelDao.CONTENT_URI, null, null);
    }
}
