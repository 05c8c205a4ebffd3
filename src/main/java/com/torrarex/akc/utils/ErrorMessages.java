package com.torrarex.akc.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.s;
import com.android.volley.t;
import com.android.volley.u;
import com.torrarex.akc.R;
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
    public static String getErrorMessage(Context context, u error) {
        String errorMessage = "";

        if (context != null) {
            // Set error message as general error
            errorMessage = context.getResources().getString(R.string.general_error);

            if (error instanceof t) {
                // Set error message as timeout exception
                errorMessage = context.getResources().getString(R.string.timeout_error);
            } else if (error instanceof com.android.volley.k) {
                // Set error message as connection error
                errorMessage = context.getResources().getString(R.string.connection_error);
            } else if (error instanceof com.android.volley.l) {
                // Set error message as 'data not available'
                errorMessage = context.getResources().getString(R.string.data_not_available_general);
            } else if (error instanceof com.android.volley.i) {
                // Set error message as network error
                errorMessage = context.getResources().getString(R.string.network_error);
            } else if (error instanceof s) {
                try {
                    // Parse volley error
                    if (error.a != null) {
                        // Convert response data to string
                        String msg = new String(error.a.b, "UTF-8");
                        JSONObject jsonObj = new JSONObject(msg);

                        // Convert string data to JSON object
                        com.google.gson.e gsonObj = new com.google.gson.e();
                        WeError weError = gsonObj.a(jsonObj.toString(), WeError.class);
                        int errorCode = error.a.a;
                        errorMessage = weError.getHumanizedMessage();

                        if (errorMessage != null && !errorMessage.equals("")) {
                            return errorMessage;
                        }
                        // Server is busy or crashed
                        else if (errorCode == 500 || errorCode == 54 || errorCode == 400) {
                            errorMessage = context.getResources().getString(R.string.server_error);
                            return errorMessage;
                        } else {
                            errorMessage = context.getResources().getString(R.string.general_error);
                            return errorMessage;
                        }

                    }
                } catch (ClassCastException e) {
                    e.getMessage();
                    errorMessage = context.getResources().getString(R.string.server_error);
                } catch (UnsupportedEncodingException exception) {
                    exception.getMessage();
                    errorMessage = context.getResources().getString(R.string.server_error);
                } catch (JSONException e) {
                    e.getMessage();
                    // Response body is not valid JSON
                    errorMessage = context.getResources().getString(R.string.server_error);
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (error instanceof com.android.volley.a_2) {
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
        String errorMsg = "";

        switch (errorCode) {
            case "\"LocnotErr\"":
                errorMsg = context.getResources().getString(R.string.location_not_found);
                break;
            case "\"LatnotErr\"":
                errorMsg = context.getResources().getString(R.string.lat_long_error);
                break;
            case "\"DatanotErr\"":
                errorMsg = context.getResources().getString(R.string.data_not_available);
                break;
            case "IDNotFoundErr":
                errorMsg = context.getResources().getString(R.string.incorrect_location_code);
                break;
            case "LanLngErr":
                errorMsg = context.getResources().getString(R.string.lat_long_error);
                break;
            case "CropsNotFoundErr":
                errorMsg = context.getResources().getString(R.string.crops_not_found);
                break;
            case "LocationNotFoundErr":
                errorMsg = context.getResources().getString(R.string.location_not_found);
                break;
            case "NoData":
                errorMsg = context.getResources().getString(R.string.data_not_available);
                break;
            default:
                errorMsg = context.getResources().getString(R.string.general_error);
                break;
        }
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }


}
