/*
 * End-to-end Robolectric test of the antidote list against a StubServer. From the home tile it
 * checks the listed count, the chemical-name search and its clear button, and then the detail
 * screen opened from the first row.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrarex.akc.ui.NutritionDisorderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AntidoteJobTest {

    @After
    public void endProcess() {
        // Runs after every test, passing or failing.
        Host.endProcess();
    }

    @Test
    public void antidoteListSearchByChemicalAndDetails() {
        Activity home = Host.logInToHome(StubServer.start());
        home.findViewById(R.id.rel_antidote).performClick();
        Activity antidotes = Host.next(home);
        RecyclerView list = antidotes.findViewById(R.id.recycler_view);
        // The child count covers rows actually laid out; the adapter count below checks the data.
        Host.waitFor(() -> list.getChildCount() == 2);
        // the server's third antidote is inactive
        assertEquals(2, list.getAdapter().getItemCount());
        EditText search = antidotes.findViewById(R.id.edt_search);
        // the antidote's own name is not searched, only the chemical's
        search.setText("atropine");
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The padded, upper-case query still finds Imidacloprid, so the search must trim and
        // ignore case.
        search.setText(" IMIDA ");
        Host.waitFor(() -> list.getChildCount() == 1);
        assertTrue(Host.texts(antidotes).contains("Imidacloprid"));
        antidotes.findViewById(R.id.img_clear).performClick();
        Host.waitFor(() -> list.getChildCount() == 2);

        // Row 0 after clearing must be Chlorpyrifos, whose texts are checked next.
        list.getChildAt(0).performClick();
        Activity details = Host.next(antidotes);
        assertTrue(details instanceof NutritionDisorderActivity);
        String shown = Host.texts(details);
        assertTrue(shown, shown.contains("Chlorpyrifos\n") && shown.contains("Sweating, watery eyes")
                && shown.contains("Move to fresh air") && shown.contains("Atropine, given by a doctor"));
        assertEquals(View.GONE, details.findViewById(R.id.txt_detail4).getVisibility());
    }
}
