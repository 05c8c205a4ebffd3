/*
 * Drives the crop selection screen after a fresh login and location pick. The `row` helper finds
 * list rows by crop name, and the test then toggles crops, confirms, and follows the result to
 * three places: the preferences, the crop table and the stub server's upload. Each test ends by
 * resetting the app's static state through `Host.endProcess`.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.ui.CropSelectionActivity;
import com.torrarex.akc.ui.HomeScreenActivity;
import com.torrarex.akc.utils.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CropSelectionJobTest {

    @After
    public void endProcess() {
        // Clears the app's singletons so the next test starts as if the process were new.
        Host.endProcess();
    }

    /** The row of the crop with this name, scrolled into view. */
    static View row(Activity crops, String name) {
        RecyclerView list = crops.findViewById(R.id.recycle_list);
        // Waits until the adapter has data, since the list is filled after the screen opens.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            // A RecyclerView only binds rows near the visible area, so each position is scrolled
            // to before its view holder is read.
            list.scrollToPosition(position);
            Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (((TextView) row.findViewById(R.id.txt_crop)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Fails the test when no row carries the name, rather than returning null.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void firstChoiceIsSavedAndUploaded() {
        StubServer server = StubServer.start();
        Activity location = Host.logIn(server, "7012345678");
        LocationJobTest.choose(location, R.id.edt_state, "Madhya Pradesh");
        LocationJobTest.choose(location, R.id.edt_district, "Bhopal");
        LocationJobTest.choose(location, R.id.edt_tehsil, "Berasia");
        LocationJobTest.choose(location, R.id.edt_village, "Nazirabad");
        location.findViewById(R.id.btn_proceed).performClick();
        CropSelectionActivity crops = Host.next(location);

        crops.findViewById(R.id.btn_done).performClick();
        // Tapping Done with nothing chosen must only show the validation toast.
        assertEquals(crops.getString(R.string.select_crop_validation), ShadowToast.getTextOfLatestToast());

        // Each tap toggles a row: Wheat on, Green Chilli on, Wheat off, Tomato on, which leaves
        // two crops selected.
        row(crops, "Wheat").performClick();
        row(crops, "Green Chilli").performClick();
        row(crops, "Wheat").performClick();
        row(crops, "Tomato").performClick();
        // Selection is shown asynchronously, so this waits for Tomato's tick before checking that
        // Wheat's tick is gone.
        Host.waitFor(() -> row(crops, "Tomato").findViewById(R.id.img_select).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(crops, "Wheat").findViewById(R.id.img_select).getVisibility());
        crops.findViewById(R.id.btn_done).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog saves the choice and asks for a sync, which runs only when the
        // test runs it.
        Host.waitFor(Host::syncRequested);

        assertTrue((Boolean) PreferenceStore.getInstance().getValue("crop_selected", false));
        Cursor selected = crops.getContentResolver().query(CropTable.CROP_CONTENT_URI, null, "C.selected = 1", null, null);
        // Two rows are expected: Green Chilli and Tomato.
        assertEquals(2, selected.getCount());
        assertTrue(Host.next(crops) instanceof HomeScreenActivity);

        // Runs the upload the app requested; the data updated toast marks its end.
        Host.runRequestedSyncs();
        Host.waitFor(() -> crops.getString(R.string.data_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The server expects three entries, one inactive and two active, which covers the
        // deselected crop as well as the two kept.
        assertEquals("[{\"cropDetail\":{\"id\":1},\"active\":false},{\"cropDetail\":{\"id\":2},\"active\":true},"
                + "{\"cropDetail\":{\"id\":3},\"active\":true}]", server.cropPreferencesOf("7012345678"));
    }
}
