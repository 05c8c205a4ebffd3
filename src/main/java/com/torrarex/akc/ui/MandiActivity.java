/*
 * Keeps a list adapter in step with state, district, tehsil, village and crop picks delivered
 * through SelectionDialogFragment.SelectionCallback. onCreate builds the custom action bar and a
 * vertical RecyclerView. It then reads the stored FarmerTable row and, when one exists, creates a
 * MandiAdapter over that cursor and asks it to fetch. Each picker callback writes the pick
 * straight into the adapter's public fields, drops lists that belonged to an earlier parent
 * location, may call fetchMandi, and redraws. The activity owns the cursor the adapter reads and
 * closes it in onDestroy.
 */
package com.torrarex.akc.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.adapter.MandiAdapter;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.utils.ViewAnimationHelper;
import com.torrarex.akc.webentity.WeLocation;
import com.torrarex.akc.webentity.WeMandiCrop;
import com.torrarex.akc.webentity.WeState;

public class MandiActivity extends AppCompatActivity implements View.OnClickListener, SelectionDialogFragment.SelectionCallback {

    /**
     * Points at this instance. onCreate sets it before anything else because the ContextCompat
     * colour and drawable calls read it.
     */
    private MandiActivity activity;
    public RecyclerView recyclerView;

    /**
     * Cursor over FarmerTable that is shared with the adapter. It is opened in onCreate and closed
     * in onDestroy, so the adapter cannot read it after the activity is destroyed.
     */
    Cursor cursor;
    private MandiAdapter adapter;

    /**
     * Plays the slide-in-from-bottom animation on the list through ViewAnimationHelper, so
     * recyclerView must already be found.
     */
    private void animateList() {
        ViewAnimationHelper.showAnimated(recyclerView, getApplicationContext(), R.anim.slide_in_from_bottom, 700);
    }

    /**
     * Does the same setup as the start of onCreate: a custom action-bar view with the title text,
     * a call button wired to onClick, and a vertical list. It reads activity, so activity must be
     * set first.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.color_black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.menu_layout, null);
        TextView call = (TextView) view.findViewById(R.id.img_call);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.mandi));
        call.setOnClickListener(this);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
        int filterColor = ContextCompat.getColor(activity, R.color.color_black);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_drop_down_grey);
        // With MULTIPLY and an opaque black filter, opaque pixels of the icon turn black and
        // transparent ones stay clear.
        drawable.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_mandi);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public final void onDistrictPicked(WeLocation location) {
        // Picking a district resets the crop choice and makes the district both the level and the
        // location the adapter works with. Unlike the tehsil and village pickers, this does not
        // start a fetch.
        adapter.selectedDistrict = location;
        adapter.cropSelected = false;
        adapter.selectedCrop = null;
        adapter.levelName = AppConstants.LOCATION_DISTRICT;
        adapter.currentLocation = adapter.selectedDistrict;
        // a different district invalidates the loaded crops and tehsils
        if (!adapter.selectedDistrict.getCode().equals(adapter.districtCode)) {
            adapter.mandiDetails.clear();
            adapter.tehsils.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCropPicked(WeMandiCrop mandiCrop) {
        // The crop is stored before fetchMandi runs, so the fetch sees it together with the
        // current location. Setting cropSelected to true marks that a crop now applies.
        adapter.selectedCrop = mandiCrop;
        adapter.cropSelected = true;
        adapter.fetchMandi();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStatePicked(WeState state) {
        // Only the state changes here: currentLocation keeps its old value and no fetch starts.
        // When the code equals adapter.stateCode, for example when the same state is picked again,
        // the crops and districts already loaded for it are kept.
        adapter.selectedState = state;
        adapter.cropSelected = false;
        adapter.selectedCrop = null;
        // a different state invalidates the loaded crops and districts
        if (!adapter.selectedState.getCode().equals(adapter.stateCode)) {
            adapter.mandiDetails.clear();
            adapter.districts.clear();
            adapter.notifyDataSetChanged();
        }
        adapter.levelName = AppConstants.LOCATION_STATE;
        // the header drops the crop chosen before, for the same state too
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTehsilPicked(WeLocation tehsil) {
        // The tehsil becomes the current location before fetchMandi, so the fetch runs for it with
        // no crop chosen.
        adapter.selectedTehsil = tehsil;
        adapter.cropSelected = false;
        adapter.selectedCrop = null;
        adapter.levelName = AppConstants.LOCATION_TEHSIL;
        adapter.currentLocation = adapter.selectedTehsil;
        // a different tehsil invalidates the loaded villages
        if (!adapter.selectedTehsil.getCode().equals(adapter.tehsilCode)) {
            adapter.villages.clear();
        }
        adapter.fetchMandi();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onVillagePicked(WeLocation village) {
        // Villages are the last level, so there is nothing below them to clear. The fetch runs for
        // the village with the crop choice reset.
        adapter.selectedVillage = village;
        adapter.cropSelected = false;
        adapter.selectedCrop = null;
        adapter.levelName = AppConstants.LOCATION_VILLAGE;
        adapter.currentLocation = adapter.selectedVillage;
        adapter.fetchMandi();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the call view in the action bar is handled. ACTION_DIAL opens the dialer with the
        // number filled in but does not place the call, so no call permission is needed.
        switch (v.getId()) {
            case R.id.img_call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow in the action bar acts like the back key, and the return value still
            // comes from super.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_mandi);
        activity = this;
        // This is the same action-bar and list setup that setupToolbar performs.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.color_black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.menu_layout, null);
        TextView call = (TextView) view.findViewById(R.id.img_call);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.mandi));
        call.setOnClickListener(this);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
        int filterColor = ContextCompat.getColor(activity, R.color.color_black);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_drop_down_grey);
        drawable.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_mandi);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // A null projection, selection and sort order return every column of every row in the
        // provider's order. The moveToFirst below leaves the cursor on the first row before it is
        // handed to the adapter.
        cursor = getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
        // The adapter is created only here. If the query returns null, adapter stays null, and the
        // picker callbacks and onDestroy must allow for that.
        // With no stored location row there is nothing to read the codes from, so the adapter stays
        // null then too.
        if (cursor != null && cursor.moveToFirst()) {
            adapter = new MandiAdapter(this, cursor);
            recyclerView.setAdapter(adapter);
            adapter.fetchMandi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is checked first because the query may have returned null.
        if (cursor != null) cursor.close();
    }
}
