/*
 * Moves OTP entry forward from the first box to the second: once box 1 holds text, box 2 is
 * cleared and focused, so one digit per box walks the user forward.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpAdvanceWatcher1 implements TextWatcher {
    final LoginActivity activity;

    OtpAdvanceWatcher1(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!activity.otpField1.getText().toString().equals("")) {
            // Clearing box 2 fires its own watcher, which sees an empty box and stops, so the
            // chain never cascades further.
            activity.otpField2.setText("");
            activity.otpField2.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
