/*
 * Keeps one SyncAdapter for the whole process. onCreate builds it under a lock the first time, and
 * onBind returns its binder.
 */
package com.torrarex.akc.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncAdapterService extends Service {
    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (LOCK) {
            if (syncAdapter == null) {
                // Uses the application context so the shared adapter does not keep this service
                // instance alive.
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }
}
