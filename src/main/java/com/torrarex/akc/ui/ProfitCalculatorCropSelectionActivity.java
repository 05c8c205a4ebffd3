/*
 * Lists the crops marked as selected, tags each row with a profit, loss or break-even badge, and
 * sends a tapped crop on to the next profit-calculator screen. onCreate sets up the toolbar, the
 * custom action bar view and the RecyclerView, then starts the single crop loader; onResume
 * restarts that loader so changes made on later screens show up on return. onLoadFinished shows or
 * hides the empty-state views based on the row count and hands the cursor to CropAdapter. Each
 * CropViewHolder reads the row at its position to bind the image, name and badge. A tap goes to
 * ProfitCalculatorActivity when the row's acre value is positive, and to
 * ProfitCalculatorAcreEntryActivity otherwise.
 */
package com.torrarex.akc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import com.torrarex.akc.R;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;
import com.torrarex.akc.utils.ViewAnimationHelper;

import java.net.URI;
import java.net.URISyntaxException;

public class ProfitCalculatorCropSelectionActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * The only loader id these callbacks accept; any other id makes them throw
     * UnsupportedOperationException.
     */
    private static final int LOADER_CROPS = 0;
    private View noCropView;
    private TextView noCropText;
    private TextView cropsText;
    private String filesDirPath;
    private RecyclerView recyclerView;
    private CropAdapter adapter;
    private RelativeLayout cropSelectionLayout;
    private ImageView logoImage;
    /**
     * Holds this activity so the anonymous and inner classes can use it as their Context. It is
     * assigned first in onCreate, before the loader, adapter or Picasso calls read it.
     */
    private ProfitCalculatorCropSelectionActivity activity;

    /**
     * Does the same empty-state toggle and cursor swap as onLoadFinished, keyed on the same loader
     * id.
     */
    private void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_CROPS:
                if (cursor.getCount() > 0) {

                    noCropText.setVisibility(View.GONE);
                    noCropView.setVisibility(View.GONE);
                    cropsText.setVisibility(View.VISIBLE);

                } else {
                    noCropText.setVisibility(View.VISIBLE);
                    noCropView.setVisibility(View.VISIBLE);
                    cropsText.setVisibility(View.GONE);
                }
                cursor.moveToFirst();
                adapter.swapCursor(cursor);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        final Loader<Cursor> loader;
        switch (id) {
            case LOADER_CROPS:
                // sortOrder is null, so grouping and ordering travel inside the selection string.
                // GROUP BY on crop._id gives one row per crop, rows with profit_calculated set
                // come first, and ties are ordered by crop_name.
                loader = new CursorLoader(activity, CropTable.PROFIT_CONTENT_URI, null, "selected = 1 group by crop._id order by profit_calculated desc  , crop_name;", null, null);
                break;

            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
        return loader;
    }


    @Override
    public final void onLoaderReset(final Loader<Cursor> loader) {
        switch (loader.getId()) {

            case LOADER_CROPS:
                // Drops the adapter's reference to the old cursor so no row binds from it after
                // the loader releases it.
                adapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public final void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_CROPS:
                // One or more rows hides the empty message and shows the header; zero rows does
                // the reverse, and the adapter still receives the empty cursor.
                if (cursor.getCount() > 0) {
                    noCropText.setVisibility(View.GONE);
                    noCropView.setVisibility(View.GONE);
                    cropsText.setVisibility(View.VISIBLE);

                } else {
                    noCropText.setVisibility(View.VISIBLE);
                    noCropView.setVisibility(View.VISIBLE);
                    cropsText.setVisibility(View.GONE);
                }
                cursor.moveToFirst();
                adapter.swapCursor(cursor);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_selection);

        activity = this;
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        cropSelectionLayout = (RelativeLayout) findViewById(R.id.rel_crop_selection);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_black));
        toolbar.setTitle(getResources().getString(R.string.edit_crops));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();


        logoImage = (ImageView) findViewById(R.id.img_logo);

        final LayoutInflater inflater = LayoutInflater.from(this);

        // The view is inflated with a null parent, so its root layout params are ignored and the
        // action bar applies its own when setCustomView is called.
        final View actionBarView = inflater.inflate(R.layout.menu_layout, null);

        final TextView callView = (TextView) actionBarView
                .findViewById(R.id.img_call);
        final TextView headerTitle = (TextView) actionBarView
                .findViewById(R.id.txt_title);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headerTitle.setText(getResources().getString(R.string.profit_calci));
        // A tap on the call view goes to this activity's onClick, which opens the dialer.
        callView.setOnClickListener(this);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        // activity_crop_selection contains a logo and a search bar, and this screen hides both.
        logoImage.setVisibility(View.GONE);


        filesDirPath = activity.getFilesDir().getPath();

        final RelativeLayout relSearch = (RelativeLayout) findViewById(R.id.rel_search);


        relSearch.setVisibility(View.GONE);

        cropsText = (TextView) findViewById(R.id.txt_crop);
        noCropText = (TextView) findViewById(R.id.txt_no_crop);

        noCropView = findViewById(R.id.view1);


        cropsText.setText(getResources().getString(R.string.select_your_crop));
        recyclerView = (RecyclerView) findViewById(R.id.recycle_list);

        // Tells the RecyclerView that adapter changes never change its own size, so content
        // updates skip a full relayout of the list.
        recyclerView.setHasFixedSize(true);
        adapter = new CropAdapter(activity);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // initLoader reuses an existing loader across configuration changes; onResume then
        // restarts it, so the list is requeried anyway.
        activity.getSupportLoaderManager().initLoader(LOADER_CROPS, null, this);


        // A zero delay still defers the animation until after onCreate returns on the main looper,
        // by which time the layout has been attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ViewAnimationHelper.showAnimated(cropSelectionLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 700);
            }
        }, 0L);


    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // Up behaves like back, and the method still returns the superclass result.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Restarting discards the cached cursor and requeries, so selection or profit changes made
        // on the screens this one opens appear when the user comes back.
        activity.getSupportLoaderManager().restartLoader(LOADER_CROPS, null, this);

    }


    /**
     * Adapts rows from the cursor adapter inherited from BaseCursorAdapter, using the inherited
     * cursorAdapter, context and presenter fields, with grid_elememt_crop as the row layout.
     */
    final class CropAdapter extends BaseCursorAdapter {

        public CropAdapter(final Context context) {
            super(context);
            initAdapter(R.layout.grid_elememt_crop);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            // newView inflates the row layout registered in initAdapter, and the holder looks up
            // its child views once here.
            return new CropViewHolder(
                    cursorAdapter.newView(context, cursorAdapter.getCursor(), parent));

        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final CropViewHolder cropViewHolder = (CropViewHolder) holder;
            // Order matters: the cursor is moved to the row and presenter is pointed at this
            // holder before bindView runs. bindView gets no view of its own, so the cursor
            // position and presenter decide what is bound.
            cursorAdapter.getCursor().moveToPosition(position);
            presenter = cropViewHolder;
            cursorAdapter.bindView(null, context, cursorAdapter.getCursor());

        }


        public final Cursor getCursor() {
            return cursorAdapter.getCursor();
        }


        /**
         * Caches one row's child views and handles taps on the whole row; bindCursor expects the
         * cursor to already be on that row.
         */
        final class CropViewHolder extends CursorViewHolder
                implements View.OnClickListener {
            TextView cropNameText;
            TextView profitIndicatorText;
            ImageView cropImage;
            ImageView selectImage;
            RelativeLayout cropLayout;
            RelativeLayout profitIndicatorLayout;
            RelativeLayout gradientLayout;

            public CropViewHolder(final View view) {
                super(view);

                cropNameText = (TextView) view
                        .findViewById(R.id.txt_crop);
                profitIndicatorText = (TextView) view.findViewById(R.id.txt_profit_indicator);
                cropImage = (ImageView) view
                        .findViewById(R.id.image);
                selectImage = (ImageView) view.findViewById(R.id.img_select);

                gradientLayout = (RelativeLayout) view.findViewById(R.id.rlt_gradient);
                profitIndicatorLayout = (RelativeLayout) view.findViewById(R.id.rel_profit_indicator);
                cropLayout = (RelativeLayout) view.findViewById(R.id.rlt_crops);
                view.setOnClickListener(this);

            }

            @Override
            public final void bindCursor(final Cursor cursor) {
                // thumb_photo_id may be null, in which case only the placeholder drawable is
                // shown.
                final String photoId = cursor.getString(cursor.getColumnIndex("thumb_photo_id"));
                cropNameText
                        .setText(cursor.getString(cursor.getColumnIndex("crop_name")));

                try {
                    if (photoId != null) {


                        // Only the file name after the last slash is encoded. For "crops/img
                        // 1.jpg" the index is 6 and the result is "crops/img%201.jpg". With no
                        // slash, the index is -1 + 1 = 0, so the whole id is encoded.
                        final int indexOfFileName = photoId.
                                lastIndexOf('/') + 1;

                        final String encodedUrl = photoId.
                                substring(0, indexOfFileName) +
                                Uri.encode(photoId.substring(indexOfFileName));

                        // If the directory part is not a valid URI, the exception is logged and
                        // the placeholder is loaded into cropImage.
                        final URI uri = new URI(encodedUrl);
                        // The image URL is a fixed host prefix followed by the URI's string form.
                        // Picasso resizes the image to 300x150 and shows the placeholder while it
                        // loads.
                        final RequestCreator request = Picasso.with(activity).load("http://s3.ap-south-1.amazonaws.com" + uri).resize(300, 150).placeholder(R.drawable.image_preview);
                        // The image is swapped in without the crossfade Picasso would otherwise
                        // apply.
                        request.noFade();
                        request.into(cropImage, null);

                    } else {
                        final RequestCreator request = Picasso.with(activity).load(R.drawable.image_preview).resize(300, 150);
                        request.noFade();
                        request.into(cropImage, null);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Picasso.with(activity).load(R.drawable.image_preview).into(cropImage);
                }


                // Each figure is 0.0 unless profit_calculated is 1, so rows that were never
                // calculated cannot produce a profit value.
                final double quintalPerAcre = cursor.getInt(cursor.getColumnIndex("profit_calculated")) == 1 ?
                        cursor.getDouble(cursor.getColumnIndex("quintal_per_acre")) : 0.0;
                final double rate = cursor.getInt(cursor.getColumnIndex("profit_calculated")) == 1 ?
                        cursor.getDouble(cursor.getColumnIndex("price_per_quintal")) : 0.0;

                final double costPerAcre = cursor.getInt(cursor.getColumnIndex("profit_calculated")) == 1 ?
                        cursor.getDouble(cursor.getColumnIndex("per_acre_cost")) : 0.0;
                if (cursor.getInt(cursor.getColumnIndex("profit_calculated")) == 1) {
                    // calculate profit and loss
                    final double profitPerAcre = (quintalPerAcre * rate) - costPerAcre;
                    // The band's colour follows the sign of the profit per acre. For example, 20
                    // quintal/acre × 1500 − 25000 = 5000 gives green "profit", 10 × 1500 − 25000 =
                    // −10000 gives red "loss", and exactly 0 gives grey.
                    profitIndicatorText.setVisibility(View.VISIBLE);
                    if (profitPerAcre > 0.0) {
                        profitIndicatorLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.green));
                        profitIndicatorText.setText(getResources().getString(R.string.profit));

                    } else if (profitPerAcre < 0.0) {
                        profitIndicatorLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_e56660));
                        profitIndicatorText.setText(getResources().getString(R.string.loss));

                    } else {
                        profitIndicatorLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_cccccc));
                        profitIndicatorText.setText(getResources().getString(R.string.no_profit_no_loss));

                    }
                } else {
                    // Crops without a calculation get a grey band and no text.
                    profitIndicatorLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_cccccc));
                    profitIndicatorText.setVisibility(View.GONE);
                }
            }


            @Override
            public final void onClick(final View v) {
                // The shared cursor is repositioned to the tapped row before reading it, because
                // binding may have left it on another row.
                final Cursor cursor = getCursor();
                cursor.moveToPosition(getAdapterPosition());

                // A positive acre value means the area is already known, so the tap goes straight
                // to the calculator; otherwise the acre entry screen opens first.
                if (cursor
                        .getDouble(cursor
                                .getColumnIndex("acre")) > 0) {

                    final Intent intentObj = new Intent(activity, ProfitCalculatorActivity.class);
                    final long cropId = cursor
                            .getLong(cursor
                                    .getColumnIndex("_id"));

                    final String cropName = cursor
                            .getString(cursor
                                    .getColumnIndex("crop_name"));

                    // Both branches pass the crop under the same "_id" and "crop_name" extra keys.
                    intentObj.putExtra("_id", cropId);
                    intentObj.putExtra("crop_name", cropName);


                    startActivity(intentObj);
                } else {


                    final Intent intentObj = new Intent(activity, ProfitCalculatorAcreEntryActivity.class);
                    final long cropId = cursor
                            .getLong(cursor
                                    .getColumnIndex("_id"));

                    final String cropName = cursor
                            .getString(cursor
                                    .getColumnIndex("crop_name"));

                    intentObj.putExtra("_id", cropId);
                    intentObj.putExtra("crop_name", cropName);

                    // NO_HISTORY keeps the acre entry screen off the back stack once the user
                    // leaves it, so back from the next screen skips over it.
                    intentObj.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    startActivity(intentObj);
                }


            }

        }//ViewHolder
    }

    /**
     * Only the call view in the custom action bar is handled. ACTION_DIAL opens the dialer with
     * the number filled in and leaves placing the call to the user.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_call:
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(callIntent);

                break;

        }
    }
}//activity
