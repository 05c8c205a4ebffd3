/*
 * Builds Volley requests that carry an auth header whose value is read from PreferenceStore under
 * the JWT token key each time Volley asks for the headers. The two static fetch methods hand their
 * request straight to the shared NetworkManager queue, and results go to the caller's listeners.
 * postCropPreferences instead builds a POST with the crop list as its JSON body and returns it
 * without queuing it, so the caller must add it to a queue. Its own listeners report the outcome
 * as a Toast when a context is given.
 */
package com.torrarex.akc.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.utils.ErrorMessages;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.webentity.WeEditCrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley API class
 */

public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();


    /***
     * Fetch Json object
     */
    public static void fetchJsonObject(String url, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Anonymous subclass so the token is read when Volley requests the headers rather than
        // when this method runs, which picks up a token stored after the request was built.
        JsonObjectRequest request = new JsonObjectRequest(url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                // With no token stored, the literal "default" is sent as the header value.
                headers.put(AppConstants.AUTH_HEADER, (String) PreferenceStore.getInstance().getValue(PreferenceKeys.JWT_TOKEN_KEY, "default"));
                return headers;
            }
        };

        // Add a request to the queue
        NetworkManager.getInstance().addToQueue(request);

    }


    /***
     * Fetch Json Array
     */
    public static void fetchJsonArray(String url, final Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {

        // Same header handling as fetchJsonObject, for endpoints whose response body is a JSON
        // array.
        JsonArrayRequest request = new JsonArrayRequest(url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put(AppConstants.AUTH_HEADER, (String) PreferenceStore.getInstance().getValue(PreferenceKeys.JWT_TOKEN_KEY, "default"));
                return headers;
            }
        };

        // Add a request to the queue
        NetworkManager.getInstance().addToQueue(request);

    }

    /**
     * Instance method, unlike the two fetchers, and it does not enqueue: nothing is sent until the
     * caller adds the returned request to a queue.
     */
    public JsonObjectRequest postCropPreferences(String updateUrl, ArrayList<WeEditCrop> cropPreferences, Context context) {

        JSONObject jsonBody = null;

        // Wraps the list in one WeEditCrop so the body is a single JSON object with the list
        // nested under its cropPreferences field.
        WeEditCrop cropPreference = new WeEditCrop();
        cropPreference.setCropPreferences(cropPreferences);

        try {
            Gson gson = new Gson();
            String strEditCrop = gson.toJson(cropPreference);
            // The Gson string is reparsed because JsonObjectRequest takes its body as a
            // JSONObject, not as a string.
            jsonBody = new JSONObject(strEditCrop);
        } catch (JSONException e) {
            // The request is then sent without a body
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, updateUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the Toast depends on context; without one, a successful update is silent.
                if (context != null)
                    Toast.makeText(context, context.getResources().getString(R.string.data_updated), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorMessage = ErrorMessages.getErrorMessage(context, error);
                if (context != null)
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Header built the same way as in the fetch methods, so the token is read at send
                // time.
                headers.put(AppConstants.AUTH_HEADER, (String) PreferenceStore.getInstance().getValue(PreferenceKeys.JWT_TOKEN_KEY, "default"));
                return headers;
            }

        };
        return request;
    }
}
