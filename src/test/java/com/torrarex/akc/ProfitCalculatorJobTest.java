/*
 * Walks the profit calculator from the home tile. The path goes from the crop list through acreage
 * entry, which a crop that already has a result skips, to the calculator. There, cost rows are
 * saved and rebuilt, and yield and selling price give revenue, cost and profit on a green or red
 * background. Back on the resumed list, the crop shows its profit or loss. The server starts in
 * @Before so every test logs in against it. rows() waits for both crops and lays them out at a
 * fixed size, open() wraps the started activity in an ActivityController so a test can pause,
 * resume or recreate it, and saveCosts detects a reload by the first row view being replaced.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrarex.akc.ui.ProfitCalculatorAcreEntryActivity;
import com.torrarex.akc.ui.ProfitCalculatorActivity;
import com.torrarex.akc.ui.ProfitCalculatorCropSelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfitCalculatorJobTest {

    /**
     * Set fresh for each test by startServer and passed to every login.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void endProcess() {
        Host.endProcess();
    }

    @Test
    public void profitOfACropIsCalculatedAndListed() {
        Activity home = Host.logInToHome(server);
        home.findViewById(R.id.rel_profit).performClick();
        // Built as a controller so the list can be paused and resumed later.
        ActivityController<ProfitCalculatorCropSelectionActivity> listController = open(home);
        ProfitCalculatorCropSelectionActivity list = listController.get();
        RecyclerView crops = rows(list);
        assertEquals("Tomato", ((TextView) crops.getChildAt(0).findViewById(R.id.txt_crop)).getText().toString());
        // The indicator is hidden while wheat has no result yet.
        assertEquals(View.GONE, crops.getChildAt(1).findViewById(R.id.txt_profit_indicator).getVisibility());

        // wheat has no acreage yet: half an acre is entered first
        crops.getChildAt(1).performClick();
        ProfitCalculatorAcreEntryActivity acres = Host.next(list);
        ((EditText) acres.findViewById(R.id.edt_acres)).setText("0.5");
        acres.findViewById(R.id.btn_done).performClick();
        ProfitCalculatorActivity calculator = Host.next(acres);

        ViewGroup costRows = calculator.findViewById(R.id.lnr_cost_type);
        // The calculator shows four cost rows once they load.
        Host.waitFor(() -> costRows.getChildCount() == 4);
        ((EditText) costRows.getChildAt(0).findViewById(R.id.edt_amount)).setText("1000");
        ((EditText) costRows.getChildAt(2).findViewById(R.id.edt_amount)).setText("500.5");
        TextView total = calculator.findViewById(R.id.txt_total_cost_value);
        // Rows 0 and 2 give 1000 + 500.5 = 1500.5; the blank rows add nothing.
        assertEquals("1500.5" + calculator.getString(R.string.rupees_per_acre), total.getText().toString());
        calculator.findViewById(R.id.txt_save).performClick();
        // The save button turning disabled marks the save as done.
        Host.waitFor(() -> !calculator.findViewById(R.id.txt_save).isEnabled());

        ((EditText) calculator.findViewById(R.id.edt_yield)).setText("20");
        ((EditText) calculator.findViewById(R.id.edt_selling)).setText("100");
        calculator.findViewById(R.id.btn_done).performClick();
        Host.waitFor(() -> calculator.findViewById(R.id.txt_profit).getVisibility() == View.VISIBLE);
        String unit = calculator.getString(R.string.rupees_per_acre);
        assertEquals("2000" + unit, text(calculator, R.id.txt_revenue));
        assertEquals("1500.5" + unit, text(calculator, R.id.txt_cost));
        // Revenue is 20 × 100 = 2000, and profit is 2000 − 1500.5 = 499.5.
        assertEquals("499.5" + unit, text(calculator, R.id.txt_profit));
        // A positive profit gives the green background.
        assertEquals(ContextCompat.getColor(calculator, R.color.green),
                ((ColorDrawable) calculator.findViewById(R.id.linear_profit_layout).getBackground()).getColor());

        // back on the list, wheat comes first with its profit and goes straight to the calculator
        listController.pause().resume();
        Host.waitFor(() -> "Wheat".equals(((TextView) rows(list).getChildAt(0).findViewById(R.id.txt_crop)).getText().toString()));
        assertEquals(list.getString(R.string.profit), text(rows(list).getChildAt(0), R.id.txt_profit_indicator));
        // A crop with a result goes straight to the calculator, with no acreage step.
        rows(list).getChildAt(0).performClick();
        Activity again = Host.next(list);
        Host.waitFor(() -> again.findViewById(R.id.txt_profit) != null && again.findViewById(R.id.txt_profit).isShown());
        assertEquals("499.5" + unit, text(again, R.id.txt_profit));
    }

    @Test
    public void lossIsShownAndAClearedCostIsDropped() {
        Activity home = Host.logInToHome(server);
        home.findViewById(R.id.rel_profit).performClick();
        ActivityController<ProfitCalculatorCropSelectionActivity> listController = open(home);
        ProfitCalculatorCropSelectionActivity list = listController.get();
        rows(list).getChildAt(0).performClick();
        ProfitCalculatorAcreEntryActivity acres = Host.next(list);
        EditText field = acres.findViewById(R.id.edt_acres);
        field.setText("0");
        // An acreage of 0 keeps the done button disabled.
        assertFalse(acres.findViewById(R.id.btn_done).isEnabled());
        field.setText("100");
        // Characters 0 to 3 of "100" are replaced by "2", as if the whole number were typed over.
        field.getText().replace(0, 3, "2");   // typed over the whole number
        assertEquals("2", field.getText().toString());
        acres.findViewById(R.id.btn_done).performClick();
        ProfitCalculatorActivity calculator = Host.next(acres);

        // The first save gives rows 0 and 1 a total of 3000 + 200 = 3200.
        saveCosts(calculator, "3000", "200");
        // The second save leaves row 0 alone and clears row 1, which is dropped, so the total
        // drops to 3000.
        saveCosts(calculator, null, "");
        assertEquals("3000" + calculator.getString(R.string.rupees_per_acre), text(calculator, R.id.txt_total_cost_value));

        ((EditText) calculator.findViewById(R.id.edt_yield)).setText("10");
        ((EditText) calculator.findViewById(R.id.edt_selling)).setText("100");
        calculator.findViewById(R.id.btn_done).performClick();
        Host.waitFor(() -> calculator.findViewById(R.id.txt_profit).isShown());
        // 10 × 100 = 1000 revenue minus 3000 cost gives −2000, shown on red.
        assertEquals("-2000" + calculator.getString(R.string.rupees_per_acre), text(calculator, R.id.txt_profit));
        assertEquals(ContextCompat.getColor(calculator, R.color.red_e56660),
                ((ColorDrawable) calculator.findViewById(R.id.linear_profit_layout).getBackground()).getColor());

        listController.pause().resume();
        Host.waitFor(() -> rows(list).getChildAt(0).findViewById(R.id.txt_profit_indicator).isShown());
        // The list now marks the crop with a loss.
        assertEquals(list.getString(R.string.loss), text(rows(list).getChildAt(0), R.id.txt_profit_indicator));
    }

    @Test
    public void recreatedCalculatorKeepsItsCrop() {
        Activity home = Host.logInToHome(server);
        home.findViewById(R.id.rel_profit).performClick();
        ProfitCalculatorCropSelectionActivity list = Host.next(home);
        rows(list).getChildAt(0).performClick();
        ProfitCalculatorAcreEntryActivity acres = Host.next(list);
        ((EditText) acres.findViewById(R.id.edt_acres)).setText("2");
        acres.findViewById(R.id.btn_done).performClick();
        // Opened as a controller so it can be recreated.
        ActivityController<ProfitCalculatorActivity> calculator = open(acres);
        calculator.recreate();
        Host.waitFor(() -> ((ViewGroup) calculator.get().findViewById(R.id.viewpager)).getChildCount() > 0);
        // No text may read "null" after recreation; the texts are the message of the assertion.
        assertFalse(Host.texts(calculator.get()), Host.texts(calculator.get()).contains("null"));
    }

    /** Types the amounts of the first cost rows (null leaves a row alone), saves them and waits for the rows to reload. */
    private static void saveCosts(Activity calculator, String... amounts) {
        // Waits for the four rows before typing, since they load after the screen opens.
        Host.waitFor(() -> ((ViewGroup) calculator.findViewById(R.id.lnr_cost_type)).getChildCount() == 4);
        ViewGroup costRows = calculator.findViewById(R.id.lnr_cost_type);
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] != null) {
                ((EditText) costRows.getChildAt(i).findViewById(R.id.edt_amount)).setText(amounts[i]);
            }
        }
        View firstRow = costRows.getChildAt(0);
        calculator.findViewById(R.id.txt_save).performClick();
        // Compares by reference: the rebuilt rows are new views, so the old first row no longer
        // matches.
        Host.waitFor(() -> costRows.getChildAt(0) != firstRow);   // the rows are built again from what was saved
    }

    private static RecyclerView rows(Activity list) {
        RecyclerView crops = list.findViewById(R.id.recycle_list);
        // Waits for both crops before the layout, so rows 0 and 1 exist.
        Host.waitFor(() -> crops.getAdapter().getItemCount() == 2);
        // Exact 480 by 4000 specs make every row lay out and become a child.
        crops.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        crops.layout(0, 0, 480, 4000);
        return crops;
    }

    private static String text(Object in, int id) {
        // Accepts either an Activity or a View as the root to search from.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Activity from) {
        // The class to build is read from the component of the intent that was started last.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            // A class name that does not resolve fails the test instead of being thrown as a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
