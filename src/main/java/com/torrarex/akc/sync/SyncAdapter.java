/*
 * Sync adapter that dispatches work by a call id carried in the sync extras. requestSync stores
 * the caller's Context in a static field and starts a manual, expedited sync with the call id, URL
 * and crop list. onPerformSync later reads these back on the sync thread. Id 1 signals the
 * LoginActivity receiver and runs a DataSyncTask, id 2 decodes the crop list and queues a crop
 * preferences request, and id 3 runs a DataSyncTask. Because onPerformSync uses the static
 * context, requestSync must have run earlier in the same process.
 */
package com.torrarex.akc.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.network.ApiClient;
import com.torrarex.akc.network.DataSyncTask;
import com.torrarex.akc.ui.CropSelectionActivity;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.webentity.WeEditCrop;

import java.lang.reflect.Type;
import java.util.List;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    public static final int STATUS_STARTED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 2;
    private static final String TAG = SyncAdapter.class
            .getSimpleName();
    /**
     * Holds the Context from the most recent requestSync call and is shared by every sync that
     * runs afterwards.
     */
    private static Context context;

    public SyncAdapter(Context context) {
        super(context, true);
    }

    /**
     * extras must be non-null. Only its crop list entry is copied, and a missing entry is copied
     * as null.
     */
    public static void requestSync(int callId, String url, Bundle extras, Context ct) {
        context = ct;
        Bundle settingsBundle = new Bundle();
        // Manual and expedited together ask the framework to run this sync now, ignoring sync
        // settings and backoff.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        settingsBundle.putInt(AppConstants.CALL_ID_KEY, callId);
        settingsBundle.putString(AppConstants.URL_PARAM, url);
        settingsBundle.putString(CropSelectionActivity.CROP_LIST_KEY, extras.getString(CropSelectionActivity.CROP_LIST_KEY));
        ContentResolver.requestSync(getOrCreateAccount(ct),
                ct.getString(R.string.content_authority), settingsBundle);
    }

    public static void ensureAccount(Context context) {
        getOrCreateAccount(context);
    }

    /**
     * The account is identified by app_name and sync_account_type. A null password is taken to
     * mean the account is missing, so it is added with an empty password. Returns null only when
     * that add fails.
     */
    private static Account getOrCreateAccount(Context context){
        AccountManager am = ((AccountManager) context
                .getSystemService(Context.ACCOUNT_SERVICE));
        Account account = new Account(context.getString(R.string.app_name),
                context.getString(R.string.sync_account_type));
        if ((am.getPassword(account) == null
                && (!am.addAccountExplicitly(account, "", null)))) {
            return null;
        } else {
            return account;
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // A missing call id reads as 0, which matches no case, so the sync does nothing.
        int callId = extras.getInt(AppConstants.CALL_ID_KEY);
        String url = extras.getString(AppConstants.URL_PARAM);
        switch (callId) {
            case 1:
                ((LoginActivity) context).receiver.send(STATUS_STARTED, Bundle.EMPTY);
                (new DataSyncTask(context, url, 1)).execute();
                break;
            case 2:
                final ApiClient client = new ApiClient();
                final String cropListRaw = extras.getString(CropSelectionActivity.CROP_LIST_KEY);
                // The anonymous subclass keeps the generic List<WeEditCrop> type so Gson can build
                // the typed list.
                final Type cropListType = new TypeToken<List<WeEditCrop>>() {
                }.getType();
                // A null crop list string makes Gson return null instead of a list.
                JsonObjectRequest cropPreferencesRequest = client.postCropPreferences(url, new Gson().fromJson(cropListRaw, cropListType), context);
                NetworkManager.getInstance().addToQueue(cropPreferencesRequest);
                break;
            case 3:
                (new DataSyncTask(context, url, 3)).execute();
                break;
        }
    }
}
