/*
 * Stand-in for Fabric's entry point (crash reporting start-up). It lets the app's start-up code run and reports
 * nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
