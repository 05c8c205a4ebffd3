/*
 * Shows the crops whose selected flag is 1 as swipeable pages, with one custom tab each, filtered
 * by a crop type picked from a dialog. Loading runs in two steps: the crop-type loader fills
 * cropTypeCursor and the picker names, and only then is the crops loader started, because its
 * query reads the type id from that cursor. Choosing another type restarts the crops loader with a
 * new filter, and each result rebuilds the fragment list, the pager adapter and the tab views.
 * selectedTypeIndex is shared by the picker, the query and the empty-result text, with -1 meaning
 * all types, and it is kept across rotation in the saved state bundle.
 */
package com.torrarex.akc.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.listener.DialogListener;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.CropTypeTable;
import com.torrarex.akc.utils.ChoiceClickListener;
import com.torrarex.akc.utils.CustomViewPager;
import com.torrarex.akc.utils.UiHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own loader callbacks, as the click listener for the action bar call button and as
 * the DialogListener the type picker reports to.
 */
public class CropInfoActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DialogListener {

    private static final String TAG = CropInfoActivity.class.getSimpleName();

    private static final int LOADER_CROPS = 0;
    private static final int LOADER_CROP_TYPES = 1;

    private TabLayout cropTabs;
    private TextView noCropText;
    private CropInfoActivity activity;
    private String filesDirPath;

    private Cursor cropTypeCursor;
    /**
     * Picker labels: index 0 is the all-crops entry, then one name per crop-type row in cursor
     * order, so every label sits one place after its cursor row.
     */
    private ArrayList<String> cropTypeNames;
    private TextView cropTypeText;

    private RelativeLayout progressLayout;
    private RelativeLayout rootLayout;
    private CustomViewPager cropViewPager;
    /**
     * Root layout height recorded by the first non-zero measurement in isKeyboardVisible; 0 means
     * nothing has been recorded yet.
     */
    private int initialHeight;

    /**
     * Row in cropTypeCursor of the chosen type, or -1 for all crops; its label is
     * cropTypeNames.get(selectedTypeIndex + 1).
     */
    private int selectedTypeIndex = -1;

    private int cropInfoType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Serves a prebuilt fragment list by position; each crops result gets a new adapter with a new
     * list rather than changing this one.
     */
    final class CropPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public CropPagerAdapter(FragmentManager manager, List<Fragment> fragmentAdded) {
            super(manager);
            fragments = fragmentAdded;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_info);
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has to run first, or there is no bar for getSupportActionBar to
        // return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        View customView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) customView.findViewById(R.id.img_call);
        TextView title = (TextView) customView.findViewById(R.id.txt_title);
        callButton.setOnClickListener(this);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        rootLayout = (RelativeLayout) findViewById(R.id.rel_root_layout);
        noCropText = (TextView) findViewById(R.id.txt_no_crop);
        cropTypeText = (TextView) findViewById(R.id.txt_crop_type);
        cropTabs = (TabLayout) findViewById(R.id.crop_tabs);
        cropViewPager = (CustomViewPager) findViewById(R.id.crop_viewpager);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressLayout.setVisibility(View.VISIBLE);

        // Only the type loader starts here; the crops loader is started from onLoadFinished once
        // the types are in, since its query needs cropTypeCursor.
        activity.getSupportLoaderManager().initLoader(LOADER_CROP_TYPES, null, CropInfoActivity.this);

        filesDirPath = activity.getFilesDir().getPath();
        cropInfoType = getIntent().getIntExtra(AppConstants.CROP_INFO_KEY, AppConstants.CROP_INFO_PROBLEMS);

        title.setText(getResources().getString(R.string.crop_option));

