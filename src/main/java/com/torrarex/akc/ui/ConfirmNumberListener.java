/*
 * Confirm action of the send-OTP dialog. It closes the dialog, shows the activity's progress
 * dialog and asks the server to send a code to the number currently typed in the mobile field.
 */
package com.torrarex.akc.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class ConfirmNumberListener implements View.OnClickListener {
    final LoginActivity activity;
    final AlertDialog dialog;

    ConfirmNumberListener(LoginActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Progress is shown before the request is queued. requestOtp's callbacks dismiss it on a
        // "Sent Successfully" reply or on a network error.
        activity.progressDialog.show();
        activity.requestOtp(activity.mobileField.getText().toString());
    }
}
