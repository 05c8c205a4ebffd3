/*
 * Lets the user view and edit per-acre amounts for each cost type of one crop, keeping a running
 * total and writing the amounts back through the CostTable provider. buildCostList turns each row
 * of the cursor field into one editable row. It records cursor values in costEntries as unedited
 * entries and attaches an AmountWatcher to every amount field. Each watcher updates its entry,
 * moves total by the change in its field, and enables the save button when some edited entry holds
 * a number of -1 or more. saveCosts then replaces all stored costs for the crop with the entries
 * that are not -1 and restarts the hosting ProfitCalculatorActivity's loader.
 */
package com.torrarex.akc.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrarex.akc.R;
import com.torrarex.akc.db.CostTable;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CostFragment extends Fragment implements View.OnClickListener {

    /**
     * Formats amounts with up to three decimals and with none when the amount is whole; for
     * example, 1250.0 shows as 1250 and 12.5 as 12.5.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.###");
    private static final String TAG = CostFragment.class.getSimpleName( );
    private String cropName;
    private TextView saveButton;
    private long cropId;
    private LinearLayout costTypeLayout;
    private TextView totalCostView;
    /**
     * Sum shown in totalCostView; set from the cursor in buildCostList, moved by each
     * AmountWatcher edit and recomputed from the map in saveCosts.
     */
    private double total;
    /**
     * Keyed by cost type _id; amounts are strings in which "-1" marks a field the user cleared,
     * and edited tells user input apart from values loaded from the cursor.
     */
    private HashMap<Long,CostEntry> costEntries;
    /**
     * Rows with the columns _id, value and per_acre_cost; buildCostList reads it from the first
     * row each time it runs.
     */
    Cursor cursor;

    /**
     * The keys written here are the ones onViewCreated reads back, so both must change together.
     */
    public static CostFragment newInstance (String name, long cropId) {

        // create new instance of the fragment to return
        CostFragment costFragment = new CostFragment();
        Bundle args = new Bundle();
        args.putString("crop_name", name);
        args.putLong("_id", cropId);
        costFragment.setArguments(args);
        return costFragment;
    }

    // overridden methods
    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // return the layout for this fragment
        return inflater.inflate(R.layout.fragment_cost, container, false);
    }

    @Override
    public final void onViewCreated (View view, Bundle savedInstanceState) {
        // initialize views and add listeners if any
        cropName = getArguments().getString("crop_name");
        cropId = getArguments().getLong("_id");
        TextView cropNameTextView = (TextView) view.findViewById (R.id.txt_crop_name);
        saveButton = (TextView) view.findViewById(R.id.txt_save);
        costTypeLayout = (LinearLayout) view.findViewById(R.id.lnr_cost_type);
        totalCostView = (TextView) view.findViewById(R.id.txt_total_cost_value);
        cropNameTextView.setText(cropName);
        saveButton.setOnClickListener(this);
        costEntries = new HashMap<>();
        // The map starts empty and nothing is edited yet, so saving stays disabled until an
        // AmountWatcher finds an edited entry.
        updateSaveButton(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_save:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                saveCosts();
                break;
        }
    }

    /**
     * Does nothing until the view exists and a cursor with rows is set. The rows and the entry map
     * are rebuilt from scratch, so unsaved edits are dropped.
     */
    final void buildCostList(){
        // costTypeLayout is null before onViewCreated, so a call that early does nothing.
        if (costTypeLayout != null) {
            costTypeLayout.removeAllViews();
            costEntries.clear();
            if(cursor != null && cursor.moveToFirst()){
                // total is reset only when the cursor has rows; with an empty cursor the rows are
                // removed but total and its text keep their old values.
                total = 0;
                cursor.moveToFirst();
                do {
                    total += cursor.getDouble(cursor.getColumnIndex("per_acre_cost"));
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View row = inflater.inflate(R.layout.single_list_with_text_element, null);
                    TextView  title = (TextView) row.findViewById(R.id.txt_crop_name);
                    EditText  amountView = (EditText) row.findViewById(R.id.edt_amount);
                    // Every amount field gets the filter, so typed text stays within the pattern
                    // that AmountWatcher later parses.
                    amountView.setFilters(new InputFilter[] {new DecimalInputFilter()});
                    title.setText(cursor.getString(cursor.getColumnIndex("value")));
                    final long costTypeId = cursor.getLong(cursor.getColumnIndex("_id"));
                    int index = cursor.getColumnIndex("per_acre_cost");
                    if(cursor.isNull(index)){
                        // The map was cleared above, so an entry can exist here only if an earlier
                        // row of this cursor had the same _id with a non-null cost.
                        if(costEntries.containsKey(costTypeId)){
                            CostEntry costEntry = costEntries.get(costTypeId);
                            amountView.setText(decimalFormat.format(Double.parseDouble(costEntry.getAmount())));
                        }else{
                            amountView.setText(""); }
                    }else {
                        // Cursor values become unedited entries, so on their own they never enable
                        // save; for 1250 the entry holds "1250.0" and the field shows 1250.
                        double val = cursor.getDouble(index);
                        CostEntry costEntry = new CostEntry();
                        costEntry.setAmount(String.valueOf(val));
                        costEntry.setEdited(false);
                        costEntries.put(costTypeId,costEntry);
                        amountView.clearFocus();
                        amountView.clearComposingText();
                        amountView.setVisibility(View.VISIBLE);
                        amountView.setText(decimalFormat.format(Double.parseDouble(costEntry.getAmount())));
                    }

                    // -1 marks an empty field, the same value AmountWatcher checks before
                    // subtracting the old amount; it is read back from the formatted text, so it
                    // is the rounded amount.
                    double oldAmount = -1;
                    String prev = amountView.getText().toString();
                    if(!prev.isEmpty())
                        oldAmount = Double.parseDouble(prev);

                    // The watcher is added after setText, so filling the field here does not count
                    // as an edit and does not change total.
                    amountView.addTextChangedListener(new AmountWatcher(costTypeId, oldAmount));
                    costTypeLayout.addView(row);
                } while (cursor.moveToNext());
                totalCostView.setText(decimalFormat.format(total)+getString(R.string.rupees_per_acre));
                cursor.moveToFirst();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        buildCostList();
    }

    private void setCursor(Cursor cursor){
        this.cursor = cursor;
        buildCostList();
    }


    /**
     * Accepts only amounts of up to seven digits with at most two decimal places.
     */
     final class DecimalInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Add characters typed to the original string
            StringBuffer newVal = new StringBuffer(dest);
            // newVal is the text as it would read after the change; returning "" drops the typed
            // characters and null keeps them.
            newVal.replace(dstart, dend, source.subSequence(start, end).toString());
            // Examples: 1234567 plus 8 is refused, 12.5 plus 5 gives 12.55 and is kept, 12.55 plus
            // 5 is refused, and a leading dot is refused because a digit must come first.
            Pattern decimalPattern = Pattern.compile("[0-9]{1,7}(\\.[0-9]{0,2}){0,1}");
            Matcher matcher = decimalPattern.matcher(newVal);
            // A deletion has an empty source, so returning "" still lets it through even when the
            // remaining text does not match.
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    public final class AmountWatcher implements TextWatcher{

        private final long costTypeId;
        /**
         * Amount the field held before the latest change, or -1 when it was empty; total moves by
         * the difference between it and the new amount.
         */
        private double previousAmount;
        public AmountWatcher(long costTypeId, double amount){
            this.costTypeId = costTypeId;
            previousAmount = amount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A cleared field turns an existing entry into "-1", but clearing a field that has no
            // entry adds nothing to the map.
            if(costEntries.containsKey(costTypeId)){
                CostEntry costEntry = costEntries.get(costTypeId);
                if(s.toString().trim().isEmpty())
                    costEntry.setAmount("-1");
                else costEntry.setAmount(s.toString());
                costEntry.setEdited(true);
            }else{
                if(!s.toString().trim().isEmpty()){
                    CostEntry costEntry = new CostEntry();
                    costEntry.setAmount(s.toString());
                    costEntry.setEdited(true);
                    costEntries.put(costTypeId,costEntry);
                }
            }
            double newAmount = 0;
            boolean isValid = false;
            // With an empty map, for example right after saveCosts, total and previousAmount are
            // left unchanged and save stays disabled.
            if(!costEntries.isEmpty()){
                // check if map has a valid entry or not
                for(Map.Entry<Long,CostEntry> entry : costEntries.entrySet()){
                    CostEntry costEntry = entry.getValue();
                    try {
                        double amount = Double.parseDouble(costEntry.getAmount());
                        // Only edited entries count, and the cleared-field value -1 passes amount
                        // >= -1, so clearing a loaded amount also enables save.
                        if (costEntry.isEdited() && amount >= -1) {
                            isValid = true;
                            break;
                        }
                    }catch ( NumberFormatException e){
                        // entries that are not numbers are skipped
                    }
                }
                String toParse = s.toString();
                if(!toParse.isEmpty())
                    newAmount = Double.parseDouble(toParse);
                // Example: with previousAmount 100 and new text 150, total rises by 50; erasing
                // the field gives newAmount 0 and subtracts 100, and previousAmount becomes 0, not
                // -1.
                total += newAmount;
                if (previousAmount != -1)
                    total -= previousAmount;

                totalCostView.setText(decimalFormat.format(total)+getString(R.string.rupees_per_acre));
                previousAmount = newAmount;
                updateSaveButton(isValid);
            }else{
                updateSaveButton(isValid);
            }

        }

    }

    /**
     * Red and enabled when true, grey and disabled otherwise; getActivity must return the host, so
     * the fragment has to be attached.
     */
    private void updateSaveButton(boolean activate){
        if(activate) {
            saveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_da251c));
            saveButton.setEnabled(true);
        }else{
            saveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_acacac));
            saveButton.setEnabled(false);
        }
    }

    private void saveCosts(){
        ContentResolver resolver = getContext().getContentResolver();
        Set <Map.Entry<Long,CostEntry>> costSet = costEntries.entrySet();
        String where = "crop = ?";
        String[] whereArgs = {String.valueOf(cropId)};
        // Every stored cost row of this crop is removed before the loop, so afterwards only the
        // entries in the map remain stored.
        resolver.delete(CostTable.CONTENT_URI,where,whereArgs); // clear all previous values
        total = 0;
        try {
            for (Map.Entry<Long, CostEntry> singleCost : costSet) {
                CostEntry costVal = singleCost.getValue();
                // An amount that does not parse ends the loop with the toast; by then the delete
                // and any earlier inserts have already run, and the map keeps its entries.
                double amount = Double.parseDouble(costVal.getAmount());
                if (amount > -1)
                    total += amount;
                ContentValues cv = new ContentValues();
                cv.put("per_acre_cost", amount);
                cv.put("crop", cropId);
                cv.put("version", 1);
                cv.put("active", 1);
                cv.put("cost_type", singleCost.getKey());
                // Entries holding -1 are not inserted, so clearing a field removes that cost; rows
                // that were null and never edited have no entry and stay absent.
                if (amount > -1)
                    resolver.insert(CostTable.CONTENT_URI, cv);
            }

            // clear the cost entries map and disable save button
            costEntries.clear();
            updateSaveButton(false);

            // reload the activity's data and update the total cost view
            ProfitCalculatorActivity profitCalculatorActivity = (ProfitCalculatorActivity) getActivity();
            // Whatever getActivity() returns must be a ProfitCalculatorActivity, or this cast throws
            // ClassCastException.
            profitCalculatorActivity.getSupportLoaderManager().restartLoader(ProfitCalculatorActivity.LOADER_ID, null, profitCalculatorActivity);
            // The shown total is the sum of the inserted amounts, since only values above -1 were
            // added.
            totalCostView.setText(decimalFormat.format(total)+getString(R.string.rupees_per_acre));
        }catch (NumberFormatException e){
            Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_data), Toast.LENGTH_SHORT).show();
        }

    }

    static final class CostEntry{
        /**
         * Text of the amount, or "-1" after the field was cleared.
         */
        String amount;
        /**
         * False for values copied from the cursor, and true once the user has typed in the field.
         */
        boolean edited;

        private String getAmount() {
            return amount;
        }

        private void setAmount(String amount) {
            this.amount = amount;
        }

        private void setEdited(boolean edited) {
            this.edited = edited;
        }

        private boolean isEdited() {
            return edited;
        }



    }

}
