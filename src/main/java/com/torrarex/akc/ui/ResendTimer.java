/*
 * Sixty-second countdown with one-second ticks. Each tick does nothing, and when it finishes it
 * re-enables the resend button.
 */
package com.torrarex.akc.ui;

import android.os.CountDownTimer;

final class ResendTimer extends CountDownTimer {
    final LoginActivity activity;

    ResendTimer(LoginActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.setResendEnabled(true);
    }

    @Override
    public void onTick(long l) {
    }
}
