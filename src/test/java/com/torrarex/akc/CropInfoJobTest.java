/*
 * Each test logs in to home against a fresh StubServer, opens the crop problems screen and follows
 * taps into its sections and detail screens. openCropInfo stores the screen's ActivityController
 * and activity in fields, so tests can pause, stop, restart, recreate or destroy it and go on
 * reading through crops. page, openItem and tabName reach into its pager, lists and tabs, while
 * waitForImages, fetched and done follow Picasso's image loading.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.ui.CropInfoActivity;
import com.torrarex.akc.ui.ImageActivity;
import com.torrarex.akc.ui.ProductDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Crop problems from the home tile: crop pages, pest details with their products, nutrition disorders, chart. */
@RunWith(RobolectricTestRunner.class)
public class CropInfoJobTest {

    private StubServer server;
    /**
     * Both are set by openCropInfo; a test that rebuilds the screen must reassign crops, since the
     * helpers read it.
     */
    private ActivityController<CropInfoActivity> controller;
    private CropInfoActivity crops;

    @Before
    public void start() {
        server = StubServer.start();
    }

    @After
    public void endProcess() {
        Host.endProcess();
    }

    /**
     * Covers tab names and images, the opened sections, the chart, and the type picker after
     * coming back from the chart.
     */
    @Test
    public void cropPagesFilterByTypeAndChart() {
        Activity home = Host.logInToHome(server);
        // the server has no image under this name
        ContentValues missing = new ContentValues();
        missing.put("local_path", "/akc-images/crops/none.png");
        // Done after login but before the screen opens, so the wheat tab asks for a path the
        // server lacks.
        EncryptedDbHelper.getReadableDb().update("medias", missing, "local_path = ?", new String[]{"/akc-images/crops/wheat.png"});
        openCropInfo(home);
        TabLayout tabs = crops.findViewById(R.id.crop_tabs);
        assertEquals("Tomato", tabName(tabs, 0));
        assertEquals("Wheat", tabName(tabs, 1));
        ImageView tomato = tabs.getTabAt(0).getCustomView().findViewById(R.id.img_crop);
        ImageView wheat = tabs.getTabAt(1).getCustomView().findViewById(R.id.img_crop);
        // Tomato must show a fetched image; for wheat it is enough that Picasso no longer holds a
        // request.
        waitForImages(() -> fetched(tomato) && done(wheat));
        // After the failed load, the wheat tab still shows the image_preview resource.
        assertEquals(R.drawable.image_preview, shadowOf(wheat.getDrawable()).getCreatedFromResId());

        View page = page(0);
        // The seed section and all four list headers are opened so their texts join the screen's
        // text.
        page.findViewById(R.id.txt_seed_for).performClick();
        for (int header : new int[]{R.id.txt_insect, R.id.txt_disease, R.id.txt_weed, R.id.txt_nutrition_disorder}) {
            page.findViewById(header).performClick();
        }
        // Only the nutrition disorder list, opened last, is awaited before the texts are read; it
        // must reach two rows, Nitrogen and Zinc.
        Host.waitFor(() -> ((RecyclerView) page.findViewById(R.id.recycle_nutrition_disorder)).getChildCount() == 2);
        String shown = Host.texts(crops);
        for (String text : new String[]{"Use 60-80 g seed per acre for the nursery.", "Fruit borer", "Early blight", "Nutsedge",
                "Nitrogen", "Zinc"}) {
            assertTrue(text, shown.contains(text));
        }
        assertFalse(shown.contains("Aphid"));
        // The first insect row's image must also arrive through Picasso.
        ImageView pest = ((RecyclerView) page.findViewById(R.id.recycle_insects)).getChildAt(0).findViewById(R.id.img_product);
        waitForImages(() -> fetched(pest));

        // The crop screen is paused and stopped before the chart opens, so the restart and resume
        // below act out a return from it.
        controller.pause().stop();
        page.findViewById(R.id.txt_view_chart).performClick();
        ImageActivity chart = Host.next(crops);
        ImageView image = chart.findViewById(R.id.image);
        assertEquals(R.drawable.nutrition_chart, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());

        // back from the chart: the types arrive again, and the picker still lists each type once
        controller.restart().resume();
        Host.waitFor(() -> tabs.getTabCount() == 2);
        crops.findViewById(R.id.txt_crop_type).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three entries for two crop types; index 1 is Cereals and index 2, picked next, is
        // Vegetables.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        assertEquals("Cereals", picker.getListView().getAdapter().getItem(1));
        shadowOf(picker).clickOnItem(2);
        // Vegetables leaves one tab, Tomato, and the picker's label takes the type name.
        Host.waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("Tomato", tabName(tabs, 0));
        assertEquals("Vegetables", ((TextView) crops.findViewById(R.id.txt_crop_type)).getText().toString());
    }

