/*
 * Volley GET request for a URL as a string reply, sent with the stored JWT token in the auth
 * header; results go to the listeners passed in.
 */
package com.torrarex.akc.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

final class MandiRequest extends StringRequest {

    MandiRequest(String url, Response.Listener<String> response, Response.ErrorListener listener) {
        super(url, response, listener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A new map is built on every call, so a token stored after the request was created is
        // still read. When no token is stored, the header carries "default".
        final Map<String, String> headers = new HashMap<>();
        headers.put(AppConstants.AUTH_HEADER, (String) PreferenceStore.getInstance().getValue(PreferenceKeys.JWT_TOKEN_KEY, "default"));
        return headers;
    }
}
