/*
 * Receives the Boolean that ValidateOtpRequest parses from the validation reply. True starts the
 * login sync, whose status arrives in LoginActivity.onResult; false reports an invalid code and
 * lets the user retry or resend.
 */
package com.torrarex.akc.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.utils.PreferenceStore;

final class OtpResponseListener implements Response.Listener<Boolean> {
    final LoginActivity activity;

    OtpResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    private void handleOtpResult(Boolean success) {
        if (success) {
            // The trimmed number is stored before the sync begins. Progress stays up until
            // onResult receives success or error.
            PreferenceStore.getInstance().putValue(PreferenceKeys.MOBILE_KEY, activity.mobileField.getText().toString().trim());
            activity.progressDialog.show();
            SyncAdapter.requestSync(1, "http://api.agriapp.example/akc-ws/akc-data-zip", new Bundle(), activity);
        } else {
            // Only this branch clears verifying. On success it stays true, so editing the last
            // digit during the sync can't start a second validation.
            activity.verifying = false;
            activity.progressDialog.dismiss();
            Snackbar.make(activity.coordinatorLayout, activity.getResources().getString(R.string.invalid_otp), Snackbar.LENGTH_SHORT).show();
            activity.setResendEnabled(true);
        }
    }

    @Override
    public void onResponse(Boolean success) {
        handleOtpResult(success);
    }
}
