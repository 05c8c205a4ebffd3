/*
 * Covers the settings screen opened from the home account tile. The tests check a language change
 * and the crop edit it leads to, a location change that saves the village and goes home, and
 * logout. Logout clears the login flag and the farmer rows but keeps the language, then goes
 * through the splash to login. PreferenceStore and the farmer table are read directly to confirm
 * what each action stored.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.ui.CropSelectionActivity;
import com.torrarex.akc.ui.HomeScreenActivity;
import com.torrarex.akc.ui.LocationSelectionActivity;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.ui.SettingActivity;
import com.torrarex.akc.ui.SplashScreenActivity;
import com.torrarex.akc.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @After
    public void endProcess() {
        Host.endProcess();
    }

    private static SettingActivity openSettings() {
        Activity home = Host.logInToHome(StubServer.start());
        home.findViewById(R.id.rel_account).performClick();
        return Host.next(home);
    }

    @Test
    public void languageChangeShowsDataInThatLanguage() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rel_change_lang).performClick();
        // Picking dialog item 1 stores the language value 2, as the next line checks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(2, (int) (Integer) PreferenceStore.getInstance().getValue("language", 0));
        assertEquals("hi", settings.getResources().getConfiguration().locale.getLanguage());
        // The settings screen finishes itself; the next screen started is a new settings screen.
        assertTrue(settings.isFinishing());

        SettingActivity again = Host.next(settings);
        again.findViewById(R.id.rel_change_crop).performClick();
        assertTrue(shadowOf(again).peekNextStartedActivity().getBooleanExtra("edit_crop", false));
        CropSelectionActivity crops = Host.next(again);
        // The crop row is looked up by its Hindi name, so crop names now come in the chosen
        // language.
        CropSelectionJobTest.row(crops, "गेहूँ");
    }

    @Test
    public void locationChangeIsSavedAndReturnsHome() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rel_change_loc).performClick();
        // Settings opens the location picker with flag 2.
        assertEquals(2, shadowOf(settings).peekNextStartedActivity().getIntExtra("flag", 0));
        LocationSelectionActivity location = Host.next(settings);
        Button done = location.findViewById(R.id.btn_proceed);
        assertEquals(location.getString(R.string.done), done.getText().toString());
        // Done is enabled at once, as a stored location already fills the picker.
        assertTrue(done.isEnabled());

        LocationJobTest.choose(location, R.id.edt_village, "Saiyan");
        done.performClick();
        Cursor farmer = location.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
        farmer.moveToFirst();
        // The picked village's code is written to the farmer row.
        assertEquals("09010102", farmer.getString(farmer.getColumnIndex("village_code")));
        Intent home = shadowOf(location).peekNextStartedActivity();
        // Masking out the other flags checks that the home intent clears the task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(Host.next(location) instanceof HomeScreenActivity);
    }

    @Test
    public void logoutClearsDataAndShowsLogin() {
        SettingActivity settings = openSettings();
        // The language is set before logout to check that logout keeps it.
        PreferenceStore.getInstance().putValue("language", 2);
        settings.findViewById(R.id.rel_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the test waits for the next activity to start.
        Host.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        assertFalse((Boolean) PreferenceStore.getInstance().getValue("is_logged_in", false));
        assertEquals(2, (int) (Integer) PreferenceStore.getInstance().getValue("language", 0));
        // No farmer rows remain after logout.
        assertEquals(0, settings.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null).getCount());
        Activity splash = Host.next(settings);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(Host.next(splash) instanceof LoginActivity);
    }
}