    /**
     * Opens Fruit borer's details and its single product, then Nutsedge's, whose product comes
     * through the crop's pest relation.
     */
    @Test
    public void pestDetailListsProductsWithDosage() {
        openCropInfo(Host.logInToHome(server));
        View page = page(0);
        page.findViewById(R.id.txt_insect).performClick();
        // The insect header is tapped first so that the list openItem waits on is shown.
        Activity insect = openItem(page, R.id.recycle_insects, 0);
        RecyclerView products = insect.findViewById(R.id.recycle_list_product);
        Host.waitFor(() -> products.getChildCount() == 1);
        String shown = Host.texts(insect);
        for (String text : new String[]{"Fruit borer", "Insect details:", "Larvae bore into the fruits and leave round holes.",
                "Neem Oil 1500 ppm", "5 ml per litre of water"}) {
            assertTrue(text, shown.contains(text));
        }
        ImageView header = insect.findViewById(R.id.img_background);
        waitForImages(() -> fetched(header));

        products.getChildAt(0).findViewById(R.id.relative_list_item).performClick();
        Activity product = Host.next(insect);
        assertTrue(product instanceof ProductDetailsActivity);
        assertTrue(Host.texts(product).contains("Neem Oil 1500 ppm"));

        // weeds take their products through the crop's own pest relation
        page.findViewById(R.id.txt_weed).performClick();
        // page still belongs to the crop screen, and openItem takes the next screen started from
        // crops, not from the insect screen.
        Activity weed = openItem(page, R.id.recycle_weeds, 0);
        RecyclerView weedProducts = weed.findViewById(R.id.recycle_list_product);
        Host.waitFor(() -> weedProducts.getChildCount() == 1);
        shown = Host.texts(weed);
        for (String text : new String[]{"Nutsedge", "Weed details:", "Pendimethalin 30% EC", "1 litre per acre before transplanting"}) {
            assertTrue(text, shown.contains(text));
        }
    }

    @Test
    public void nutritionDisorderShowsElementDetails() {
        openCropInfo(Host.logInToHome(server));
        View page = page(0);
        page.findViewById(R.id.txt_nutrition_disorder).performClick();
        Activity nitrogen = openItem(page, R.id.recycle_nutrition_disorder, 0);
        String shown = Host.texts(nitrogen);
        for (String text : new String[]{"Nitrogen", "Older leaves turn pale yellow and growth is stunted.",
                "Dark green soft growth; plants fall over easily.", "Leaf tips burn and roots turn brown.",
                "Spray 2% urea or top dress 20 kg urea per acre."}) {
            assertTrue(text, shown.contains(text));
        }
        ImageView photo = nitrogen.findViewById(R.id.img_background);
        waitForImages(() -> fetched(photo));

        // zinc has no ammonium toxicity text
        Activity zinc = openItem(page, R.id.recycle_nutrition_disorder, 1);
        // The absent text shows as "---" in txt_detail3 rather than leaving the view empty or
        // hidden.
        assertEquals("---", ((TextView) zinc.findViewById(R.id.txt_detail3)).getText().toString());
        assertTrue(Host.texts(zinc).contains("Spray 0.5% zinc sulphate with 0.25% lime."));
    }

    @Test
    public void noSelectedCropSaysSo() {
        Activity home = Host.logInToHome(server);
        ContentValues none = new ContentValues();
        none.put("selected", 0);
        // A null where clause clears selected on every crop row.
        EncryptedDbHelper.getReadableDb().update("crop", none, null, null);
        home.findViewById(R.id.rel_crop_problems).performClick();
        // Host.next is used instead of openCropInfo, which would wait for two tabs that never
        // come.
        Activity crops = Host.next(home);
        TextView text = crops.findViewById(R.id.txt_no_crop);
        Host.waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertEquals("No crops available", text.getText().toString());
    }

