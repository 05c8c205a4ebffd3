/*
 * Shows the profit calculator for one crop as two tabs in a ViewPager, costs first and sales
 * second. onCreate takes the crop id and name from saved state or the intent and fills a
 * TabPagerAdapter with both fragments. onResume starts the cost loader. onLoadFinished hands a
 * non-empty cursor to the cost fragment, has it build its list, and then attaches the adapter to
 * the pager. cropId and cropName are saved across recreation, so the loader queries the same crop.
 */
package com.torrarex.akc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.adapter.TabPagerAdapter;
import com.torrarex.akc.db.CostTypeTable;

import java.util.ArrayList;
import java.util.List;

public class ProfitCalculatorActivity extends AppCompatActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Keys for the saved state; KEY_CROP_NAME is also the intent extra for the name, while the id
     * arrives under "_id".
     */
    private static final String KEY_CROP_ID = "crop_id";
    private static final String KEY_CROP_NAME = "crop_name";
    static final int LOADER_ID = 0;
    private long cropId;
    private String cropName;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    ProfitCalculatorActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_calculator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profit_calci);
        setSupportActionBar(toolbar);

        //Getting SupportActionBar from toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.menu_layout, null);
        TextView callView = (TextView) v.findViewById(R.id.img_call);
        TextView title = (TextView) v.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.profit_calci));
        callView.setOnClickListener(this);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        // Saved state is read first when present, so a recreated screen keeps the crop it was
        // showing.
        if (savedInstanceState != null) {
            cropName = savedInstanceState.getString(KEY_CROP_NAME);
            cropId = savedInstanceState.getLong(KEY_CROP_ID);
        } else {
            cropName = getIntent().getStringExtra(KEY_CROP_NAME);
            cropId = getIntent().getLongExtra("_id", -1);
        }

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<Fragment>();
        // CostFragment must stay at index 0, because the load callbacks cast pagerAdapter.getItem(0) to
        // CostFragment.
        fragments.add(CostFragment.newInstance(cropName, cropId));
        fragments.add(SalesFragment.newInstance(cropName, cropId));

        String[] titles = getResources().getStringArray(R.array.profit_cal_tabs);
        pagerAdapter.fragments.clear();
        pagerAdapter.fragments.addAll(fragments);
        pagerAdapter.titles = titles;
        pagerAdapter.notifyDataSetChanged();
        // Tabs are built from the adapter before the pager has it; setupWithViewPager in
        // onLoadFinished builds them again once the adapter is attached.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                //Hide keyboard on tab selection
                View view = activity.getCurrentFocus();
                // getCurrentFocus returns null when no view holds focus, and then the keyboard is
                // left alone.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Load data from the database
        activity.getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    private void loadCosts() {
        activity.getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CROP_NAME, cropName);
        outState.putLong(KEY_CROP_ID, cropId);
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
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_ID:
                // The crop id is passed as bare selection text, for example "42", with no
                // selection arguments; how it filters depends on the provider behind
                // COST_CONTENT_URI.
                return new CursorLoader(activity, CostTypeTable.COST_CONTENT_URI, null, String.valueOf(cropId), null, null);
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID:
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    private void applyCostCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID:
                if (data != null && data.getCount() > 0) {
                    CostFragment costFragment = (CostFragment) pagerAdapter.getItem(0);
                    costFragment.cursor = data;
                    costFragment.buildCostList();
                }
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            //Set the cost cursor to costFragment and build the cost list
            case LOADER_ID:
                // A null or empty cursor leaves the cost fragment untouched, but the adapter is
                // still attached, so both tabs appear either way.
                if (data != null && data.getCount() > 0) {
                    CostFragment costFragment = (CostFragment) pagerAdapter.getItem(0);
                    costFragment.cursor = data;
                    costFragment.buildCostList();
                }
                // setAdapter and setupWithViewPager run for every delivered cursor, so each return
                // to the screen attaches the adapter and rebuilds the tabs again.
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }
}
