/*
 * Covers login from the launcher: a successful login with the data download and where each number
 * leads, plus refusals of a wrong OTP, an invalid number and a download with a broken relation. It
 * also covers resending and editing the number, back, the language switch, and logout on an
 * authentication failure. Each test starts at the login screen opened by the splash screen in
 * `startAtLauncher`, and `endProcess` clears static state afterwards.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.ui.CropSelectionActivity;
import com.torrarex.akc.ui.LocationSelectionActivity;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.ui.SplashScreenActivity;
import com.torrarex.akc.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private StubServer server;
    private LoginActivity login;

    @Before
    public void startAtLauncher() {
        // A new stub server per test, and the splash screen's next screen is the login screen.
        server = StubServer.start();
        login = Host.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    @After
    public void endProcess() {
        // Clears the app's singletons so each test starts like a new process.
        Host.endProcess();
    }

    @Test
    public void loginDownloadsDataAndOpensNextScreen() {
        // the farmer of this number has a stored location, so crop selection comes next
        assertTrue(Host.logIn(server, "9876543210") instanceof CropSelectionActivity);
        // The login flag is stored only after the data download succeeds.
        assertTrue((Boolean) PreferenceStore.getInstance().getValue("is_logged_in", false));
        // equal values are stored unlike, each under its own IV
        SharedPreferences stored = login.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        assertNotEquals(stored.getString("is_logged_in", null), stored.getString("location_selected", null));
        Cursor farmer = login.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
        assertTrue(farmer.moveToFirst());
        assertEquals("9876543210", farmer.getString(farmer.getColumnIndex("number")));
        // Every listed table must hold at least one downloaded row.
        for (String table : new String[]{"crop_type", "translation_master", "cost_type", "crop", "medias", "rel_pest_product",
                "pests", "product_type", "product", "nutrition_disorder", "antidote_group", "antidote", "rel_crop_pest",
                "rel_crop_pest_product", "rel_crop_nutrition_disorder"}) {
            Cursor rows = EncryptedDbHelper.getReadableDb().rawQuery("select count(*) from " + table, null);
            rows.moveToFirst();
            assertTrue(table, rows.getInt(0) > 0);
        }
        Cursor crops = login.getContentResolver().query(CropTable.CROP_CONTENT_URI, null, "C.selected = 1", null, null);
        // Two crops are selected from the farmer's preferences on the server.
        assertEquals(2, crops.getCount());
    }

    @Test
    public void relationMissingItsLinkFailsTheDownload() {
        // Each pair names a relation list and the link field that is nulled on its record 1.
        String[][] links = {{"cropPestRels", "cropDetail"}, {"cropPestProductRels", "cropPestRel"}, {"cropNutrientRels", "nutrient"}};
        for (String[] link : links) {
            // `setField` returns the old value so that `finally` restores it, even when the steps
            // fail.
            JsonElement kept = server.setField(link[0], 1, link[1], null);
            try {
                Host.prepareAppFolder();
                Host.requestOtp(login, "9876543210");
                Host.typeOtp(login, server.otpFor("9876543210"));
                Host.waitFor(Host::syncRequested);
                Host.runRequestedSyncs();
                // Waits for the progress dialog to close, which happens when the download ends,
                // failed or not.
                Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            } finally {
                server.setField(link[0], 1, link[1], kept);
            }
            // A failed download must leave the user logged out.
            assertFalse(link[0], (Boolean) PreferenceStore.getInstance().getValue("is_logged_in", false));
            // A fresh login screen, as the one from this iteration has already sent its OTP.
            login = Host.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        }
    }

    @Test
    public void newNumberGoesToLocationSelection() {
        assertTrue(Host.logIn(server, "8123456789") instanceof LocationSelectionActivity);
    }

    @Test
    public void wrongOtpIsRefused() {
        Host.requestOtp(login, "9876543210");
        String otp = server.otpFor("9876543210");
        // Changes only the first digit, so the OTP is wrong: '1' becomes '2', and anything else
        // becomes '1'.
        Host.typeOtp(login, otp.charAt(0) == '1' ? "2" + otp.substring(1) : "1" + otp.substring(1));
        Host.waitFor(() -> Host.texts(login).contains(login.getString(R.string.invalid_otp)));
        // A refused OTP must not start the data download.
        assertFalse(Host.syncRequested());
    }

    @Test
    public void invalidNumberResendAndEditNumber() {
        ((EditText) login.findViewById(R.id.edt_mobile)).setText("1234567890");
        login.findViewById(R.id.btn_login).performClick();
        Host.waitFor(() -> Host.texts(login).contains(login.getString(R.string.enter_number)));
        // 1234567890 is refused on the screen itself, before any confirmation dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        Host.requestOtp(login, "9876543210");
        String first = server.otpFor("9876543210");
        // The button is enabled directly so that resend can be tapped at once.
        login.findViewById(R.id.btn_resend_otp).setEnabled(true);
        login.findViewById(R.id.btn_resend_otp).performClick();
        // Resending makes the server issue a different OTP.
        Host.waitFor(() -> !first.equals(server.otpFor("9876543210")));

        login.findViewById(R.id.btn_edit_no).performClick();
        // Editing the number returns to number entry and hides the OTP fields.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rlt_otp).getVisibility());
    }

    @Test
    public void backLeavesTheLoginScreen() {
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void languagePickerSwitchesLocale() {
        login.findViewById(R.id.edt_lang).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists two languages; item 1 stores language 2 and switches the locale to
        // Hindi.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(1);
        assertEquals(2, (int) (Integer) PreferenceStore.getInstance().getValue("language", 0));
        assertEquals("hi", login.getResources().getConfiguration().locale.getLanguage());
        assertTrue(login.isFinishing());
        // The screen finishes and starts a new login screen in the chosen language.
        assertTrue(Host.next(login) instanceof LoginActivity);
    }

    @Test
    public void authFailureLogsOut() {
        PreferenceStore.getInstance().putValue("is_logged_in", true);
        // The stub server refuses this token, so the first request fails authentication.
        PreferenceStore.getInstance().putValue("jwtToken", "expired");
        Activity location = Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
        location.findViewById(R.id.edt_state).performClick();
        Host.waitFor(() -> shadowOf(location).peekNextStartedActivity() != null);
        // Failing authentication sends the user back to the splash screen and clears the login
        // flag.
        assertTrue(Host.next(location) instanceof SplashScreenActivity);
        assertFalse((Boolean) PreferenceStore.getInstance().getValue("is_logged_in", false));
    }
}
