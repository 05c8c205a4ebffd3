/*
 * Returns the screen from OTP entry to number entry by reversing the visibility changes made by
 * LoginActivity.showOtpInput. It also wipes all six OTP digits, so a later code starts from an
 * empty first box.
 */
package com.torrarex.akc.ui;

import android.view.View;

final class EditNumberClickListener implements View.OnClickListener {
    final LoginActivity activity;

    EditNumberClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.phoneLayout.setVisibility(View.VISIBLE);
        activity.loginButton.setVisibility(View.VISIBLE);
        activity.languageField.setVisibility(View.VISIBLE);
        activity.separatorView.setVisibility(View.VISIBLE);
        activity.otpLayout.setVisibility(View.GONE);
        activity.resendButton.setVisibility(View.GONE);
        activity.editNumberButton.setVisibility(View.GONE);
        // Clearing each field fires its own watcher, but every watcher first checks that its field
        // is non-empty, so these clears neither advance focus nor submit a code.
        activity.otpField1.setText("");
        activity.otpField2.setText("");
        activity.otpField3.setText("");
        activity.otpField4.setText("");
        activity.otpField5.setText("");
        activity.otpField6.setText("");
        activity.otpField1.requestFocus();
    }
}
