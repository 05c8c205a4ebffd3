/*
 * Shows one product. Its name, detail and feature texts and its thumbnail come as intent extras,
 * while the rows under the crop heading come from a CursorLoader query on
 * ProductDao.PRODUCT_PRODUCT_URI filtered by the product id. onCreate builds the views, the custom
 * action bar and the table adapter, and starts the image load. onResume starts the loader; the
 * LoaderCallbacks show a progress layout while loading, then fill the text sections and hand the
 * cursor to ProductTableAdapter. That inner adapter delegates row creation and binding to the
 * cursor adapter kept by BaseCursorAdapter, and each TableRowHolder fills one row with crop, pest
 * and dosage.
 */
package com.torrarex.akc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrarex.akc.R;
import com.torrarex.akc.db.ProductDao;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;

import java.net.URI;
import java.net.URISyntaxException;

public class ProductDetailsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private ImageView backgroundImage;
    /**
     * Id of the only loader. Every callback throws UnsupportedOperationException for any other id.
     */
    private static final int LOADER_ID = 1;
    /**
     * Read as an int extra that defaults to 0 when absent, and bound as the single argument of the
     * "p._id=?" selection.
     */
    private long productId;
    private TextView featureText, descText, cropText;
    /**
     * These extra texts are kept so bindCursorData can decide which sections to show each time a
     * load finishes.
     */
    private String detail, feature, thumbPhotoId;
    private RecyclerView recyclerView;
    private LinearLayout detailLayout;
    private RelativeLayout featureLayout, progressLayout;
    private ProductDetailsActivity activity;
    private ProductTableAdapter adapter;

    /**
     * The loader manager calls this only when no loader with this id exists yet. It turns on the
     * progress layout, which bindCursorData turns off again, and the query uses all columns and
     * the provider's sort order.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        progressLayout.setVisibility(View.VISIBLE);
        final String[] selectionArgs = {String.valueOf(productId)};
        switch (id) {
            case LOADER_ID:
                return new CursorLoader(activity, ProductDao.PRODUCT_PRODUCT_URI, null, "p._id=?", selectionArgs, null);
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    /**
     * Runs for every finished load. The text sections depend only on the extras, not on the
     * cursor.
     */
    private void bindCursorData(final Loader<Cursor> loader, final Cursor cursor) {

        switch (loader.getId()) {
            case LOADER_ID:
                // The whole section shows when at least one of the two texts is non-empty, and
                // inside it each text is then shown or hidden on its own. For detail "" and
                // feature "Fast acting", the section and the feature part show while the
                // description is gone.
                if ((detail != null && !detail.isEmpty()) || (feature != null && !feature.isEmpty()))
                    detailLayout.setVisibility(View.VISIBLE);
                else detailLayout.setVisibility(View.GONE);
                if (detailLayout.getVisibility() == View.VISIBLE) {
                    if (detail != null && !detail.isEmpty()) {
                        descText.setVisibility(View.VISIBLE);
                        descText.setText(detail);
                    } else descText.setVisibility(View.GONE);
                    if (feature != null && !feature.isEmpty()) {
                        featureLayout.setVisibility(View.VISIBLE);
                        featureText.setText(feature);
                    } else featureLayout.setVisibility(View.GONE);
                }

                // An empty result hides the crop heading and is not passed to the adapter. In both
                // cases the progress layout is hidden afterwards.
                if (cursor.getCount() > 0) {
                    cropText.setVisibility(View.VISIBLE);
                    adapter.swapCursor(cursor);
                } else cropText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    /**
     * All binding lives in bindCursorData, which also checks the loader id.
     */
    @Override
    public final void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        bindCursorData(loader, data);
    }

    /**
     * The loader is about to release its cursor, so the adapter is handed null in its place.
     */
    @Override
    public final void onLoaderReset(final Loader<Cursor> loader) {

        switch (loader.getId()) {
            case LOADER_ID:
                adapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar call view is handled. The dialer opens with the number filled in and
        // the user places the call.
        switch (v.getId()) {
            case R.id.img_call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // getIntExtra yields 0 when no int "_id" extra is present, and that value widens into the
        // long field.
        productId = getIntent().getIntExtra("_id", 0);
        String toolbarTitle = getIntent().getStringExtra("mat_name");
        // Any of these extras may be null. bindCursorData and the image load below check for that.
        detail = getIntent().getStringExtra("mat_detail");
        thumbPhotoId = getIntent().getStringExtra("thumb_photo_id");
        feature = getIntent().getStringExtra("mat_feature");

        // This is set before the adapter and Picasso calls below, which use it as their context.
        activity = this;

        detailLayout = (LinearLayout) findViewById(R.id.linear_layout_detail);
        featureLayout = (RelativeLayout) findViewById(R.id.feature_layout);
        backgroundImage = (ImageView) findViewById(R.id.img_background);
        descText = (TextView) findViewById(R.id.txt_desc);
        featureText = (TextView) findViewById(R.id.txt_feature);
        cropText = (TextView) findViewById(R.id.txt_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) view.findViewById(R.id.img_call);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setText(toolbarTitle);
        callButton.setOnClickListener(this);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_list_product);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        // No cursor is given here; the adapter receives one only through swapCursor in the loader
        // callbacks.
        adapter = new ProductTableAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        try {
            if (thumbPhotoId != null) {
                // Only the file name after the last '/' is percent-encoded, so "img/neem oil.png"
                // becomes "img/neem%20oil.png". The result is appended directly after the host.
                int nameStart = thumbPhotoId.lastIndexOf('/') + 1;
                URI uri = new URI(thumbPhotoId.substring(0, nameStart) + Uri.encode(thumbPhotoId.substring(nameStart)));
                RequestCreator request = Picasso.with(activity)
                        .load("http://s3.ap-south-1.amazonaws.com" + uri)
                        .placeholder(R.drawable.bg_logo_new);
                request.noFade();
                request.into(backgroundImage, null);
            } else {
                RequestCreator request = Picasso.with(activity)
                        .load(R.drawable.bg_logo_new);
                request.noFade();
                request.into(backgroundImage, null);
            }
        } catch (URISyntaxException e) {
            // A malformed thumbnail id is only logged, and no image load starts.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with this id and redelivers its last result, so
        // returning to the screen does not start a new query. Only the first call creates the
        // loader through onCreateLoader.
        activity.getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * Delegates row creation and binding to the cursorAdapter held by BaseCursorAdapter, using the
     * list_item_table row layout given to initAdapter.
     */
    private final class ProductTableAdapter extends BaseCursorAdapter {

        public ProductTableAdapter(final Context context) {

            super(context);
            initAdapter(R.layout.list_item_table);
        }

        /**
         * The row view comes from the delegate's newView with its current cursor and is wrapped in
         * a TableRowHolder.
         */
        private TableRowHolder createHolder(final ViewGroup parent) {
            return new TableRowHolder(cursorAdapter.newView(context, cursorAdapter.getCursor(), parent));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup);
        }

        private void bindHolder(TableRowHolder presenter, int position) {

            // The cursor position and presenter are set before the delegated bind, which gets
            // null for its view argument.
            cursorAdapter.getCursor().moveToPosition(position);
            this.presenter = presenter;
            cursorAdapter.bindView(null, context, cursorAdapter.getCursor());
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
            bindHolder((TableRowHolder) v, position);
        }

        /**
         * Holds the views of one table row. bindCursor reads the cursor at whatever position it
         * was moved to before the bind.
         */
        public final class TableRowHolder extends CursorViewHolder {

            private TextView cropText;

            private TextView pestsText;

            private TextView doseText;

            private LinearLayout table;

            @Override
            public final void bindCursor(final Cursor cursor) {
                // lnr_table is shown only on the first row, so it appears once; rows at position 1
                // and up hide it.
                if (getAdapterPosition() == 0)
                    table.setVisibility(View.VISIBLE);
                else table.setVisibility(View.GONE);
                // The crop, pest and dosage columns are looked up by name on each bind.
                String crop = cursor.getString(cursor.getColumnIndex("crop"));
                String pest = cursor.getString(cursor.getColumnIndex("pest"));
                String dose = cursor.getString(cursor.getColumnIndex("dosage"));
                // A null or empty dosage shows as "-", while crop and pest text are shown as they
                // come.
                if (dose == null || dose.isEmpty())
                    dose = "-";
                cropText.setText(crop);
                pestsText.setText(pest);
                doseText.setText(dose);
            }

            public TableRowHolder(final View view) {

                super(view);
                // Views are looked up once here and reused for every bind.
                table = (LinearLayout) view.findViewById(R.id.lnr_table);
                cropText = (TextView) view.findViewById(R.id.txt_crop);
                pestsText = (TextView) view.findViewById(R.id.txt_pests);
                doseText = (TextView) view.findViewById(R.id.txt_dose);
            }
        }
    }
}
