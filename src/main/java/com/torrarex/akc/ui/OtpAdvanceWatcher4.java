/*
 * Moves OTP entry from box 4 to box 5 once box 4 holds text; an emptied box 4 leaves focus where
 * it is.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpAdvanceWatcher4 implements TextWatcher {
    final LoginActivity activity;

    OtpAdvanceWatcher4(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!activity.otpField4.getText().toString().equals("")) {
            // Clearing box 5 before focusing it means any stale digit there must be typed again,
            // keeping the six boxes filled in order.
            activity.otpField5.setText("");
            activity.otpField5.requestFocus();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
