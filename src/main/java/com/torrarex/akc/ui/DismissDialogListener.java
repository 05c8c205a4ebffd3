/*
 * Cancel action of the send-OTP dialog. It only dismisses the dialog, so the typed number stays
 * editable on the login screen.
 */
package com.torrarex.akc.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final LoginActivity activity;
    final AlertDialog dialog;

    DismissDialogListener(LoginActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        dialog = alertDialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
