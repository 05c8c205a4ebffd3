/*
 * Moves OTP entry from box 5 to the last box once box 5 holds text; an emptied box 5 leaves focus
 * where it is.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpAdvanceWatcher5 implements TextWatcher {
    final LoginActivity activity;

    OtpAdvanceWatcher5(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!activity.otpField5.getText().toString().equals("")) {
            // Clearing box 6 triggers OtpSubmitWatcher, whose empty check keeps it from submitting
            // until the user types the last digit.
            activity.otpField6.setText("");
            activity.otpField6.requestFocus();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
