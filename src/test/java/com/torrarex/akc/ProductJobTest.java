/*
 * Tests the product catalogue opened from the home tile: its tabs, each tab's list, search
 * filtering, the details screen, and the return to a restarted list; a second test covers a
 * recreated screen and one rebuilt from saved state alone. Every wait goes through shown(). It
 * finds the fragment page on show and gives its product names joined by commas, "none" when the
 * empty view shows, or null before any page has a view, so a wait stays false until content
 * arrives. ActivityController keeps the list activity so its lifecycle can be driven by hand.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrarex.akc.ui.ProductListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductJobTest {

    @After
    public void endProcess() {
        Host.endProcess();
    }

    @Test
    public void catalogueTabsSearchDetailsAndReturn() {
        Activity home = Host.logInToHome(StubServer.start());
        home.findViewById(R.id.rel_solutions_services).performClick();
        // built here rather than by Host.next, so the screen can be stopped and shown again
        ActivityController<ProductListActivity> screen =
                Robolectric.buildActivity(ProductListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ProductListActivity list = screen.get();
        TabLayout tabs = list.findViewById(R.id.product_tabs);
        // The first tab, Biological, lists exactly this one product.
        Host.waitFor(() -> "Neem Oil 1500 ppm".equals(shown(list)));
        assertEquals("Biological", tabs.getTabAt(0).getText().toString());
        assertEquals("Insecticide", tabs.getTabAt(3).getText().toString());

        tabs.getTabAt(1).select();
        EditText search = list.findViewById(R.id.edt_search);
        search.setText("neem");
        // On the second tab the search "neem" matches nothing.
        Host.waitFor(() -> "none".equals(shown(list)));
        list.findViewById(R.id.img_clear).performClick();
        // Clearing the search brings back that tab's full list.
        Host.waitFor(() -> "Mancozeb 75% WP".equals(shown(list)));

        ((RecyclerView) page(list).findViewById(R.id.recycle_list_product)).getChildAt(0).performClick();
        // The list is paused and stopped before the details open, so the restart below runs the
        // path of a real return.
        screen.pause().stop();
        Activity details = Host.next(list);
        Host.waitFor(() -> Host.texts(details).contains("Early blight"));
        String table = Host.texts(details);
        // The table text is the message of the assertion, so a failure prints what was shown.
        assertTrue(table, table.contains("Mancozeb 75% WP") && table.contains("Works on many diseases")
                && table.contains("Wheat\n  Rust\n  2.5 g per litre of water") && table.contains("Tomato"));

        // back from the product: the loader hands over its used cursor again
        screen.restart().start().resume();
        Host.waitFor(() -> "Mancozeb 75% WP".equals(shown(list)));
        // Checks that the restart did not add the tabs a second time.
        assertEquals(4, tabs.getTabCount());
        search.setText("xyz");
        // Search must still filter after the restart.
        Host.waitFor(() -> "none".equals(shown(list)));
    }

    @Test
    public void turnedOrRestoredScreenListsEachTabsProducts() {
        Activity home = Host.logInToHome(StubServer.start());
        home.findViewById(R.id.rel_solutions_services).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ProductListActivity> screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        Host.waitFor(() -> "Neem Oil 1500 ppm".equals(shown(screen.get())));

        // recreate rebuilds the activity the way a configuration change would.
        screen.recreate();
        ProductListActivity list = screen.get();
        Host.waitFor(() -> "Neem Oil 1500 ppm".equals(shown(list)));
        EditText search = list.findViewById(R.id.edt_search);
        search.setText("xyz");
        Host.waitFor(() -> "none".equals(shown(list)));
        search.setText("neem");
        Host.waitFor(() -> "Neem Oil 1500 ppm".equals(shown(list)));

        // the process ended in the background: the screen comes back from its saved state alone
        Bundle state = new Bundle();
        // The state is saved before the teardown so the bundle holds what the old screen wrote
        // out.
        screen.saveInstanceState(state).pause().stop().destroy();
        // setup(state) passes the bundle as the saved instance state to a new activity built from
        // the same intent.
        ProductListActivity restored = Robolectric.buildActivity(ProductListActivity.class, intent).setup(state).get();
        Host.waitFor(() -> "Neem Oil 1500 ppm".equals(shown(restored)));
    }

    /** The fragment page on show. */
    private static View page(ProductListActivity list) {
        // Only the page on show reports a true user-visible hint; fragments whose view is not yet
        // created are skipped.
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The product names the page on show lists, or "none" where it shows that it has none. */
    private static String shown(ProductListActivity list) {
        View page = page(list);
        if (page == null) {
            return null;
        }
        // When the empty view shows, "none" is returned even if the recycler still holds old
        // children.
        if (page.findViewById(R.id.txt_no_products).getVisibility() == View.VISIBLE) {
            return "none";
        }
        RecyclerView products = page.findViewById(R.id.recycle_list_product);
        StringBuilder names = new StringBuilder();
        // Only laid-out children are read, so names of off-screen rows are not included.
        for (int i = 0; i < products.getChildCount(); i++) {
            names.append(i > 0 ? "," : "").append(((TextView) products.getChildAt(i).findViewById(R.id.txt_product_name)).getText());
        }
        return names.toString();
    }
}
