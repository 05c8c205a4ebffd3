/*
 * Lets the user enter yield per acre and selling price for one crop, shows revenue, cost and
 * profit per acre, and stores the inputs on the crop row. newInstance puts the crop id and name in
 * the arguments. Two loaders fetch the crop's sales row and its per-acre cost, and a crop that
 * already has profit_calculated set shows its stored figures at once. The screen switches between
 * an editor state (edit fields and Done) and a results state (text values and three result bands);
 * tapping a shown value returns to the editor. Done stays disabled until both fields hold
 * non-blank text, and DecimalInputFilter blocks edits that break the decimal format.
 */
package com.torrarex.akc.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrarex.akc.R;
import com.torrarex.akc.db.CostTable;
import com.torrarex.akc.db.CropTable;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class SalesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Loader ids that onCreateLoader, handleCursor and onLoaderReset switch on.
     */
    private static final int LOADER_CROP = 1;
    private static final int LOADER_COST = 2;
    /**
     * Keeps at most three decimals and drops trailing zeros: 12.5 shows as "12.5", 3.0 as "3" and
     * 1.23456 as "1.235".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.###");
    private TextView revenueText;
    private TextView profitText;
    private TextView costText;
    private TextView cropNameText;
    private TextView yieldText;
    private TextView sellingText;
    private EditText yieldEdit;
    private EditText sellingEdit;
    /**
     * yieldValue, sellingPrice and cost are shared by the loaders, saveEntry, focusEditor and
     * updateResults, and all start at 0.
     */
    private double yieldValue;
    private double sellingPrice;
    private double cost;
    /**
     * The two filled flags are set by the text watchers; Done is enabled only while both are true.
     */
    private boolean yieldFilled;
    private boolean sellingFilled;
    private Button doneButton;
    private LinearLayout revenueLayout;
    private LinearLayout costLayout;
    private LinearLayout profitLayout;
    private long cropId;
    private String cropName;

    public SalesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cropName the crop name.
     * @param cropId the crop id.
     * @return A new instance of fragment SalesFragment.
     */
    public static SalesFragment newInstance(final String cropName, final long cropId) {
        // The bundle keys must match the ones onViewCreated reads back.
        final SalesFragment fragment = new SalesFragment();
        final Bundle args = new Bundle();
        args.putString("crop_name", cropName);
        args.putLong("_id", cropId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                        final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sales, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The arguments exist only when the fragment was created through newInstance.
        cropName = getArguments().getString("crop_name");
        cropId = getArguments().getLong("_id");
        cropNameText = (TextView) view.findViewById(R.id.txt_crop_name);
        final TextView yieldTextView = (TextView) view.findViewById(R.id.txt_yield_quintal_per_acre);
        yieldText = (TextView) view.findViewById(R.id.txt_yield);
        final TextView sellingPriceTextView = (TextView) view.findViewById(R.id.txt_selling_price_per_quintal);
        sellingText = (TextView) view.findViewById(R.id.txt_selling);
        revenueText = (TextView) view.findViewById(R.id.txt_revenue);
        costText = (TextView) view.findViewById(R.id.txt_cost);
        profitText = (TextView) view.findViewById(R.id.txt_profit);
        yieldEdit = (EditText) view.findViewById(R.id.edt_yield);
        sellingEdit = (EditText) view.findViewById(R.id.edt_selling);
        // One filter instance serves both fields, since it keeps no state between calls.
        final InputFilter decimalFilter = new DecimalInputFilter();
        yieldEdit.setFilters(new InputFilter[]{decimalFilter});
        sellingEdit.setFilters(new InputFilter[]{decimalFilter});

        revenueLayout = (LinearLayout) view.findViewById(R.id.linear_total_revenue_layout);
        costLayout = (LinearLayout) view.findViewById(R.id.linear_cost_layout);
        profitLayout = (LinearLayout) view.findViewById(R.id.linear_profit_layout);

        doneButton = (Button) view.findViewById(R.id.btn_done);

        final String yieldLabel = cropName + " " + getResources().getString(R.string.yield_quintal_per_acre);
        final String sellingPriceLabel = cropName + " " + getResources().getString(R.string.selling_price_per_quintal);

        yieldTextView.setText(yieldLabel);
        sellingPriceTextView.setText(sellingPriceLabel);

        // Both filled flags start false, so Done starts disabled.
        setDoneEnabled(false);

        sellingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Trimming means text that is only whitespace counts as empty.
                sellingFilled = s.toString().trim().length() > 0;
                setDoneEnabled(sellingFilled && yieldFilled);
            }
        });

        yieldEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                yieldFilled = s.toString().trim().length() > 0;
                setDoneEnabled(sellingFilled && yieldFilled);
            }
        });

        yieldText.setOnClickListener(this);
        sellingText.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The cost loader is started before the crop loader.
        getActivity().getSupportLoaderManager().initLoader(LOADER_COST, null, this);
        getActivity().getSupportLoaderManager().initLoader(LOADER_CROP, null, this);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Both queries are restarted on each resume so the stored crop figures and cost reflect
        // edits made elsewhere.
        getLoaderManager().restartLoader(LOADER_COST, null, this);
        getLoaderManager().restartLoader(LOADER_CROP, null, this);

    }

    /**
     * Switches to the results state: result bands and text values visible, edit fields and Done
     * hidden.
     */
    private void showResults() {
        costLayout.setVisibility(LinearLayout.VISIBLE);
        profitLayout.setVisibility(LinearLayout.VISIBLE);
        revenueLayout.setVisibility(LinearLayout.VISIBLE);
        yieldEdit.setVisibility(LinearLayout.GONE);
        sellingEdit.setVisibility(LinearLayout.GONE);
        yieldText.setVisibility(LinearLayout.VISIBLE);
        sellingText.setVisibility(LinearLayout.VISIBLE);
        revenueText.setVisibility(LinearLayout.VISIBLE);
        profitText.setVisibility(LinearLayout.VISIBLE);
        costText.setVisibility(LinearLayout.VISIBLE);
        doneButton.setVisibility(Button.GONE);
    }

    /**
     * The exact reverse of showResults: the editor state, with edit fields and Done visible.
     */
    private void showEditor() {
        costLayout.setVisibility(LinearLayout.GONE);
        profitLayout.setVisibility(LinearLayout.GONE);
        revenueLayout.setVisibility(LinearLayout.GONE);
        yieldEdit.setVisibility(LinearLayout.VISIBLE);
        sellingEdit.setVisibility(LinearLayout.VISIBLE);
        yieldText.setVisibility(LinearLayout.GONE);
        sellingText.setVisibility(LinearLayout.GONE);
        revenueText.setVisibility(LinearLayout.GONE);
        profitText.setVisibility(LinearLayout.GONE);
        costText.setVisibility(LinearLayout.GONE);
        doneButton.setVisibility(Button.VISIBLE);
    }

    /**
     * revenue = yield × price and profit = revenue − cost, using whatever cost was loaded last.
     * For example, 20 × 1500 = 30000 and a cost of 25000 gives a profit of 5000 on a green band; a
     * negative profit gets red and exactly zero gets grey.
     */
    private void updateResults() {
        showResults();
        final double revenueValue = yieldValue * sellingPrice;
        final double profitValue = revenueValue - cost;
        if (profitValue < 0) {
            profitLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_e56660));
        } else if (profitValue > 0) {
            profitLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else {
            profitLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_cccccc));

        }
        cropNameText.setText(cropName);
        yieldText.setText(decimalFormat.format(yieldValue));
        sellingText.setText(decimalFormat.format(sellingPrice));
        // Each monetary figure gets the rupees_per_acre suffix.
        costText.setText(decimalFormat.format(cost) + getString(R.string.rupees_per_acre));
        revenueText.setText(decimalFormat.format(revenueValue) + getString(R.string.rupees_per_acre));
        profitText.setText(decimalFormat.format(profitValue) + getString(R.string.rupees_per_acre));
    }

    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        final CursorLoader loader;

        switch (id) {

            case LOADER_CROP:
                // The crop id is bound as a selection argument rather than concatenated into the
                // SQL.
                final String selection = "crop._id = ?";
                final String[] selectionArgs = {String.valueOf(cropId)};
                loader = new CursorLoader(getContext(), CropTable.SALES_CONTENT_URI, null,
                        selection, selectionArgs, null);
                break;

            case LOADER_COST:

                // The crop id string itself is passed as the selection, with no arguments, to the
                // provider behind CostTable.CONTENT_URI.
                loader = new CursorLoader(getContext(), CostTable.CONTENT_URI, null,
                        String.valueOf(cropId), null, null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }

        return loader;
    }

    private void handleCursor(final Loader<Cursor> loader, final Cursor cursor) {
        switch (loader.getId()) {

            case LOADER_CROP:
                // With no row, or a crop not yet calculated, the fragment stays in the editor
                // state and nothing is copied into the fields.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    final int profitCalculated = cursor.getInt(cursor.getColumnIndex("profit_calculated"));
                    // if profit calculated then pre-populate cost, revenue, yield, selling price.
                    if (profitCalculated == 1) {
                        yieldValue = cursor.getDouble(cursor.getColumnIndex("quintal_per_acre"));
                        sellingPrice = cursor.getDouble(cursor.getColumnIndex("price_per_quintal"));
                        cost = cursor.getDouble(cursor.getColumnIndex("per_acre_cost"));
                        updateResults();

                    }
                }
                break;

            case LOADER_COST:
                // Only the first row's per_acre_cost is read; it becomes the cost used by the next
                // updateResults.
                cursor.moveToFirst();
                cost = cursor.getDouble(cursor.getColumnIndex("per_acre_cost"));
                break;

            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    /**
     * Nothing here holds a cursor, so there is nothing to release; the loaded values stay in the
     * fields.
     */
    @Override
    public final void onLoaderReset(final Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_COST:
            case LOADER_CROP:
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public final void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        handleCursor(loader, data);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // The keyboard is hidden before saving so the results state is not covered.
                final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                saveEntry();
                break;
            case R.id.txt_selling:
            case R.id.txt_yield:
                focusEditor(v.getId());
                break;

        }
    }

    /**
     * Shows the editor with the current values filled in. setText fires both text watchers, so
     * non-empty text marks both fields as filled and enables Done. The tapped value decides which
     * field gets focus.
     */
    private void focusEditor(final int focusId) {
        costLayout.setVisibility(LinearLayout.GONE);
        profitLayout.setVisibility(LinearLayout.GONE);
        revenueLayout.setVisibility(LinearLayout.GONE);
        yieldEdit.setVisibility(LinearLayout.VISIBLE);
        sellingEdit.setVisibility(LinearLayout.VISIBLE);
        yieldText.setVisibility(LinearLayout.GONE);
        sellingText.setVisibility(LinearLayout.GONE);
        revenueText.setVisibility(LinearLayout.GONE);
        profitText.setVisibility(LinearLayout.GONE);
        costText.setVisibility(LinearLayout.GONE);
        doneButton.setVisibility(Button.VISIBLE);
        yieldEdit.setText(decimalFormat.format(yieldValue));
        sellingEdit.setText(decimalFormat.format(sellingPrice));
        if (focusId == R.id.txt_yield) {
            yieldEdit.requestFocus();
        } else if (focusId == R.id.txt_selling) {
            sellingEdit.requestFocus();
        }
    }

    /**
     * Sets the colour and the enabled state together, so a grey Done button never accepts taps.
     */
    private void setDoneEnabled(final boolean enabled) {
        if (enabled) {
            doneButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_da251c));
            doneButton.setEnabled(true);
        } else {
            doneButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_acacac));
            doneButton.setEnabled(false);
        }
    }

    /**
     * Refreshes the cost loader, parses both fields, shows the results, then stores the yield and
     * price with profit_calculated = 1 on the crop's row. Text such as "5." parses as 5.0. If
     * parsing throws NumberFormatException, a toast is shown and nothing is written.
     */
    private void saveEntry() {
        getActivity().getSupportLoaderManager().restartLoader(LOADER_COST, null, this);
        try {
            yieldValue = Double.parseDouble(yieldEdit.getText().toString());
            sellingPrice = Double.parseDouble(sellingEdit.getText().toString());
            showResults();
            updateResults();
            final ContentValues values = new ContentValues();
            values.put("quintal_per_acre", yieldValue);
            values.put("price_per_quintal", sellingPrice);
            values.put("profit_calculated", 1);
            // update table for ui row entry.
            final String selection = "_id=?";
            final String[] selectionArgs = {String.valueOf(cropId)};
            // The update matches the crop row by _id, so later queries that check
            // profit_calculated see this crop as calculated.
            getActivity().getContentResolver().update(CropTable.CONTENT_URI, values,
                    selection, selectionArgs);
        } catch (NumberFormatException ne) {
            Toast.makeText(getActivity(), getResources().
                            getString(R.string.enter_valid_data),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning "" rejects the edit and null accepts it unchanged. Deleting the last digit still
     * works, because a deletion's source is already empty, so returning "" leaves the deletion in
     * place.
     */
    final class DecimalInputFilter implements InputFilter {
        @Override
        public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest,
                                         final int dstart, final int dend) {

            final StringBuffer buffer = new StringBuffer(dest);

            // The candidate text is dest with its dstart..dend range replaced by the typed input.
            buffer.replace(dstart, dend, source.subSequence(start, end).toString());

            // Allows one to seven digits, optionally followed by a dot and up to two digits:
            // "1234567.89" and "5." pass, while "12345678", "1.234" and ".5" are rejected.
            final Pattern pattern = Pattern.compile("[0-9]{1,7}(\\.[0-9]{0,2}){0,1}");

            return !pattern.matcher(buffer).matches() ? "" : null;
        }
    }
}
