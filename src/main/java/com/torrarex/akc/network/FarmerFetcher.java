/*
 * Builds a Volley StringRequest that fetches one farmer as JSON, then writes a farmer row and the
 * crop selection flags through the content resolver, in the same layout DataSyncTask uses. Both
 * outcomes are reported through LoginActivity's receiver, so the context must be a LoginActivity.
 * The request is returned without being added to any queue.
 */
package com.torrarex.akc.network;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.utils.ErrorMessages;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.webentity.WeEditCrop;
import com.torrarex.akc.webentity.WeFarmer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Class handles API calls for fetching farmer data
 */
public class FarmerFetcher {
    final static String TAG = FarmerFetcher.class.getSimpleName();

    /**
     * The caller must enqueue the returned request. Volley then runs both listeners on the main
     * thread.
     */
    private StringRequest createFarmerRequest(String fetchUrl, final Context context) {

        final StringRequest request = new StringRequest(fetchUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty or null body skips all writes but still reports success to the
                        // receiver.
                        if (response != null && !response.isEmpty()) {
                            // TypeToken for a non-generic type gives the same result as passing
                            // WeFarmer.class.
                            Type farmerType = new TypeToken<WeFarmer>() {
                            }.getType();

                            WeFarmer farmer = new Gson().fromJson(response, farmerType);
                            ContentValues values = new ContentValues();
                            values.put("farmer_id", farmer.getId());
                            values.put("active", 1);
                            values.put("version", 1);
                            values.put("number", farmer.getMobileNumber());
                            // Location columns and the selected-location preference are set only
                            // when a village exists, which assumes state, tehsil and district
                            // exist too.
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
                            // Farmer row goes in before the crop flags are updated.
                            context.getContentResolver().insert(FarmerTable.CONTENT_URI, values);

                            // Only crop rows named in the list change. Each one gets selected set
                            // to 1 when active and 0 otherwise.
                            List<WeEditCrop> cropPreferences = farmer.getCropPreferences();
                            if (cropPreferences != null) {
                                for (WeEditCrop cropPreference : cropPreferences) {
                                    ContentValues cropValue = new ContentValues();
                                    if (cropPreference.isActive()) {
                                        cropValue.put("selected", 1);
                                    } else {
                                        cropValue.put("selected", 0);
                                    }
                                    context.getContentResolver().update(CropTable.CONTENT_URI, cropValue, " _id=? ", new String[]{cropPreference.getCropDetail().getId() + ""});
                                }
                            }

                        }
                        ((LoginActivity) context).receiver.send(SyncAdapter.STATUS_SUCCESS, Bundle.EMPTY);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same "error" bundle key as DataSyncTask, so the receiver handles both sources
                // alike.
                String errorMessage = ErrorMessages.getErrorMessage(context, error);
                Bundle bundle = new Bundle();
                bundle.putString("error", errorMessage);
                ((LoginActivity) context).receiver.send(SyncAdapter.STATUS_ERROR, bundle);

            }
        }
        );
        return request;
    }
}
