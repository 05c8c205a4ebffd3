/*
 * Handles a failed validation request. It clears verifying so a new code can be submitted, hides
 * progress, shows a server error and enables resend straight away.
 */
package com.torrarex.akc.ui;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrarex.akc.R;

final class OtpErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    OtpErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.verifying = false;
        activity.progressDialog.dismiss();
        Snackbar.make(activity.coordinatorLayout, activity.getResources().getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
        // This does not cancel the running ResendTimer; when that timer finishes, it enables the
        // button again.
        activity.setResendEnabled(true);
    }
}
