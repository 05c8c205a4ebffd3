/*
 * Tests the location screen's chain of pickers: each field opens only after the one before it is
 * chosen, and the last choice enables proceed. After login, proceeding saves the farmer's location
 * and opens crop selection. When started as the weather screen starts it, the screen returns the
 * choice as a result and leaves the stored location alone. `choose` combines a field tap with
 * `Host.pick` and is also used by `CropSelectionJobTest`.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.ui.CropSelectionActivity;
import com.torrarex.akc.ui.LocationSelectionActivity;
import com.torrarex.akc.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    @After
    public void endProcess() {
        // Resets the app's static state after each test.
        Host.endProcess();
    }

    /** Taps the field, waits for the picker the server's list fills, and taps the row with this name. */
    static void choose(Activity activity, int field, String name) {
        // Tapping a field asks the server for its list; `Host.pick` waits for the picker that list
        // fills.
        activity.findViewById(field).performClick();
        Host.pick(activity, name);
    }

    @Test
    public void pickAfterLoginSavesAndOpensCropSelection() {
        Activity location = Host.logIn(StubServer.start(), "8123456789");
        // Right after login only the state field is enabled; district, tehsil, village and proceed
        // stay disabled.
        for (int field : new int[]{R.id.edt_district, R.id.edt_tehsil, R.id.edt_village, R.id.btn_proceed}) {
            assertFalse(location.findViewById(field).isEnabled());
        }
        choose(location, R.id.edt_state, "Uttar Pradesh");
        // Choosing a state enables the district field but not the tehsil field.
        assertTrue(location.findViewById(R.id.edt_district).isEnabled());
        assertFalse(location.findViewById(R.id.edt_tehsil).isEnabled());
        choose(location, R.id.edt_district, "Agra");
        choose(location, R.id.edt_tehsil, "Kheragarh");
        // Proceed stays disabled until a village is chosen.
        assertFalse(location.findViewById(R.id.btn_proceed).isEnabled());
        choose(location, R.id.edt_village, "Jagner");
        location.findViewById(R.id.btn_proceed).performClick();

        // Proceeding stores exactly one farmer row with the chosen village's code and the district
        // name.
        Cursor farmer = location.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
        assertEquals(1, farmer.getCount());
        farmer.moveToFirst();
        assertEquals("09010101", farmer.getString(farmer.getColumnIndex("village_code")));
        assertEquals("Agra", farmer.getString(farmer.getColumnIndex("district")));
        assertTrue((Boolean) PreferenceStore.getInstance().getValue("location_selected", false));
        assertTrue(Host.next(location) instanceof CropSelectionActivity);
    }

    @Test
    public void weatherPickReturnsChoiceAndServerErrorShowsMessage() {
        // This farmer's stored village is 09010101, which the final assertion expects to stay
        // unchanged.
        Host.logIn(StubServer.start(), "9876543210");
        // as the weather screen starts it, here with a tehsil the server no longer knows
        Intent intent = new Intent().putExtra("flag", 1).putExtra("STATE", "Uttar Pradesh").putExtra("state_code", "09")
                .putExtra("DISTRICT", "Agra").putExtra("district_code", "0901").putExtra("TEHSIL", "Old")
                .putExtra("tehsil_code", "999999").putExtra("VILLAGE", "Old").putExtra("village_code", "99999901");
        ActivityController<LocationSelectionActivity> controller = Robolectric.buildActivity(LocationSelectionActivity.class, intent).setup();
        LocationSelectionActivity location = controller.get();
        location.findViewById(R.id.edt_village).performClick();
        // The unknown tehsil code makes the server refuse the village list, so the screen shows
        // the incorrect location toast and opens no picker.
        Host.waitFor(() -> location.getString(R.string.incorrect_location_code).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(location.getFragmentManager().findFragmentByTag("Location"));

        // Choosing a known tehsil again makes the village list available.
        choose(location, R.id.edt_tehsil, "Kheragarh");
        choose(location, R.id.edt_village, "Saiyan");
        location.findViewById(R.id.btn_proceed).performClick();
        // Flag 1 makes proceed return the choice through the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        Intent result = shadowOf(location).getResultIntent();
        assertEquals("09010102", result.getStringExtra("village_code"));
        assertEquals("Kheragarh", result.getStringExtra("TEHSIL"));
        Cursor farmer = location.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
        farmer.moveToFirst();
        // The stored farmer still has the village from login, so this mode does not save the pick.
        assertEquals("09010101", farmer.getString(farmer.getColumnIndex("village_code")));
    }
}
