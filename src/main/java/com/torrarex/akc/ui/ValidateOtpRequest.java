/*
 * Validation request whose reply body is read as a Boolean for OtpResponseListener, while the
 * reply's auth header is stored as the session token. JsonBodyRequest handles sending; this class
 * only parses the reply.
 */
package com.torrarex.akc.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.services.JsonBodyRequest;
import com.torrarex.akc.utils.PreferenceStore;

import java.io.UnsupportedEncodingException;

final class ValidateOtpRequest extends JsonBodyRequest{
    final LoginActivity activity;

    ValidateOtpRequest(LoginActivity activity, String url, String requestBody, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Runs on every parsed reply, before the body is read, so the token is stored whether the
        // code was accepted or not.
        PreferenceStore.getInstance().putValue(PreferenceKeys.JWT_TOKEN_KEY, response.headers.get(AppConstants.AUTH_HEADER));
        Boolean parsed;

        try {
            // Boolean.valueOf gives true only for "true" in any letter case. Any other body, such
            // as "ok" or "true " with a trailing space, parses as false.
            parsed = Boolean.valueOf(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
        } catch (UnsupportedEncodingException e) {
            // If the declared charset is unsupported, the bytes are decoded with the platform
            // default instead.
            parsed = Boolean.valueOf(new String(response.data));
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