        cropTypeNames = new ArrayList<>();
        // A screen rebuilt after a rotation gets back the crops loader with its type filter, so
        // the chosen type comes back with it.
        if (savedInstanceState != null) {
            selectedTypeIndex = savedInstanceState.getInt("selected_type_index", -1);
        }
        cropTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (cropTypeNames != null && !cropTypeNames.isEmpty()) {
                    String title = getString(R.string.select_crop_type);
                    // Dialog rows match cropTypeNames, so the checked row is the index plus one:
                    // -1 (all crops) checks row 0, type row 2 checks row 3.
                    int checkedItem = selectedTypeIndex + 1;
                    String[] items = cropTypeNames.toArray(new String[cropTypeNames.size()]);
                    // The listener is handed the activity as its DialogListener; onItemChosen
                    // below expects the dialog row index, where row 0 is the all-crops entry.
                    DialogInterface.OnClickListener listener = new ChoiceClickListener(activity);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle(title);

                    ListAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);

                    alertDialog.setSingleChoiceItems(adapter, checkedItem, listener);

                    // Create the alert dialog
                    final AlertDialog dialog = alertDialog.create();
                    dialog.show();
                }
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the keyboard is up, the tabs and the type picker are hidden. When it is
                // down again, the picker comes back, and the tabs with the crop pages they belong to.
                if (isKeyboardVisible()) {
                    cropTabs.setVisibility(View.GONE);
                    cropTypeText.setVisibility(View.GONE);
                } else if (cropTypeText.getVisibility() == View.GONE) {
                    cropTypeText.setVisibility(View.VISIBLE);
                    cropTabs.setVisibility(cropViewPager.getVisibility());
                }
            }
        });
    }

    // The root layout shrinking below its first measured height means the soft keyboard is shown
    private boolean isKeyboardVisible() {
        int currentHeight = rootLayout.getHeight();
        // The first call that sees a non-zero height only records it and answers false; while the
        // height is still 0 nothing is recorded, so the next call tries again. E.g. recorded 1800,
        // now 1100: true.
        if (initialHeight != 0) {
            return initialHeight > currentHeight;
        } else {
            initialHeight = currentHeight;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        progressLayout.setVisibility(View.VISIBLE);
        Uri uri;
        String[] selectionArgs = null;
        String selection = null;
        switch (id) {
            case LOADER_CROPS:
                uri = CropTable.CROP_CONTENT_URI;
                // The base filter keeps only crops whose selected column is 1; a type filter is
                // appended to it.
                selection = "C.selected = 1";
                // Requires cropTypeCursor to be loaded already. E.g. selectedTypeIndex 2 moves to
                // the third type row and binds that row's _id as the only ? argument.
                if (selectedTypeIndex >= 0) {
                    cropTypeCursor.moveToPosition(selectedTypeIndex);
                    int typeId = cropTypeCursor.getInt(cropTypeCursor.getColumnIndex("_id"));
                    selection += " and C.crop_type=?";
                    selectionArgs = new String[]{String.valueOf(typeId)};
                }
                break;
            case LOADER_CROP_TYPES:
                uri = CropTypeTable.CONTENT_URI;
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
        // Null projection and sort order ask the provider for all columns in its default order.
        return new CursorLoader(this, uri, null, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        progressLayout.setVisibility(View.GONE);
        switch (loader.getId()) {
            case LOADER_CROPS:
                applyCursor(loader, data);
                break;
            case LOADER_CROP_TYPES:
                // Kept as a field so later crops queries can turn selectedTypeIndex into a type
                // id.
                cropTypeCursor = data;
                cropTypeNames.clear();
                if (data != null && data.getCount() > 0) {
                    data.moveToFirst();
                    //dummy value to show all crops
                    cropTypeNames.add(getString(R.string.all_crops));

                    do {
                        cropTypeNames.add(data.getString(data.getColumnIndex("crop_type")));
                    } while (data.moveToNext());
                    // Labels the picker with the current choice, which after a rotation is the
                    // restored index; on an empty result this is skipped and the names list stays
                    // empty, so the picker click does nothing.
                    cropTypeText.setText(cropTypeNames.get(selectedTypeIndex + 1));
                }

                // initLoader reuses an existing crops loader, for example after a rotation,
                // keeping its last filter and data; a type change goes through restartLoader
                // instead.
                activity.getSupportLoaderManager().initLoader(LOADER_CROPS, null, this);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onConfirmed() {
    }

    /**
     * For crops, a non-empty result shows the pager and tabs and rebuilds both from the cursor; an
     * empty or null one hides them and shows the no-crops text.
     */
    private void applyCursor(Loader<Cursor> loader, Cursor data) {
        progressLayout.setVisibility(View.GONE);
        switch (loader.getId()) {

            case LOADER_CROPS:
                if (data != null && data.getCount() > 0) {
                    noCropText.setVisibility(View.GONE);
                    cropViewPager.setVisibility(View.VISIBLE);
                    cropTabs.setVisibility(View.VISIBLE);
                    // With one or two crops the tabs share the width evenly; with three or more
                    // they scroll sideways.
                    if (data.getCount() <= 2) {
                        cropTabs.setTabMode(TabLayout.MODE_FIXED);
                        cropTabs.setTabGravity(TabLayout.GRAVITY_FILL);
                    } else {
                        cropTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    // The pager gets its new adapter before setupTabs, because the tabs are
                    // created from that adapter.
                    setupPager(cropViewPager, data);
                    setupTabs(data);
                } else {
                    cropViewPager.setVisibility(View.GONE);
                    cropTabs.setVisibility(View.GONE);
                    noCropText.setVisibility(View.VISIBLE);
                    // The chosen type is named, e.g. "No cereals crops available"; with no type
                    // chosen the text is "No crops available".
                    String type = selectedTypeIndex >= 0 ? cropTypeNames.get(selectedTypeIndex + 1).toLowerCase() + " " : "";
                    String text = getString(R.string.no) + " " + type + getString(R.string.crops_available);
                    noCropText.setText(text);
                }
                break;
            case LOADER_CROP_TYPES:
                cropTypeCursor = data;
                cropTypeNames.clear();
                if (data != null && data.getCount() > 0) {
                    data.moveToFirst();
                    //dummy value to show all crops
                    cropTypeNames.add(getString(R.string.all_crops));

                    do {
                        cropTypeNames.add(data.getString(data.getColumnIndex("crop_type")));
                    } while (data.moveToNext());
                }

                activity.getSupportLoaderManager().initLoader(LOADER_CROPS, null, CropInfoActivity.this);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    //Create new adapter and add fragments to adapter
    private void setupPager(ViewPager viewPager, Cursor data) {
        List<Fragment> fragments = buildFragments(data);
        CropPagerAdapter adapter = new CropPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the crop count keeps every page of this adapter alive once created;
        // with 5 crops no page is dropped while swiping.
        viewPager.setOffscreenPageLimit(data.getCount());
        viewPager.setAdapter(adapter);
    }

    private void setupTabs(Cursor data) {
        // setupWithViewPager clears the old tabs and creates one per adapter page, so it has to
        // come before addTabLayouts sets the custom views, which would otherwise be replaced.
        cropTabs.setupWithViewPager(cropViewPager);
        addTabLayouts(data);
        // ViewPagerOnTabSelectedListener moves the pager to the tapped tab; the overrides add the
        // bold name and marker on top of that.
        cropTabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(cropViewPager) {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    selectTab(tabView);
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);

                View tabView = tab.getCustomView();
                deselectTab(tabView);
            }
        });
    }

    /**
     * One fragment per cursor row, each given the shared cursor and its row position; a null or
     * empty cursor gives an empty list, and the cursor is left past its last row.
     */
    private static List<Fragment> buildFragments(Cursor cropsCursor) {
        List<Fragment> fragments = new ArrayList<>();
        if (cropsCursor != null && cropsCursor.getCount() > 0) {
            cropsCursor.moveToFirst();
            do {
                Fragment fragment = ViewCropInfoFragment.newInstance(cropsCursor, cropsCursor.getPosition());
                fragments.add(fragment);
            } while (cropsCursor.moveToNext());
        }
        return fragments;
    }

    /**
     * Walks the cursor in the same order as buildFragments, so the tab at each row position
     * matches that row's page.
     */
    private void addTabLayouts(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            LayoutInflater inflater;
            RelativeLayout tabView;
            ImageView imageView;
            TextView textView;
            cursor.moveToFirst();

            do {
                inflater = LayoutInflater.from(activity);
                tabView = (RelativeLayout) inflater.inflate(R.layout.crop_tab_layout, null);
                imageView = (ImageView) tabView.findViewById(R.id.img_crop);
                textView = (TextView) tabView.findViewById(R.id.txt_crop_name);
                final String thumbPhotoId = cursor.getString(cursor.getColumnIndex("thumb_photo_id"));
                final String name = cursor.getString(cursor.getColumnIndex("crop_name"));
                textView.setText(name);
                try {
                    if (thumbPhotoId != null) {

                        URI uri;
                        // Only the part after the last '/' is percent-encoded. E.g.
                        // "/crops/img/rice grain.jpg" becomes "/crops/img/rice%20grain.jpg"; with
                        // no '/', pos is 0 and the whole value is encoded.
                        int pos = thumbPhotoId.lastIndexOf('/') + 1;
                        uri = new URI(thumbPhotoId.substring(0, pos) + Uri.encode(thumbPhotoId.substring(pos)));
                        // The encoded path is appended to a fixed host; the placeholder shows
                        // until the download finishes, and noFade swaps it in without an
                        // animation.
                        RequestCreator requestCreator = Picasso.with(activity)
                               .load("http://s3.ap-south-1.amazonaws.com" + uri)
                               .placeholder(R.drawable.image_preview);
                        requestCreator.noFade();
                        requestCreator.into(imageView,null);
                    }else{
                        RequestCreator requestCreator = Picasso.with(activity)
                               .load(R.drawable.image_preview);
                        requestCreator.noFade();
                        requestCreator.into(imageView,null);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Picasso.with(activity).load(R.drawable.image_preview).noFade().into(imageView);
                }
                int position = cursor.getPosition();
                // Row 0 starts with the selected look and every other row with the plain look;
                // later changes come only from the tab listener.
                if (position == 0) {
                    selectTab(tabView);
                } else {
                    deselectTab(tabView);
                }
                // getTabAt finds a tab for each row because setupWithViewPager made one per
                // adapter page and the adapter has one page per row.
                cropTabs.getTabAt(position).setCustomView(tabView);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Plain look: normal-weight name, selection marker and bar hidden.
     */
    static void deselectTab(View tabView) {
        ImageView imageView = (ImageView) tabView.findViewById(R.id.img_select);
        View view = tabView.findViewById(R.id.view);
        TextView textView = (TextView) tabView.findViewById(R.id.txt_crop_name);
        textView.setTypeface(null, Typeface.NORMAL);
        imageView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    /**
     * Selected look: bold name, selection marker and bar shown.
     */
    private static void selectTab(View tabView) {
        ImageView imageView = (ImageView) tabView.findViewById(R.id.img_select);
        View view = tabView.findViewById(R.id.view);
        TextView textView = (TextView) tabView.findViewById(R.id.txt_crop_name);
        textView.setTypeface(null, Typeface.BOLD);
        imageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    private void setCropInfoType(int cropInfoType) {
        this.cropInfoType = cropInfoType;
    }

    private int getCropInfoType() {
        return this.cropInfoType;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_CROPS:
            case LOADER_CROP_TYPES:
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back, so the chosen type survives recreation.
        outState.putInt("selected_type_index", selectedTypeIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the normal back handling runs.
        if (isKeyboardVisible()) {
            UiHelper.hideKeyboard(activity);
        }
        super.onBackPressed();
    }

    @Override
    public void onItemChosen(int which) {
        int index = which - 1; //To align with crop types with array index.
        // Picking the current type again does nothing; a change relabels the picker and restarts
        // the crops loader so onCreateLoader builds the new filter. E.g. row 0 gives -1, all
        // crops.
        if (selectedTypeIndex != index) {
            selectedTypeIndex = index;
            cropTypeText.setText(cropTypeNames.get(which));
            activity.getSupportLoaderManager().restartLoader(LOADER_CROPS, null, this);
        }
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        activity.getSupportLoaderManager().initLoader(LOADER_CROP_TYPES, null, CropInfoActivity.this);
    }
}
