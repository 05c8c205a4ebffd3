/*
 * Moves OTP entry from box 3 to box 4 once box 3 holds text; an emptied box 3 leaves focus where
 * it is.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class OtpAdvanceWatcher3 implements TextWatcher {
    final LoginActivity activity;

    OtpAdvanceWatcher3(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!activity.otpField3.getText().toString().equals("")) {
            // The next box is emptied before focus moves to it. Its own watcher then sees an empty
            // box and does nothing, so no chain reaction starts.
            activity.otpField4.setText("");
            activity.otpField4.requestFocus();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
