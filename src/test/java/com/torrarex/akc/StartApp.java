/*
 * Runs the app from its splash screen with StubServer up and the app folder prepared, follows the
 * first screen the splash starts, and prints that screen's class name and texts; it asserts
 * nothing.
 */
package com.torrarex.akc;

import android.app.Activity;

import com.torrarex.akc.ui.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app the way the host would, from the
 * Application and the launcher that the manifest names, with the stand-in server running, then prints the screen it landed on and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @After
    public void endProcess() {
        Host.endProcess();
    }

    @Test
    public void start() {
        StubServer.start();
        // The folder is prepared before the splash is built so the launch finds it.
        Host.prepareAppFolder();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity screen = Host.next(splash);
        System.out.println("Landed on " + screen.getClass().getSimpleName() + "\n" + Host.texts(screen));
    }
}
