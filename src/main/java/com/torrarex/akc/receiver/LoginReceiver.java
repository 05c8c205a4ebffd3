/*
 * Forwards results sent to this ResultReceiver to an OnResultListener. Results that arrive while
 * no listener is set are dropped.
 */
package com.torrarex.akc.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

@SuppressLint("ParcelCreator")
public class LoginReceiver extends ResultReceiver {
    /**
     * Callers assign this field directly, since the setter is private.
     */
    public OnResultListener listener;

    public LoginReceiver(Handler handler) {
        super(handler);
    }

    private void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }

    public interface OnResultListener {
        void onResult(int resultCode, Bundle resultData);
    }
}