    /**
     * Checks that the chosen type and its pages survive a recreate, and that a screen rebuilt from
     * saved state alone shows pages that do not open their lists.
     */
    @Test
    public void turnedOrRestoredScreenKeepsItsPages() {
        openCropInfo(Host.logInToHome(server));
        crops.findViewById(R.id.txt_crop_type).performClick();
        // Item 2 is Vegetables, leaving only the Tomato tab, so the filter's survival can be seen
        // after recreate.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Host.waitFor(() -> ((TabLayout) crops.findViewById(R.id.crop_tabs)).getTabCount() == 1);
        // recreate makes a new activity instance; crops is reassigned so later lookups use it.
        controller.recreate();
        crops = controller.get();
        Host.waitFor(() -> ((TabLayout) crops.findViewById(R.id.crop_tabs)).getTabCount() == 1);
        assertEquals("Vegetables", ((TextView) crops.findViewById(R.id.txt_crop_type)).getText().toString());
        View page = crops.findViewById(R.id.nested_scroll_view);
        assertEquals("Tomato", ((TextView) page.findViewById(R.id.txt_crop_name)).getText().toString());
        page.findViewById(R.id.txt_insect).performClick();
        assertTrue(Host.texts(openItem(page, R.id.recycle_insects, 0)).contains("Fruit borer"));

        // the process ended in the background: the pages come back from the saved state alone, with
        // no crop, and a finger's tap on a list header does nothing
        Bundle state = new Bundle();
        // The bundle is filled before the old screen is torn down; the new one below gets the same
        // intent and only this bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        crops = Robolectric.buildActivity(CropInfoActivity.class, controller.getIntent()).setup(state).get();
        Host.waitFor(() -> ((TabLayout) crops.findViewById(R.id.crop_tabs)).getTabCount() == 1);
        View header = crops.findViewById(R.id.txt_insect);
        // A down and an up at (1, 1) go through the header's own touch handling, unlike
        // performClick, which calls the click listener directly.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.waitFor(() -> true);
        assertEquals(View.GONE, crops.findViewById(R.id.recycle_insects).getVisibility());
    }

    /** Opens crop problems from the home tile, keeping the screen's controller to leave it and come back. */
    private void openCropInfo(Activity home) {
        home.findViewById(R.id.rel_crop_problems).performClick();
        // setup takes the new screen through create, start and resume, and the controller is kept
        // for later lifecycle steps.
        controller = Robolectric.buildActivity(CropInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        crops = controller.get();
        TabLayout tabs = crops.findViewById(R.id.crop_tabs);
        // Returns only once both tabs exist, so callers can rely on both crop tabs being there.
        Host.waitFor(() -> tabs.getTabCount() == 2);
    }

    private View page(int position) {
        // The cast assumes the pager's adapter is a FragmentStatePagerAdapter; the page is the
        // view of the fragment its getItem returns.
        return ((FragmentStatePagerAdapter) ((ViewPager) crops.findViewById(R.id.crop_viewpager)).getAdapter()).getItem(position).getView();
    }

    /** Taps a row of an opened list: the screen that the row opens. */
    private Activity openItem(View page, int list, int row) {
        RecyclerView items = page.findViewById(list);
        // Waits for more children than row, so row 1 needs at least two laid-out rows.
        Host.waitFor(() -> items.getChildCount() > row);
        items.getChildAt(row).performClick();
        // The detail screen is the next one started from crops, so page must belong to the current
        // crop screen.
        return Host.next(crops);
    }

    /** Picasso hands its results to the main thread in batches 200 ms apart, so the clock moves on while waiting. */
    private static void waitForImages(BooleanSupplier done) {
        Host.waitFor(() -> {
            // Each poll moves the main looper's clock 200 ms forward and runs what is due, so at
            // least one batch can arrive between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    private static String tabName(TabLayout tabs, int position) {
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.txt_crop_name)).getText().toString();
    }

    /** Picasso has put a fetched image into the view (a placeholder is a plain resource drawable). */
    private static boolean fetched(ImageView view) {
        // A missing drawable counts as not fetched; only a drawable whose class is named
        // PicassoDrawable counts as fetched.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Picasso holds no request for the view any more (it was answered or failed). */
    private static boolean done(ImageView view) {
        try {
            // If Picasso has no field of this name, the test fails with an AssertionError instead
            // of waiting on a wrong answer.
            Field requests = Picasso.class.getDeclaredField("targetToAction");
            requests.setAccessible(true);
            return !((Map<?, ?>) requests.get(Picasso.with(view.getContext()))).containsKey(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
