/*
 * Resend action on the OTP screen. It shows progress, clears all six boxes and refocuses the
 * first, requests a new code for the same number, then disables resend, which restarts the
 * sixty-second timer.
 */
package com.torrarex.akc.ui;

import android.view.View;

final class ResendOtpClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ResendOtpClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.progressDialog.show();
        activity.otpField1.setText("");
        activity.otpField2.setText("");
        activity.otpField3.setText("");
        activity.otpField4.setText("");
        activity.otpField5.setText("");
        activity.otpField6.setText("");
        activity.otpField1.requestFocus();
        activity.requestOtp(activity.mobileField.getText().toString());
        activity.setResendEnabled(false);
    }
}
