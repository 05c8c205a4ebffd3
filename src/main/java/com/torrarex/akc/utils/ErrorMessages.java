/*
 * Turns a Volley error into a message for the user, picked from string resources by the error's
 * class. Server errors get special handling: the response body is parsed as JSON into a WeError
 * and its humanized message is preferred, and the HTTP status code decides the fallback. An auth
 * failure also logs the user out and restarts the app through UiHelper, so getErrorMessage has
 * side effects in that one case. A private helper maps server error code strings to toast
 * messages.
 */
package com.torrarex.akc.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.webentity.WeError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle volley errors and convert into user friendly errors
 */
public class ErrorMessages {

    private static String TAG = ErrorMessages.class.getSimpleName();

    private ErrorMessages() {

    }

    /**
     * Get a human readable error message
     *
     * @param context current app context
     * @param error   error occurred
     */
    public static String getErrorMessage(Context context, VolleyError error) {
        // Stays empty only when context is null, since every message comes from the context's
        // resources.
        String errorMessage = "";

        if (context != null) {
            // Set error message as general error
            errorMessage = context.getResources().getString(R.string.general_error);

            // The order of these checks matters. In Volley, NoConnectionError is a subclass of
            // NetworkError, so it must be tested first or it would get the network error message.
            if (error instanceof TimeoutError) {
                // Set error message as timeout exception
                errorMessage = context.getResources().getString(R.string.timeout_error);
            } else if (error instanceof NoConnectionError) {
                // Set error message as connection error
                errorMessage = context.getResources().getString(R.string.connection_error);
            } else if (error instanceof ParseError) {
                // Set error message as 'data not available'
                errorMessage = context.getResources().getString(R.string.data_not_available_general);
            } else if (error instanceof NetworkError) {
                // Set error message as network error
                errorMessage = context.getResources().getString(R.string.network_error);
            } else if (error instanceof ServerError) {
                // If networkResponse is null, none of the parsing runs and the general error
                // message set above is returned.
                try {
                    // Parse volley error
                    if (error.networkResponse != null) {
                        // Convert response data to string
                        String msg = new String(error.networkResponse.data, "UTF-8");
                        // Building a JSONObject first makes a malformed body fail here with
                        // JSONException, before Gson sees it.
                        JSONObject jsonObj = new JSONObject(msg);

                        // Convert string data to JSON object
                        Gson gsonObj = new Gson();
                        WeError weError = gsonObj.fromJson(jsonObj.toString(), WeError.class);
                        int errorCode = error.networkResponse.statusCode;
                        // An exception not caught by name, such as one from a null weError, lands
                        // in the empty catch below and leaves the general error message in place.
                        errorMessage = weError.getHumanizedMessage();

                        if (errorMessage != null && !errorMessage.equals("")) {
                            return errorMessage;
                        }
                        // Server is busy or crashed
                        else if (errorCode == AppConstants.HTTP_SERVER_ERROR || errorCode == 504 || errorCode == AppConstants.HTTP_BAD_REQUEST) {
                            errorMessage = context.getResources().getString(R.string.server_error);
                            return errorMessage;
                        } else {
                            errorMessage = context.getResources().getString(R.string.general_error);
                            return errorMessage;
                        }

                    }
                } catch (ClassCastException e) {
                    // A ClassCastException, an encoding failure and invalid JSON all map to
                    // server_error.
                    errorMessage = context.getResources().getString(R.string.server_error);
                } catch (UnsupportedEncodingException exception) {
                    errorMessage = context.getResources().getString(R.string.server_error);
                } catch (JSONException e) {
                    // Response body is not valid JSON
                    errorMessage = context.getResources().getString(R.string.server_error);
                } catch (Exception e) {
                }
            } else if (error instanceof AuthFailureError) {
                // logoutAndRestart casts context to Activity, so an auth failure needs an Activity
                // context here.
                errorMessage = context.getString(R.string.error_token_expired);
                // Logout user
                UiHelper.logoutAndRestart(context);
            }
        }

        return errorMessage;
    }

    /**
     * Show toast message based on the error code returned by the server
     *
     * @param context   current app context
     * @param errorCode error code
     */
    private static void showErrorToast(Context context, String errorCode) {
        // The case labels have to be compile-time String constants in AppConstants. Several codes
        // share one message, any unknown code shows the general error, and a null errorCode throws
        // NullPointerException at the switch.
        String errorMsg = "";

        switch (errorCode) {
            case AppConstants.LOC_NOT_ERROR:
                errorMsg = context.getResources().getString(R.string.location_not_found);
                break;
            case AppConstants.LAT_NOT_ERROR:
                errorMsg = context.getResources().getString(R.string.lat_long_error);
                break;
            case AppConstants.DATA_NOT_ERROR:
                errorMsg = context.getResources().getString(R.string.data_not_available);
                break;
            case AppConstants.ID_NOT_FOUND_ERROR:
                errorMsg = context.getResources().getString(R.string.incorrect_location_code);
                break;
            case AppConstants.LAT_LNG_ERROR:
                errorMsg = context.getResources().getString(R.string.lat_long_error);
                break;
            case AppConstants.CROPS_NOT_FOUND_ERROR:
                errorMsg = context.getResources().getString(R.string.crops_not_found);
                break;
            case AppConstants.LOCATION_NOT_FOUND_ERROR:
                errorMsg = context.getResources().getString(R.string.location_not_found);
                break;
            case AppConstants.NO_DATA_ERROR:
                errorMsg = context.getResources().getString(R.string.data_not_available);
                break;
            default:
                errorMsg = context.getResources().getString(R.string.general_error);
                break;
        }
        // Toast.makeText needs a thread with a Looper, normally the UI thread.
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }


}
