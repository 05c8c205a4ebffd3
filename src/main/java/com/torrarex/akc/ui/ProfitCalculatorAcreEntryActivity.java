/*
 * Takes the acreage for one crop, stores it on that crop's row and moves on to the profit
 * calculator. The crop name and id come from the launching intent. AcreInputFilter limits what can
 * be typed, and the text watcher enables the done button only for a nonzero number. onClick writes
 * the value through the content resolver, then starts ProfitCalculatorActivity with the same id
 * and name.
 */
package com.torrarex.akc.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.db.CropTable;

import java.util.regex.Pattern;

public class ProfitCalculatorAcreEntryActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = ProfitCalculatorAcreEntryActivity.class.getSimpleName();
    private String cropName;
    private long cropId;
    private EditText acreEdit;
    private ProfitCalculatorAcreEntryActivity activity;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_calculator_acre_entry);
        activity = this;

        //Setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.menu_layout, null);
        TextView callView = (TextView) v.findViewById(R.id.img_call);
        TextView title = (TextView) v.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.profit_calci));
        callView.setOnClickListener(this);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        cropName = getIntent().getStringExtra("crop_name");
        // The row id arrives in the "_id" extra and is -1 when that extra is absent.
        cropId = getIntent().getLongExtra("_id", -1);

        acreEdit = (EditText) findViewById(R.id.edt_acres);
        TextView txtCrop = (TextView) findViewById(R.id.txt_crop_name);
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        txtCrop.setText(cropName);

        //Setting Custom Filter
        acreEdit.setFilters(new InputFilter[]{new AcreInputFilter()});

        //Validate user input on text changed
        acreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double val;
                try {
                    // Parse failures such as "." or empty text disable the button, and so does any
                    // zero such as "0" or "0.00"; "12." parses to 12.0 and enables it.
                    val = Double.parseDouble(s.toString());
                    if (s.toString().length() > 0 && val != 0.0) {
                        setDoneEnabled(true);
                    }else {
                        setDoneEnabled(false);
                    }
                } catch (NumberFormatException nfe){
                    setDoneEnabled(false);
                }
            }
        });

        // The button starts disabled because the watcher only runs on later edits.
        setDoneEnabled(false);
    }


     //Acre number validation: up to 3 digits with up to 2 decimals
    final class AcreInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Splices the incoming characters over the replaced range to get the text as it would
            // read after the edit, then tests that whole result.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // The pattern needs one to three digits, then optionally a dot followed by up to two
            // digits: "120.5" and "7." pass, while "1234", "1.234" and ".5" fail. Returning ""
            // puts nothing in place of the edited range; returning null keeps the edit as typed.
            if (!Pattern.compile("[0-9]{1,3}(\\.[0-9]{0,2}){0,1}").matcher(builder).matches()) {
                return "";
            }
            return null;
        }
    }


     //Helper method used to set done button enable or disabled
    private void setDoneEnabled(boolean enable) {
        // Colour and enabled state change together, so the button's look matches whether it takes
        // clicks.
        if (enable) {
            doneButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_da251c));
            doneButton.setEnabled(true);
        } else {
            doneButton.setBackgroundColor(ContextCompat.getColor(activity,R.color.grey_acacac));
            doneButton.setEnabled(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Actions for back button clicks
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_call:
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(callIntent);
                break;

            case R.id.btn_done:
                ContentValues values = new ContentValues();
                // The raw text is stored as typed, so "12." is saved as "12.".
                values.put("acre", acreEdit.getText().toString());
                String selection = "_id=?";
                String[] selectionArgs = {String.valueOf(cropId)};
                // The update touches only rows whose _id equals cropId; the next screen starts
                // whatever the update count is.
                getContentResolver().update(CropTable.CONTENT_URI, values, selection, selectionArgs);

                // The id goes in "_id" and the name in "crop_name", the extras
                // ProfitCalculatorActivity reads on a fresh start.
                Intent intent = new Intent(this, ProfitCalculatorActivity.class);
                intent.putExtra("_id", cropId);
                intent.putExtra("crop_name", cropName);
                startActivity(intent);
                break;
        }
    }
}
