/*
 * Manages the app's unencrypted platform SQLite file at schema version 4 and the bundled image
 * files. The helper creates no tables: onCreate is empty, and onUpgrade only clears the network
 * cache and records a preference flag for the target version. extractImages unpacks images.zip
 * from the app assets into the files directory, and deleteImages removes the images folder there.
 * seedTables and updateTables fill tables through the table classes and the stored Context, as the
 * encrypted helper does.
 */
package com.torrarex.akc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrarex.akc.app.AKCApp;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.webentity.WeSyncData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PlainDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "akc.sqlite";
    private static final int DATABASE_VERSION = 4;
    private static final String TAG = PlainDbHelper.class.getSimpleName();
    private static final String IMAGES_ZIP_NAME = "images.zip";
    private static PlainDbHelper instance;
    private Context context;

    private PlainDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns null until createInstance has run; createInstance is private, so only code in this
     * class can create the helper.
     */
    public static PlainDbHelper getInstance() {
        return instance;
    }


    /**
     * Only the first call creates the helper; later calls keep the existing one and its Context.
     */
    private static void createInstance(Context context) {
        if (instance == null) {
            instance = new PlainDbHelper(context);
        }
    }

    /**
     * Deletes children before their parent, since File.delete removes a directory only when it is
     * empty. Failed deletes are ignored, so anything that cannot be removed stays on disk.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    public static void extractImages() {
        try {
            InputStream inputStream = AKCApp.getInstance().getAssets().open(IMAGES_ZIP_NAME);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Each entry is written under the app's files directory by its own name; an entry
                // images/a.png lands at files/images/a.png, which is the folder deleteImages
                // removes.
                String destination = AKCApp.getInstance().getFilesDir().getPath() + File.separator + zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    File file = new File(destination);
                    // mkdir creates only one level, so a directory entry works only when its
                    // parent already exists, for example from an earlier entry.
                    file.mkdir();
                } else {
                    // FileOutputStream replaces an existing file of the same name, so extracting
                    // again overwrites earlier images.
                    FileOutputStream fout = new FileOutputStream(destination);
                    byte[] buffer = new byte[1024];
                    int count;
                    // read returns -1 at the end of the current entry, which ends the copy; the
                    // next getNextEntry call moves on.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                    fout.flush();
                    fout.close();
                }
            }
            zipInputStream.close();
        } catch (IOException e) {
            // a failed extraction is ignored
        }
    }

    public static void deleteImages() {
        // The trailing slash does not matter to File; the path resolves to the images folder
        // inside the files directory.
        String path = AKCApp.getInstance().getFilesDir().getPath() + File.separator + "images/";
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Same insert sequence as EncryptedDbHelper.seedTables, but this one also inserts languages
     * and passes updateOnly to CropTable instead of false.
     */
    private void seedTables(WeSyncData weSyncData, boolean updateOnly) {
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
        LanguageTable.insertAll(weSyncData.getLanguages(), context);
        TranslationMasterContract.insertAll(weSyncData.getTranslationData(), context);
        CostTypeTable.bulkInsert(weSyncData.getCostTypes(), context);
        CropTable.bulkInsert(weSyncData.getCropDetails(), context, updateOnly);
        RelPestProductContract.insertAll(weSyncData.getPestProductRels(), context);
        PestDao.bulkInsert(weSyncData.getPests(), context);
        ProductTypeDao.bulkInsert(weSyncData.getProductTypes(), context);
        ProductDao.bulkInsert(weSyncData.getProductDetails(), context);
        NutritionDisorderTable.insertAll(weSyncData.getNutrients(), context);
        AntidoteGroupTable.bulkInsert(weSyncData.getAntidoteGroupTypes(), context);
        AntidoteTable.bulkInsert(weSyncData.getAntidotes(), context);
        CropPestRelDao.bulkInsert(weSyncData.getCropPestRels(), context);
        CropPestProductRelTable.insertAll(weSyncData.getCropPestProductRels(), context);
        CropNutritionDisorderRelDao.bulkInsert(weSyncData.getCropNutrientRels(), context);
    }

    /**
     * Same upsert sequence as EncryptedDbHelper.updateTables, except that updateOnly for crops
     * comes from the caller.
     */
    private void updateTables(WeSyncData weSyncData, boolean updateOnly) {
        CropTypeTable.upsert(weSyncData.getCropTypes(), context);
        LanguageTable.upsertAll(weSyncData.getLanguages(), context);
        TranslationMasterContract.upsertAll(weSyncData.getTranslationData(), context);
        CostTypeTable.upsert(weSyncData.getCostTypes(), context);
        // Crops go through bulkInsert, as in seedTables. updateOnly is passed through unchanged.
        CropTable.bulkInsert(weSyncData.getCropDetails(), context, updateOnly);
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
     * Empty, so a newly created plain file gets no tables from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs first on every upgrade, whatever the versions.
        NetworkManager.getInstance().getRequestQueue().getCache().clear();
        // Only the target version is checked. An upgrade from 1 straight to 4 sets just
        // "UpgradeToDbV4".
        switch (newVersion) {
            case 2:
                PreferenceStore.getInstance().putValue(PreferenceKeys.UPGRADE_TO_DB_V2_KEY, true);
                break;
            case 3:
                PreferenceStore.getInstance().putValue(PreferenceKeys.UPGRADE_TO_DB_V23_KEY, true);
                break;
            case 4:
                PreferenceStore.getInstance().putValue(PreferenceKeys.UPGRADE_TO_DB_V4_KEY, true);
                break;
        }
    }
}
