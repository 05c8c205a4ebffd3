/*
 * Service that hands the account framework the binder of an AccountAuthenticator, created in
 * onCreate before any onBind call.
 */
package com.torrarex.akc.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AKCAuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }
}
