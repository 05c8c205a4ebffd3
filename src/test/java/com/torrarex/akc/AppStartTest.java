/*
 * Robolectric tests of where the launch screen sends the user. A clean first start must reach
 * login and leave behind the app's database tables, one sync account and the two seeded languages.
 * With all three progress flags true, written either through PreferenceStore or as raw strings in
 * an earlier stored form, it must reach home.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.ui.HomeScreenActivity;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.ui.SplashScreenActivity;
import com.torrarex.akc.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void endProcess() {
        Host.endProcess();
    }

    @Test
    public void firstStartSeedsAndLandsOnLogin() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(Host.next(splash) instanceof LoginActivity);

        // SQLite's and Android's bookkeeping tables are left out, so 18 counts only the app's
        // tables.
        Cursor tables = EncryptedDbHelper.getReadableDb().rawQuery("select name from sqlite_master where type = 'table'"
                + " and name not in ('android_metadata', 'sqlite_sequence')", null);
        assertEquals(18, tables.getCount());
        assertEquals(1, AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.sync_account_type)).length);
        Cursor languages = splash.getContentResolver().query(LanguageTable.CONTENT_URI, null, null, null, null);
        // Two, matching the English and Hindi rows SplashScreenActivity inserts on first start.
        assertEquals(2, languages.getCount());
    }

    @Test
    public void userWithLocationAndCropsLandsOnHome() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // These raw names must equal the PreferenceKeys values the splash screen reads, or it
        // would land on login.
        prefs.putValue("is_logged_in", true);
        prefs.putValue("location_selected", true);
        prefs.putValue("crop_selected", true);
        prefs.putValue("lastSyncTime", System.currentTimeMillis());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(Host.next(splash) instanceof HomeScreenActivity);
    }

    @Test
    public void userOfTheEarlierVersionStillLandsOnHome() {
        // "true" as the earlier version stored it, under an all-zero IV
        String storedTrue = "twPUqq1bznuqR87d/mIIKA==\n";
        // Written straight into the PreferenceStore preferences file, bypassing putValue, so the
        // test checks that getValue still reads this stored form as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE).edit()
                .putString("is_logged_in", storedTrue).putString("location_selected", storedTrue)
                .putString("crop_selected", storedTrue).commit();
        PreferenceStore.getInstance().putValue("lastSyncTime", System.currentTimeMillis());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(Host.next(splash) instanceof HomeScreenActivity);
    }
}
