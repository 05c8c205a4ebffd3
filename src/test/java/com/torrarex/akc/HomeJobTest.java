/*
 * Checks the home screen reached by a full login. Its tiles open the right screens, and reopening
 * the app through the splash screen re-syncs. A normal reopen fetches only rows the server marks
 * changed, while a raised server database version reloads everything without losing the farmer,
 * chosen crops or languages. The helpers age the last sync time, change and read translation rows
 * directly in the encrypted database, and wait for the home screen's progress view to hide.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.ui.AntidoteActivity;
import com.torrarex.akc.ui.CropInfoActivity;
import com.torrarex.akc.ui.HomeScreenActivity;
import com.torrarex.akc.ui.MandiActivity;
import com.torrarex.akc.ui.ProductListActivity;
import com.torrarex.akc.ui.ProfitCalculatorCropSelectionActivity;
import com.torrarex.akc.ui.SettingActivity;
import com.torrarex.akc.ui.SplashScreenActivity;
import com.torrarex.akc.ui.WeatherActivity;
import com.torrarex.akc.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * JUnit makes a new test instance per test, so each test starts its own stub server here.
     */
    private final StubServer server = StubServer.start();

    @After
    public void endProcess() {
        // Restores database version 1, which the reopening test raises to 2, before the app's
        // state is cleared.
        server.setDbVersion(1);
        Host.endProcess();
    }

    @Test
    public void tilesOpenTheirScreens() {
        Activity home = Host.logInToHome(server);
        // Confirming crops unchanged from the server's must not request an upload.
        assertFalse("unchanged crops are not uploaded", Host.syncRequested());
        // `tiles` and `screens` are parallel: tile i must open `screens[i]`.
        int[] tiles = {R.id.rel_crop_problems, R.id.rel_solutions_services, R.id.rel_profit, R.id.rel_account,
                R.id.rel_weather, R.id.rel_mandi, R.id.rel_antidote};
        Class<?>[] screens = {CropInfoActivity.class, ProductListActivity.class, ProfitCalculatorCropSelectionActivity.class,
                SettingActivity.class, WeatherActivity.class, MandiActivity.class, AntidoteActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.rel_tollfree).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The toll-free tile opens the dialer with the number rather than calling.
        assertEquals("tel:1800 000 0000", dial.getDataString());
    }

    @Test
    public void reopeningSyncsChangesAndReloadsAllOnNewDbVersion() {
        Host.logInToHome(server);
        rename(1111, "Stale wheat");
        rename(1211, "Stale tomato");
        // Only 1111 is marked changed on the server, so after the reopen 1111 gets its server
        // value back and 1211 keeps the local edit.
        server.touch("translationData", 1111);
        reopenAnHourLater();
        assertEquals("Wheat", translation(1111));
        assertEquals("Stale tomato", translation(1211));

        // A new database version makes the reopen reload all data, which brings back 1211's server
        // value as well.
        server.setDbVersion(2);
        HomeScreenActivity home = reopenAnHourLater();
        assertEquals("Tomato", translation(1211));
        assertEquals(2, (int) (Integer) PreferenceStore.getInstance().getValue("dataVersion", 0));
        assertEquals(1, home.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, home.getContentResolver().query(CropTable.CROP_CONTENT_URI, null, "C.selected = 1", null, null).getCount());
        // The reload must keep the farmer row, both selected crops and the two language entries.
        assertEquals("the language picker keeps its entries", 2,
                home.getContentResolver().query(LanguageTable.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void reopeningInANewYearSyncs() {
        Host.logInToHome(server);
        rename(1111, "Stale wheat");
        Calendar lastSync = Calendar.getInstance();
        // Puts the last sync at 23:59 on the last day of the previous year.
        lastSync.set(lastSync.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 23, 59);
        PreferenceStore.getInstance().putValue("lastSyncTime", lastSync.getTimeInMillis());
        HomeScreenActivity home = Host.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // Waits both for the restored value and for the progress view to hide, so the sync has
        // finished.
        Host.waitFor(() -> "Wheat".equals(translation(1111)) && home.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
    }

    /** Opens the app from the launcher with the last sync an hour back, and waits for the home screen's sync. */
    private static HomeScreenActivity reopenAnHourLater() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // Moves the stored sync time back one hour; a value of 10:00 becomes 09:00.
        prefs.putValue("lastSyncTime", (Long) prefs.getValue("lastSyncTime", 0L) - 60 * 60 * 1000L);
        HomeScreenActivity home = Host.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // The progress view must show at once, proving a sync started on opening.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_progress).getVisibility());
        Host.waitFor(() -> home.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        return home;
    }

    private static void rename(long id, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        // Writes through the helper's database directly, bypassing the content provider.
        EncryptedDbHelper.getReadableDb().update("translation_master", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static String translation(long id) {
        Cursor row = EncryptedDbHelper.getReadableDb().rawQuery("select value from translation_master where _id = ?",
                new String[]{String.valueOf(id)});
        // Assumes the row exists; with no row, `getString` would throw.
        row.moveToFirst();
        return row.getString(0);
    }
}
