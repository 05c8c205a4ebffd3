/*
 * Sends STATUS_STARTED first and then exactly one of STATUS_SUCCESS or STATUS_ERROR. Only HTTP 200
 * and 201 count as success. Any other status, a malformed or null URL, or an I/O failure yields
 * STATUS_ERROR with an empty bundle. The request carries only the content type header set here and
 * sends no body.
 */
package com.torrarex.akc.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.torrarex.akc.constants.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs one login POST per intent on the IntentService worker thread. It reports progress
 * through the "receiver" extra, which must be present; success carries the reply under "response".
 */
public class LoginService extends IntentService {
    public static final int STATUS_STARTED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 2;
    private static final int HTTP_CREATED = 201;
    private static final int HTTP_OK = 200;
    private static final String TAG = LoginService.class
            .getSimpleName();

    public LoginService() {
        // The tag names the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // Sent before connecting so the receiver can start showing progress while the request
        // runs.
        receiver.send(STATUS_STARTED, Bundle.EMPTY);
        final String url = intent.getStringExtra("url");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(AppConstants.HTTP_METHOD_POST);
            // This limits only connecting, to 10 seconds; reading the reply uses the connection's
            // default timeout.
            connection.setConnectTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty(AppConstants.CONTENT_TYPE_HEADER, AppConstants.CONTENT_TYPE_JSON);
            connection.connect();
            // Sends the request and blocks until the status line arrives.
            final int status = connection.getResponseCode();
            if (status == HTTP_CREATED || status == HTTP_OK) {
                final StringBuilder builder = new StringBuilder();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                // readLine strips line breaks, so a multi-line body is joined without separators;
                // for example "{\n}" arrives as "{}".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                final Bundle result = new Bundle();
                result.putString("response", builder.toString());
                receiver.send(STATUS_SUCCESS, result);
            } else {
                receiver.send(STATUS_ERROR, Bundle.EMPTY);
            }
        } catch (IOException e) {
            receiver.send(STATUS_ERROR, Bundle.EMPTY);
        } finally {
            // Runs whether the request succeeded or threw. IntentService stops itself once no
            // intent is left queued.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
