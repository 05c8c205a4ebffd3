/*
 * Shows product categories as swipeable tabs, each holding a ProductListFragment, and filters the
 * shown tab's list by typed text. onCreate wires the toolbar, the search box and the pager
 * listeners, then starts the category loader. onLoadFinished hands the cursor to
 * applyLoadedCursor, which builds a ProductPagerAdapter with one fragment per row and colours the
 * bars for the shown page. Typed text goes through afterTextChanged to applySearch, which restarts
 * the current tab fragment's loader with that text. currentTab is set by the page listener and by
 * each adapter rebuild, and it decides which fragment a search reaches.
 */
package com.torrarex.akc.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.db.ProductTypeDao;
import com.torrarex.akc.utils.DigitBlockFilter;
import com.torrarex.akc.utils.ViewAnimationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the call view and as the loader callbacks for the category
 * cursor, routing by view id or loader id.
 */
public class ProductListActivity extends AppCompatActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id of the category loader; every loader callback here accepts only this id and throws on any
     * other.
     */
    private static final int PRODUCT_TYPE_LOADER_ID = 0;
    /**
     * Reference to this activity, used as the Context inside anonymous listeners, where this would
     * mean the listener.
     */
    private ProductListActivity activity;
    private EditText searchEdit;
    private ImageView clearButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProductPagerAdapter adapter;
    /**
     * Index of the page the pager shows; applySearch reads it to choose which fragment to requery.
     */
    private int currentTab;
    private Toolbar toolbar;
    /**
     * Overlay shown while the category loader runs: onCreateLoader makes it visible and
     * applyLoadedCursor hides it once the tabs exist.
     */
    private RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        //Setting toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflator = LayoutInflater.from(this);
        // Inflated with no parent because setCustomView attaches it to the action bar.
        View v = inflator.inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) v.findViewById(R.id.img_call);
        callButton.setTextColor(Color.WHITE);
        TextView title = (TextView) v.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.solutions_and_services));
        title.setTextColor(Color.WHITE);
        callButton.setOnClickListener(this);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.product_tabs);
        viewPager = (ViewPager) findViewById(R.id.product_viewpager);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        progressLayout= (RelativeLayout) findViewById(R.id.rl_progress);

        // The clear icon starts disabled to match the empty search box; afterTextChanged then
        // switches its drawable and enabled state together.
        clearButton.setEnabled(false);

        DigitBlockFilter digitBlockFilter = new DigitBlockFilter();
        // setFilters replaces any filters the EditText had, so DigitBlockFilter is the only one
        // applied to typed input.
        searchEdit.setFilters(new InputFilter[]{digitBlockFilter});

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming and lowercasing make "  Seed " and "seed" the same query; all-space
                // input counts as empty and restores the search icon. The empty string still
                // reaches applySearch, where the fragment's LIKE pattern becomes just the two
                // wildcards, so the tab lists all its products again.
                String searchText = s.toString().trim().toLowerCase();
                if (!searchText.isEmpty()) {
                    clearButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_clear));
                    clearButton.setEnabled(true);
                } else {
                    clearButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.search));
                    clearButton.setEnabled(false);
                }

                applySearch(searchText);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing non-empty text sets off afterTextChanged, which resets the icon and
                // requeries the current tab with an empty key.
                clearSearch();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The search is cleared before currentTab moves, so the empty-key requery runs
                // against the tab being left and undoes its filter; the new tab then starts
                // unfiltered.
                clearSearch();
                currentTab = position;
                setTabColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // If a loader with this id already holds data, for example after a rotation, initLoader
        // delivers that cursor again to onLoadFinished instead of querying anew.
        activity.getSupportLoaderManager().initLoader(PRODUCT_TYPE_LOADER_ID, null, this);
        // A zero delay still posts the slide-in to the main thread's queue, so it runs after
        // onCreate returns rather than inside it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewAnimationHelper.showAnimated(viewPager, getApplicationContext(), R.anim.slide_in_from_bottom, 700);
            }
        }, 0);


    }

    /**
     * The colour depends on position alone: page 2 gets the herbicide colour whatever row the
     * cursor put there. Any index past 5 falls to the default green.
     */
    private void setTabColor(int position) {

        switch (position){

            case 0:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.biological));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.biological));
                break;
            case 1:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.fungicide));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.fungicide));
                break;
            case 2:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.herbicide));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.herbicide));
                break;
            case 3:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.insecticide));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.insecticide));
                break;

            case 4:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.pgr));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.pgr));
                break;

            case 5:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity,R.color.seed_treatment));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.seed_treatment));
                break;

            default:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.default_green));
                tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.default_green));
        }
    }

    //Clear search keyword
    private void clearSearch() {
        // Clearing non-empty text goes through the text watcher and restarts the current tab's
        // loader; an empty box is left untouched.
        if (!searchEdit.getText().toString().isEmpty()) {
            searchEdit.getText().clear();
        }
    }


    //Apply Search-wrapper for search fragment
    private void applySearch(String searchKey) {
        // Every page added in applyLoadedCursor is a ProductListFragment, so this cast holds.
        // Restarting ProductListFragment.LOADER_ID with a "search"
        // bundle rebuilds that tab's query. instantiateItem hands back the page the pager holds,
        // which after a restore is the fragment the system rebuilt, not the adapter's own. The
        // search text that a screen restored from its saved state gets back comes before any tabs.
        if (adapter == null) return;
        ProductListFragment fragment = (ProductListFragment) adapter.instantiateItem(viewPager, currentTab);
        // From afterTextChanged the key is never null, so the bundle branch runs there, an empty
        // key included.
        if(searchKey!=null){
            Bundle bundle = new Bundle();
            bundle.putCharSequence(AppConstants.SEARCH_KEY, searchKey);
            fragment.getLoaderManager().restartLoader(ProductListFragment.LOADER_ID, bundle, fragment);
        } else {
            fragment.getLoaderManager().restartLoader(ProductListFragment.LOADER_ID, null, fragment);
        }
    }

    /**
     * Apply the Product type information(title and id) in view pager and load the tabs
     */
    private void applyLoadedCursor(Loader<Cursor> loader, Cursor data) {
        // Only PRODUCT_TYPE_LOADER_ID results are handled. Any other id throws, the same as in the
        // other loader callbacks.
        switch (loader.getId()) {
            case PRODUCT_TYPE_LOADER_ID:
                // A fresh adapter is built on every new cursor, so the tabs are rebuilt from
                // scratch each time. An empty cursor leaves an adapter with no tabs. The same
                // cursor, delivered again on return to this screen, was read to its end already:
                // it is skipped so the tabs and their fragments stay.
                if (adapter != null && data.isAfterLast()) break;
                adapter = new ProductPagerAdapter(getSupportFragmentManager());
                int id;
                String productType, color;
                // A new screen, e.g. after a rotation, gets the used cursor too: it is read from the start.
                data.moveToPosition(-1);
                // Each row becomes one tab: _id becomes the fragment's category, type becomes the
                // tab title, and product_color is kept beside them.
                while (data.moveToNext()) {
                    id = data.getInt(data.getColumnIndex("_id"));
                    productType = data.getString(data.getColumnIndex("type"));
                    color = data.getString(data.getColumnIndex("product_color"));
                    adapter.addTab(ProductListFragment.newInstance(id), productType,color);
                }
                // setupWithViewPager takes the tab labels from getPageTitle, so tab order and
                // labels follow the cursor's row order.
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // After setAdapter the pager shows position 0, or the page restored with the
                // screen; currentTab and the tab colour follow the page it shows.
                currentTab = viewPager.getCurrentItem();
                setTabColor(currentTab);
                progressLayout.setVisibility(View.GONE);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Actions for back button clicks
        if (id == android.R.id.home) {
            // The up arrow behaves like the back key; the call to super still runs afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the call view is handled. ACTION_DIAL opens the dialer with the number filled in
        // and leaves placing the call to the user.
        switch (v.getId()) {
            case R.id.img_call:
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(callIntent);
                break;
        }
    }


    private void applyLoadedCursor(Cursor data) {
        adapter = new ProductPagerAdapter(getSupportFragmentManager());
        int id;
        String productType,color;
        while (data.moveToNext()) {
            id = data.getInt(data.getColumnIndex("_id"));
            productType = data.getString(data.getColumnIndex("type"));
            color=data.getString(data.getColumnIndex("product_color"));
            adapter.addTab(ProductListFragment.newInstance(id), productType,color);
        }
    }


    //Custom Pager Adapter for view pager
    final class ProductPagerAdapter extends FragmentPagerAdapter {
        /**
         * Three parallel lists kept in step by addTab: index i holds the fragment, title and
         * colour of page i.
         */
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        List<String> colors = new ArrayList<>();

        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void addTab(Fragment fragment, String title,String color) {
            fragments.add(fragment);
            titles.add(title);
            colors.add(color);
        }

        private String getColor(int position){
            return colors.get(position);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment is already attached under this
         * position's tag, and otherwise reuses that fragment.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shown whenever a loader is created, which initLoader does only when no loader with this
        // id exists yet.
        progressLayout.setVisibility(View.VISIBLE);
        switch (id) {
            case PRODUCT_TYPE_LOADER_ID:
                // A null projection, selection and sort order ask the provider for all rows and
                // columns in its default order.
                return new CursorLoader(activity, ProductTypeDao.CONTENT_URI, null, null, null, null);

            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // No cursor is held past applyLoadedCursor, so a reset needs no cleanup for this id.
        switch (loader.getId()) {
            case PRODUCT_TYPE_LOADER_ID:
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case PRODUCT_TYPE_LOADER_ID:
                applyLoadedCursor(loader, data);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());

        }
    }
}
