/*
 * Base for Volley POST requests that send a JSON string as a UTF-8 body and report a Boolean
 * outcome. A subclass supplies parseNetworkResponse, which must produce a Boolean, because
 * deliverResponse casts the parsed value before handing it to the success listener. Errors bypass
 * Request's own delivery and go straight to the stored error listener.
 */
package com.torrarex.akc.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

public abstract class JsonBodyRequest extends Request {
    private final String body;
    private final String charset = "utf-8";
    /**
     * Evaluated after charset at construction, giving "application/json; charset=utf-8".
     */
    private final String contentType = String.format("application/json; charset=%s", charset);
    private final Response.Listener<Boolean> listener;
    private final Response.ErrorListener errorListener;

    public JsonBodyRequest(String url, String body, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.body = body;
    }

    @Override
    protected final void deliverResponse(Object response) {
        // Throws ClassCastException if the subclass parsed anything other than a Boolean.
        notifySuccess((Boolean) response);

    }

    private void notifySuccess(Boolean response) {
        listener.onResponse(response);
    }

    @Override
    public final void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    protected final VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    public final String getBodyContentType() {
        return contentType;
    }

    @Override
    public final byte[] getBody() {
        // Returns null when no body was given, or when encoding fails after logging the problem.
        byte[] bytes = null;
        try {
            if (this.body != null)
                bytes = this.body.getBytes(charset);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", this.body, charset);
        }
        return bytes;
    }
}
