/*
 * Clears the master data tables, optionally deletes cached images and then extracts the images
 * again. The work runs on a background thread while a progress dialog is shown. AsyncTask calls
 * onPreExecute, doInBackground and onPostExecute in that order, the first and last on the UI
 * thread. So the dialog appears before any work starts, and the MASTER_DATA_IMAGES_PROCESSED_KEY
 * flag is written only after the background work has returned.
 */
package com.torrarex.akc.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.AntidoteGroupTable;
import com.torrarex.akc.db.AntidoteTable;
import com.torrarex.akc.db.CostTable;
import com.torrarex.akc.db.CostTypeTable;
import com.torrarex.akc.db.CropPestProductRelTable;
import com.torrarex.akc.db.CropPestRelDao;
import com.torrarex.akc.db.CropTypeTable;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.db.MediaTable;
import com.torrarex.akc.db.NutritionDisorderTable;
import com.torrarex.akc.db.PestDao;
import com.torrarex.akc.db.PlainDbHelper;
import com.torrarex.akc.db.ProductDao;
import com.torrarex.akc.db.ProductTypeDao;
import com.torrarex.akc.db.RelPestProductContract;
import com.torrarex.akc.db.TranslationMasterContract;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Clears master data tables and processes images in background
 */

public final class DatabaseResetTask extends AsyncTask {

    /**
     * When true, doInBackground empties every master data table before the images are handled.
     */
    private boolean clearTables;
    /**
     * When true, cached images are deleted before extraction runs.
     */
    private boolean resetCache;

    private ProgressDialog progressDialog;

    private DatabaseResetTask(ProgressDialog progressDialog, boolean clearTables, boolean resetCache) {
        this.progressDialog = progressDialog;
        this.clearTables = clearTables;
        this.resetCache = resetCache;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected final Void doInBackground(Object[] params) {
        if (clearTables) {
            // All the tables are cleared through one writable handle from EncryptedDbHelper.
            SQLiteDatabase db = EncryptedDbHelper.getInstance().openWritableDatabase();
            LanguageTable.clearTable(db);
            TranslationMasterContract.clearTable(db);
            CostTypeTable.clearTable(db);
            CostTable.clearTable(db);
            MediaTable.clearTable(db);
            ProductTypeDao.clearTable(db);
            ProductDao.clearTable(db);
            PestDao.clearTable(db);
            CropTypeTable.clearTable(db);
            AntidoteGroupTable.clearTable(db);
            AntidoteTable.clearTable(db);
            NutritionDisorderTable.clearTable(db);
            CropPestRelDao.clearTable(db);
            RelPestProductContract.clearTable(db);
            CropPestProductRelTable.clearTable(db);
        }

        // Remove cached images
        if (resetCache) {
            PlainDbHelper.getInstance().deleteImages();
        }

        // Extraction runs whether or not the tables or the cache were cleared.
        PlainDbHelper.getInstance().extractImages();

        return null;
    }

    @Override
    protected final void onPostExecute(Object param) {
        // Saved through PreferenceStore, so the true is stored encrypted; if doInBackground threw,
        // this method is never reached and the flag is not written.
        PreferenceStore.getInstance().putValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, true);
        progressDialog.dismiss();
    }
}
