/*
 * Downloads a zip from downloadUrl to a fixed app-data path, extracts it, reads the last extracted
 * file as JSON into WeSyncData and writes its tables into the local database through the table
 * helpers, all on the background thread. On the main thread it saves the sync time and reports to
 * the caller. syncType picks both the write mode (1 and 3 insert and also write the farmer row;
 * others upsert and flag version changes) and the callback (1 casts context to LoginActivity and
 * sends through its receiver, others call SyncListener). errorMessage and lastSyncTime are set in
 * the background and read afterwards in handleResult.
 */
package com.torrarex.akc.network;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.AntidoteGroupTable;
import com.torrarex.akc.db.AntidoteTable;
import com.torrarex.akc.db.CostTypeTable;
import com.torrarex.akc.db.CropNutritionDisorderRelDao;
import com.torrarex.akc.db.CropPestProductRelTable;
import com.torrarex.akc.db.CropPestRelDao;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.CropTypeTable;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.db.NutritionDisorderTable;
import com.torrarex.akc.db.PestDao;
import com.torrarex.akc.db.ProductDao;
import com.torrarex.akc.db.ProductTypeDao;
import com.torrarex.akc.db.RelPestProductContract;
import com.torrarex.akc.db.TranslationMasterContract;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.utils.StreamUtils;
import com.torrarex.akc.utils.UiHelper;
import com.torrarex.akc.utils.ZipUtils;
import com.torrarex.akc.webentity.WeEditCrop;
import com.torrarex.akc.webentity.WeFarmer;
import com.torrarex.akc.webentity.WeSyncData;

import net.lingala.zip4j.exception.ZipException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

/**
 * Class handles API calls for data sync
 */

