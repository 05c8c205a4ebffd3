/*
 * Drives the mandi price screen end to end under Robolectric against StubServer: it logs in, can
 * rewrite the stored village code first, opens the screen from the home tile, then reads the
 * adapter's market list and the laid-out row views. Every read of market data goes through
 * markets(), which blocks until the adapter has dismissed its progress, so checks after a pick or
 * a reply see finished data. row() forces a layout first, because only laid-out rows have view
 * holders. The tests cover the default village, narrowing by place and crop, a server error, a
 * missing stored location and the sorting of a large reply handed straight to MandiListLoader.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrarex.akc.adapter.MandiAdapter;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.network.MandiListLoader;
import com.torrarex.akc.ui.MandiActivity;
import com.torrarex.akc.webentity.WeMandiDetails;
import com.torrarex.akc.webentity.WeMandiList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MandiJobTest {

    @After
    public void endProcess() {
        // Runs after every test, pass or fail, because JUnit calls @After methods either way.
        Host.endProcess();
    }

    /**
     * A null code keeps the village that the login stored; otherwise the new code is written
     * before the mandi tile is clicked, so the screen opens with it.
     */
    private static MandiActivity openMandi(String villageCode) {
        Activity home = Host.logInToHome(StubServer.start());
        if (villageCode != null) {
            ContentValues values = new ContentValues();
            values.put("village_code", villageCode);
            // The null selection and arguments make this update every farmer row, not one.
            home.getContentResolver().update(FarmerTable.CONTENT_URI, values, null, null);
        }
        home.findViewById(R.id.rel_mandi).performClick();
        return Host.next(home);
    }

    /** Lays the list out and returns the view of the row at this position. */
    private static View row(MandiActivity mandi, int position) {
        // measure(0, 0) passes unspecified specs; the 1000 by 20000 layout box lets every row lay
        // out, since findViewHolderForAdapterPosition gives null for an unbound position and
        // .itemView would then throw.
        mandi.recyclerView.measure(0, 0);
        mandi.recyclerView.layout(0, 0, 1000, 20000);
        return mandi.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a mandi reply, then gives the market names and their dates, newest first, one line each. */
    private static List<String> markets(MandiActivity mandi) {
        MandiAdapter adapter = (MandiAdapter) mandi.recyclerView.getAdapter();
        // Both the adapter's flag and the dialog state must settle, so a list read here belongs to
        // the reply that just ended.
        Host.waitFor(() -> adapter.dismissProgress && !adapter.progressDialog.isShowing());
        List<String> out = new ArrayList<>();
        for (WeMandiDetails market : adapter.mandiDetails) {
            // Each line reads "name distance:" followed by the date of every price, in adapter
            // order.
            StringBuilder line = new StringBuilder(market.getMandiName() + " " + market.getDistance() + ":");
            for (WeMandiList price : market.getDT()) {
                // Only characters 0 and 1 are taken, so "04-Mar-24" gives "04" and "N/A" gives
                // "N/".
                line.append(' ').append(price.getDate(), 0, 2);
            }
            out.add(line.toString());
        }
        return out;
    }

    @Test
    public void pricesOfTheFarmersVillageThenOfPickedPlacesAndCrop() {
        MandiActivity mandi = openMandi(null);
        List<String> markets = markets(mandi);
        // Markets come nearer first, and each market's dates come newest first: Agra at 54.0 has
        // five dates from 06 down to 04.
        assertEquals("[Agra 54.0: 06 06 05 05 04, Fatehabad 71.6: 06 06 05]", markets.toString());
        // Adapter position 0 is the header that holds the location pickers, so market n sits at
        // position n + 1.
        View header = row(mandi, 0);
        assertEquals("Uttar Pradesh Agra Kheragarh Jagner", text(header, R.id.txt_state) + " " + text(header, R.id.txt_district)
                + " " + text(header, R.id.txt_tehsil) + " " + text(header, R.id.txt_village));
        View agra = row(mandi, 1);
        assertEquals("(54.0 KM) ", text(agra, R.id.txt_distance));
        // Child 4 is Agra's fifth and last price card, which is why its date is the oldest, 04.
        View card = ((RecyclerView) agra.findViewById(R.id.recycle_mandi_card)).getChildAt(4);
        assertEquals("Wheat - Dara", text(card, R.id.txt_crop));
        assertEquals("04-Mar-24", text(card, R.id.txt_date));
        assertEquals(mandi.getString(R.string.price) + "Quintal", text(card, R.id.txt_unit));

        header.findViewById(R.id.lnt_state).performClick();
        Host.pick(mandi, "Madhya Pradesh");
        header = row(mandi, 0);
        // A new state resets the district to the select prompt.
        assertEquals(mandi.getString(R.string.select), text(header, R.id.txt_district));
        header.findViewById(R.id.lnt_district).performClick();
        Host.pick(mandi, "Indore");
        row(mandi, 0).findViewById(R.id.lnt_tehsil).performClick();
        Host.pick(mandi, "Sanwer");
        // The tehsil pick already reloads the prices; substring(0, 11) keeps "Sanwer 0.0:", so
        // only the name and distance are checked.
        assertEquals("Sanwer 0.0:", markets(mandi).get(0).substring(0, 11));
        row(mandi, 0).findViewById(R.id.lnt_village).performClick();
        Host.pick(mandi, "Dharampuri");
        // Once a village is picked, distances are measured from it, so Sanwer moves from 0.0 to
        // 3.8.
        assertEquals("Sanwer 3.8:", markets(mandi).get(0).substring(0, 11));
        assertEquals("Dharampuri", text(row(mandi, 0), R.id.txt_village));

        row(mandi, 0).findViewById(R.id.edt_crop).performClick();
        Host.pick(mandi, "Green Chilli");
        markets = markets(mandi);
        assertEquals(1, markets.size());
        // The crop filter leaves a single market with two dates.
        assertEquals("Indore 30.6: 06 05", markets.get(0));
        assertEquals("Green Chilli", text(row(mandi, 0), R.id.edt_crop));
    }

    @Test
    public void serverErrorShowsMandiErrorAndClosesProgress() {
        MandiActivity mandi = openMandi("99999999");   // a village the server does not know
        // Called only to wait for the failed reply to finish before the toast is read.
        markets(mandi);
        assertEquals(mandi.getString(R.string.mandi_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStoredLocationOpensWithoutACrash() {
        Activity home = Host.logInToHome(StubServer.start());
        // Deleting every farmer row leaves no stored location; the screen then sets no adapter,
        // which the null check below expects.
        home.getContentResolver().delete(FarmerTable.CONTENT_URI, null, null);
        home.findViewById(R.id.rel_mandi).performClick();
        assertNull(((MandiActivity) Host.next(home)).recyclerView.getAdapter());
    }

    /**
     * A market with many crops and days (and a date that does not parse, which goes last), and many markets at equal
     * distances (32 or more of each), still sort.
     */
    @Test
    public void largeReplySortsWithTies() {
        MandiActivity mandi = openMandi(null);
        markets(mandi);
        // The "N/A" entry is written first in the JSON, yet it must come last in M0's line.
        StringBuilder json = new StringBuilder("{\"DT\":[{\"Crop\":\"C8\",\"Date\":\"N/A\",\"Location\":\"M0\"},");
        for (int crop = 0; crop < 8; crop++) {
            for (int day = 1; day <= 5; day++) {
                // 8 crops times 5 days gives 40 dated prices for M0; with the N/A entry that makes
                // 41.
                json.append("{\"Crop\":\"C").append(crop).append("\",\"Date\":\"0").append(day).append("-Mar-24\",\"Location\":\"M0\"},");
            }
        }
        for (int m = 1; m < 40; m++) {
            // Markets M1 to M39 get distances m % 3, cycling through 0, 1 and 2, so many markets
            // tie; M0 has no Distance field and shows 0.0.
            json.append("{\"Date\":\"01-Mar-24\",\"Location\":\"M").append(m).append("\",\"Distance\":").append(m % 3).append("},");
        }
        // Turns the trailing comma into the closing bracket; the closing brace is appended on the
        // next call.
        json.setCharAt(json.length() - 1, ']');
        // Clearing earlier toasts means the null check below proves that onResponse raised none.
        ShadowToast.reset();
        // Hands the reply to the screen's own adapter directly, without a network call.
        new MandiListLoader(mandi, (MandiAdapter) mandi.recyclerView.getAdapter(), null).onResponse(json.append('}').toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> markets = markets(mandi);
        assertEquals(40, markets.size());
        // In M0's line each day appears 8 times, newest first, and the unparsed date comes last.
        assertTrue(markets.contains("M0 0.0:" + " 05".repeat(8) + " 04".repeat(8) + " 03".repeat(8) + " 02".repeat(8) + " 01".repeat(8) + " N/"));
        for (int i = 1; i < 40; i++) {
            // Field 1 is the distance text; string comparison works here because "0.0" < "1.0" <
            // "2.0" orders the same way as the numbers.
            assertTrue(markets.get(i - 1).split(" ")[1].compareTo(markets.get(i).split(" ")[1]) <= 0);
        }
    }
}
