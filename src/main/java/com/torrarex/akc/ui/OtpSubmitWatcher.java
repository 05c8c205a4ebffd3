/*
 * Submits the code once the last OTP box gets text. It joins the six boxes into LoginActivity.otp,
 * shows progress and, unless a validation is already in flight, posts the number and code as a
 * JSON body to the validation service. Replies go to OtpResponseListener and errors to
 * OtpErrorListener, and both clear verifying on failure.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class OtpSubmitWatcher implements TextWatcher {
    final LoginActivity activity;

    OtpSubmitWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing box 6, whether from edit, resend or OtpAdvanceWatcher5, fires this watcher too;
        // the empty check makes those calls no-ops.
        if (!activity.otpField6.getText().toString().equals("")) {
            // Creating a string from all OTP fields.
            activity.otp = activity.otpField1.getText().toString();
            activity.otp += activity.otpField2.getText().toString();
            activity.otp += activity.otpField3.getText().toString();
            activity.otp += activity.otpField4.getText().toString();
            activity.otp += activity.otpField5.getText().toString();
            activity.otp += activity.otpField6.getText().toString();

            // Verify the OTP unless a verification is already running.
            activity.progressDialog.show();
            if (!activity.verifying) {
                // Set before queuing, so further edits of the last box while the request is
                // pending only show progress.
                activity.verifying = true;
                UiHelper.hideKeyboard(activity);
                try {
                    JSONObject js = new JSONObject();
                    js.put(AppConstants.MOBILE_NUMBER_KEY, activity.mobileField.getText().toString());
                    js.put(AppConstants.OTP_KEY, activity.otp);
                    // Same URL and listeners as LoginActivity.validateOtp; JsonBodyRequest posts
                    // the JSON string as the body.
                    NetworkManager.getInstance().addToQueue(new ValidateOtpRequest(activity, "http://api.agriapp.example/akc-ws/validateOTP",
                            js.toString(), new OtpResponseListener(activity), new OtpErrorListener(activity)));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
