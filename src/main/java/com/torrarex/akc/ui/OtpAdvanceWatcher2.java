/*
 * Moves OTP entry from box 2 to box 3 once box 2 holds text; an emptied box 2 leaves focus where
 * it is.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpAdvanceWatcher2 implements TextWatcher {
    final LoginActivity activity;

    OtpAdvanceWatcher2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!activity.otpField2.getText().toString().equals("")) {
            // Clearing first means that retyping box 2 discards a digit previously in box 3, so
            // later digits are always entered after earlier ones.
            activity.otpField3.setText("");
            activity.otpField3.requestFocus();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