public class DataSyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = DataSyncTask.class.getSimpleName();

    /**
     * Must be a LoginActivity when syncType is 1, because handleResult casts it to reach the
     * receiver.
     */
    private Context context;
    private EncryptedDbHelper database;

    private String downloadUrl;
    private int syncType;
    /**
     * The same path is written by downloadZipFile and read back by parseSyncData.
     */
    private String zipFileName = "sync.zip";
    private String zipFilePath = "data/data/com.torrarex.akc/" + zipFileName;
    /**
     * Set only inside parseSyncData when the JSON deserializes to data, then saved in
     * handleResult.
     */
    private Long lastSyncTime;
    /**
     * Starts empty. It reaches the caller only for syncType 1, in the "error" bundle entry.
     */
    private String errorMessage="";

    // Interface interacting with calling activities
    private SyncListener listener;

    /**
     * Leaves listener null, so this form fits only syncType 1, the one path in handleResult that
     * never calls the listener.
     */
    public DataSyncTask(Context context, String downloadUrl, int syncType) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.syncType = syncType;
    }

    /**
     * Needed for any syncType other than 1, since those results go to listener.
     */
    public DataSyncTask(Context context, SyncListener listener, String downloadUrl, int syncType) {
        this.context = context;
        this.listener = listener;
        this.downloadUrl = downloadUrl;
        this.syncType = syncType;
    }

    /**
     * Returns true only when the download and the parse both succeed. If ZipException or
     * SQLException escapes, the result is false and errorMessage keeps its previous value.
     */
    private Boolean performSync()
    {
        try {
            // A failed download skips parsing entirely.
            if (downloadZipFile(downloadUrl, context)) {
                if (!parseSyncData()) {
                    errorMessage="Error in parsing file";
                    return false;
                }
            }else{
                errorMessage="Error in downloading file";
                return false;

            }
        } catch (ZipException|SQLException|android.database.SQLException e) {
            // These come only from parseSyncData, because downloadZipFile catches every exception
            // itself and returns false.
            return false;
        }
        return true;

    }

    /**
     * Runs on the main thread via onPostExecute after performSync has finished.
     */
    private void handleResult(Boolean success)
    {
        super.onPostExecute(success);
        if (success) {
            // Save the last sync time
            PreferenceStore.getInstance().putValue(PreferenceKeys.LAST_SYNC_TIME_KEY, lastSyncTime);

            // Callback to caller activity
            if (syncType == 1) {
                ((LoginActivity) context).receiver.send(SyncAdapter.STATUS_SUCCESS, Bundle.EMPTY);
            } else if (syncType == 3) {
                // syncType 3 and every other type except 1 end in the same listener call on
                // success.
                listener.onSyncSuccess();
            } else {
                listener.onSyncSuccess();
            }

        } else {
            // After a caught exception a fresh task still holds the empty initial errorMessage, so
            // the bundle carries "".
            if (syncType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("error", errorMessage);
                ((LoginActivity) context).receiver.send(SyncAdapter.STATUS_ERROR, bundle);
            } else {
                listener.onSyncFailure();
            }
        }

    }

    /**
     * Returns true only after the whole response body is copied to zipFilePath. Any exception
     * yields false.
     */
    private boolean downloadZipFile(String urlString, Context context) {
        HttpURLConnection httpConn = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            URL url = new URL(urlString);
            httpConn = (HttpURLConnection) url.openConnection();
            // Same auth header as the Volley requests, with "default" sent when no token is
            // stored.
            httpConn.setRequestProperty(AppConstants.AUTH_HEADER, (String) PreferenceStore.getInstance().getValue(PreferenceKeys.JWT_TOKEN_KEY, "default"));

            // First delete the existing file
            File filePath = new File(zipFilePath);
            // Required because the output stream opens in append mode, which would otherwise add
            // the new bytes after the previous archive.
            if (filePath.exists()) {
                filePath.delete();
            }

            in = new BufferedInputStream(httpConn.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(zipFilePath, true));

            {
                // Copies in 4096-byte chunks until read returns -1 at end of stream. Each write
                // uses bytesRead so a short final chunk isn't padded.
                byte[] buffer = new byte[4096];
                int bytesRead = -1;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }

                // The finally block still runs after this return, closing both streams and
                // disconnecting.
                return true;
            }
        } catch (Exception e) {
            // Any FileNotFoundException, from the connection's input stream or from opening the
            // output file, logs the user out and restarts.
            if(e instanceof FileNotFoundException) {
                UiHelper.logoutAndRestart(context);
            }
        } finally {
            // Closing out first flushes its buffer to the file. A failing close is ignored and
            // does not change the value already chosen.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return false;
    }

    /**
     * Parses the current JSON into the data objects.
     */
    private boolean parseSyncData() throws ZipException, SQLException {

        // Stays null if the read fails, but that path returns false before Gson sees it.
        String strResponse = null;
        try {

            // First delete the existing file
            File filePath = new File("data/data/com.torrarex.akc/" + "0.json");
            if (filePath.exists()) {
                filePath.delete();
            }

            // Extracts into the app data folder and returns the paths of the extracted files.
            List<String> paths = ZipUtils.extractZip(zipFilePath, "data/data/com.torrarex.akc/");

            String fileName = null;
            // Only the last path is kept. For example, paths ["a.json", "b.json"] means only
            // b.json is read.
            for (int index = 0; index < paths.size(); index++) {
                fileName = paths.get(index);
            }

            File file = new File(fileName);
            FileInputStream is = new FileInputStream(file);
            strResponse = StreamUtils.readStream(is);
            is.close();

        } catch (IOException e) {
            // Covers read and extraction I/O failures, which performSync reports as "Error in
            // parsing file".
            return false;
        }

        // Deserialize SyncData
        Gson gson = new Gson();
        // Gson returns null for empty input, in which case nothing is written and the method still
        // returns true.
        WeSyncData syncData = gson.fromJson(strResponse, WeSyncData.class);

        // The table helpers below receive the helper's context, while the farmer and crop rows go
        // through this task's context.
        database = EncryptedDbHelper.getInstance();
        if (syncData != null) {
            int dataVersion = syncData.getVersion();
            // Types 1 and 3 load data with bulkInsert and also write the farmer row and crop
            // selections. Other types upsert, but leave the farmer row and crop selections
            // unchanged.
            if (syncType == 1 || syncType == 3) {
                CropTypeTable.bulkInsert(syncData.getCropTypes(), database.context);
                LanguageTable.insertAll(syncData.getLanguages(), database.context);
                TranslationMasterContract.insertAll(syncData.getTranslationData(), database.context);
                CostTypeTable.bulkInsert(syncData.getCostTypes(), database.context);
                CropTable.bulkInsert(syncData.getCropDetails(), database.context, false);
                RelPestProductContract.insertAll(syncData.getPestProductRels(), database.context);
                PestDao.bulkInsert(syncData.getPests(), database.context);
                ProductTypeDao.bulkInsert(syncData.getProductTypes(), database.context);
                ProductDao.bulkInsert(syncData.getProductDetails(), database.context);
                NutritionDisorderTable.insertAll(syncData.getNutrients(), database.context);
                AntidoteGroupTable.bulkInsert(syncData.getAntidoteGroupTypes(), database.context);
                AntidoteTable.bulkInsert(syncData.getAntidotes(), database.context);
                CropPestRelDao.bulkInsert(syncData.getCropPestRels(), database.context);
                CropPestProductRelTable.insertAll(syncData.getCropPestProductRels(), database.context);
                CropNutritionDisorderRelDao.bulkInsert(syncData.getCropNutrientRels(), database.context);

                WeFarmer farmer = syncData.getFarmer();
                ContentValues values = new ContentValues();
                // Same farmer row layout as FarmerFetcher, with active and version fixed at 1.
                values.put("farmer_id", farmer.getId());
                values.put("active", 1);
                values.put("version", 1);
                values.put("number", farmer.getMobileNumber());
                // Location columns are filled only when a village is present, and that branch
                // assumes state, tehsil and district are present too.
                if (farmer.getVillage() != null) {
                    values.put("state_code", farmer.getState().getCode());
                    values.put("tehsil_code", farmer.getTehsil().getCode());
                    values.put("district_code", farmer.getDistrict().getCode());
                    values.put("village_code", farmer.getVillage().getCode());
                    values.put("state", farmer.getState().getStateName());
                    values.put("tehsil", farmer.getTehsil().getName());
                    values.put("district", farmer.getDistrict().getName());
                    values.put("village", farmer.getVillage().getName());
                    PreferenceStore.getInstance().putValue(PreferenceKeys.LOCATION_SELECTED_KEY, true);
                }
                context.getContentResolver().insert(FarmerTable.CONTENT_URI, values);

                // Runs after CropTable.bulkInsert so the crop rows being flagged already exist.
                // Each preference sets selected to 1 or 0 on the crop whose _id matches its crop
                // detail id.
                List<WeEditCrop> cropPreferences = farmer.getCropPreferences();
                if (cropPreferences != null) {
                    for (WeEditCrop cropPreference : cropPreferences) {
                        ContentValues cropValue = new ContentValues();
                        if (cropPreference.isActive()) {
                            cropValue.put("selected", 1);
                        } else {
                            cropValue.put("selected", 0);
                        }
                        // The id is concatenated into a string because selection arguments are
                        // strings.
                        context.getContentResolver().update(CropTable.CONTENT_URI, cropValue, " _id=? ", new String[]{"" + cropPreference.getCropDetail().getId()});
                    }
                }

            } else {

                // The default of -1 makes a first upsert sync with no stored version count as
                // changed. For example, stored 5 and incoming 6 sets the flag. Nothing here ever
                // clears it.
                int currentDataVersion = (int) PreferenceStore.getInstance().getValue(PreferenceKeys.DATA_VERSION_KEY, -1);
                if (currentDataVersion != dataVersion) {
                    PreferenceStore.getInstance().putValue(PreferenceKeys.DATA_VERSION_CHANGED_KEY, true);

                }
                CropTypeTable.upsert(syncData.getCropTypes(), database.context);
                LanguageTable.upsertAll(syncData.getLanguages(), database.context);
                TranslationMasterContract.upsertAll(syncData.getTranslationData(), database.context);
                CostTypeTable.upsert(syncData.getCostTypes(), database.context);
                // Crops go through bulkInsert with its flag set to true, where the fresh load
                // passes false.
                CropTable.bulkInsert(syncData.getCropDetails(), database.context, true);
                RelPestProductContract.upsertAll(syncData.getPestProductRels(), database.context);
                PestDao.upsertAll(syncData.getPests(), database.context);
                ProductTypeDao.upsertAll(syncData.getProductTypes(), database.context);
                ProductDao.upsertAll(syncData.getProductDetails(), database.context);
                NutritionDisorderTable.upsertAll(syncData.getNutrients(), database.context);
                AntidoteGroupTable.upsert(syncData.getAntidoteGroupTypes(), database.context);
                AntidoteTable.upsert(syncData.getAntidotes(), database.context);
                CropPestRelDao.upsertAll(syncData.getCropPestRels(), database.context);
                CropPestProductRelTable.upsertAll(syncData.getCropPestProductRels(), database.context);
                CropNutritionDisorderRelDao.upsertAll(syncData.getCropNutrientRels(), database.context);
            }

            // Load with new Sync Time, else this is 0 and we fetch old data on next sync call
            if (syncData.getSyncTime() != 0) {
                lastSyncTime = syncData.getSyncTime();
            } else {
                // Falls back to the device's current time in milliseconds when the server sends 0.
                lastSyncTime = Calendar.getInstance().getTimeInMillis();
            }
            // Stored for both branches, so the next upsert sync compares against this version.
            PreferenceStore.getInstance().putValue(PreferenceKeys.DATA_VERSION_KEY, dataVersion);
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Runs on the worker thread, so all network, file and database work stays off the main
        // thread.
        return performSync();
    }

    @Override
    protected void onPostExecute(Boolean success) {
    // Runs on the main thread with the value doInBackground returned.
    handleResult(success);
    }

    /**
     * Public interface to connect to calling activities
     */
    public interface SyncListener {
        public void onSyncSuccess();

        void onSyncFailure();
    }
}
