/*
 * Shows one pest's details: a header image, its description, and a list of linked products with
 * dosages. onCreate reads the pest from the launching intent, titles the screen by pest type,
 * loads the header image with Picasso and starts the product loader. onCreateLoader queries by
 * crop-pest relation for weeds and by pest id otherwise. onLoadFinished fills the description,
 * swaps the cursor into ProductAdapter and shows or hides the list headers and the disclaimer.
 * Tapping a product row opens ProductDetailsActivity with that row's columns.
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

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.db.ProductDao;
import com.torrarex.akc.db.RelPestImageContract;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * InsectDetailActivity class to show the complete details about Pest
 */
public class InsectDetailActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    /**
     * Overlay made visible whenever a loader is created and hidden once a product result is
     * applied.
     */
    private RelativeLayout progressLayout;
    private TextView legalDisclaimerText, insectDetailsText, descText, productNameText, dosageText;
    private RecyclerView productList;
    private InsectDetailActivity activity;
    /**
     * Both come from the intent and default to 0 when the extras are absent; each becomes the
     * single query argument of a loader.
     */
    private long pestId, cropPestRelId;
    /**
     * Loader ids; only LOADER_PEST_PRODUCTS is started in onCreate, and onLoadFinished and
     * onLoaderReset accept only that id.
     */
    private final static int LOADER_PEST_PRODUCTS = 1;
    private final static int LOADER_PEST_IMAGES = 2;
    private ProductAdapter adapter;
    /**
     * Description text from the intent; a null or empty value hides the whole detail section.
     */
    private String details;
    /**
     * pestType is normalized in onCreate to a capitalized word; it picks the title and, for weeds,
     * the product query.
     */
    private String pestImage, pestType;
    private ImageView backgroundImage;
    private String filesDirPath;
    private Cursor cursor;
    private LinearLayout detailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insect_detail);

        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        backgroundImage = (ImageView) findViewById(R.id.img_background);
        legalDisclaimerText = (TextView) findViewById(R.id.txt_legal_disclaimer);
        insectDetailsText = (TextView) findViewById(R.id.txt_insect_details);
        descText = (TextView) findViewById(R.id.txt_desc);
        productNameText = (TextView) findViewById(R.id.txt_product_name);
        dosageText = (TextView) findViewById(R.id.txt_dosage);
        detailLayout = (LinearLayout) findViewById(R.id.linear_layout_detail);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        filesDirPath = activity.getFilesDir().getPath();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        productList = (RecyclerView) findViewById(R.id.recycle_list_product);
        adapter = new ProductAdapter(activity);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(adapter);
        productList.setNestedScrollingEnabled(false);
        productList.setFocusable(false);

        insectDetailsText.setVisibility(View.VISIBLE);

        String pestName = "";

        Intent intent = getIntent();
        if (intent != null) {
            pestName = intent.getStringExtra("pest_name");
            pestId = intent.getLongExtra("_id", 0);
            cropPestRelId = intent.getLongExtra("crop_pest_rel_id", 0);
            details = intent.getStringExtra("details");
            pestImage = intent.getStringExtra("pest_img");
            pestType = intent.getStringExtra("pest_type");

            // Turns the type into a capital first letter followed by lowercase, so INSECT or
            // insect becomes Insect. The pest_type extra must be present and non-empty: charAt(0)
            // throws on an empty string, and a null extra cannot be dereferenced.
            pestType = pestType.charAt(0) + pestType.substring(1).toLowerCase();

            String detailsTitle;
            // These comparisons ignore case, so the normalizing above shows only in the fallback
            // title, which prints pestType as stored; NEMATODE, for example, yields Nematode
            // followed by the detail string and a colon.
            if (pestType.equalsIgnoreCase(AppConstants.PEST_INSECT)) {
                detailsTitle = getResources().getString(R.string.insect_details);
            } else if (pestType.equalsIgnoreCase(AppConstants.PEST_DISEASE)) {
                detailsTitle = getResources().getString(R.string.disease_details);

            } else if (pestType.equalsIgnoreCase(AppConstants.PEST_WEEDS)) {
                detailsTitle = getResources().getString(R.string.weed_details);

            } else {
                detailsTitle = pestType + " " + getResources().getString(R.string.detail) + ":";
            }

            insectDetailsText.setText(detailsTitle);
        } else {
            pestId = 0L;
        }
        ActionBar actionBar = getSupportActionBar();
        View customNav = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        final TextView callButton = (TextView) customNav.findViewById(R.id.img_call);
        TextView titleText = (TextView) customNav.findViewById(R.id.txt_title);
        titleText.setText(pestName);
        callButton.setOnClickListener(this);
        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);
        try {
            if (pestImage != null) {
                // Only the file name after the last slash is percent-encoded, so /pests/leaf
                // spot.jpg becomes /pests/leaf%20spot.jpg and the folder slashes stay intact; with
                // no slash the index is 0 and the whole string is encoded. The encoded path is
                // appended to the storage host, and the placeholder shows until the image arrives.
                int index = pestImage.lastIndexOf('/') + 1;
                URI uri = new URI((pestImage.substring(0, index) + Uri.encode(pestImage.substring(index))));
                RequestCreator requestCreator = Picasso.with(activity)
                        .load("https://s3.ap-south-1.amazonaws.com" + uri).placeholder(R.drawable.image_preview);
                requestCreator.noFade();
                requestCreator.into(backgroundImage, null);
            } else {
                // Without an image path, the placeholder drawable itself is loaded so the header
                // still shows an image.
                RequestCreator requestCreator = Picasso.with(activity).load(R.drawable.image_preview);
                requestCreator.noFade();
                requestCreator.into(backgroundImage, null);
            }
        } catch (URISyntaxException e) {
            // A path the URI parser rejects falls back to the same placeholder.
            e.printStackTrace();
            Picasso.with(activity).load(R.drawable.image_preview).noFade().into(backgroundImage);
        }


        // Reuses a loader with this id if one survives, for example across a rotation, and
        // otherwise creates one through onCreateLoader; results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_PEST_PRODUCTS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shown for every query. Only the LOADER_PEST_PRODUCTS branch of onLoadFinished hides it.
        progressLayout.setVisibility(View.VISIBLE);

        CursorLoader loader = null;

        // A one-element argument array that binds the single ? in the pest-id selections.
        String[] pestIdArgs = {String.valueOf(pestId)};
        switch (id) {
            case LOADER_PEST_IMAGES:
                loader = new CursorLoader(activity, RelPestImageContract.CONTENT_URI, null,
                        "pst._id = ?", pestIdArgs, null);
                break;
            case LOADER_PEST_PRODUCTS:
                // Weed products are filtered by the crop-pest relation, so cropPestRelId 12 binds
                // rcpp.crop_pest_rel_id = '12'; every other pest type is filtered by the pest id
                // alone. pestType must already have been set by onCreate.
                if (pestType.equalsIgnoreCase(AppConstants.PEST_WEEDS)) {
                    String[] cropPestRelArgs = {String.valueOf(cropPestRelId)};
                    loader = new CursorLoader(activity, ProductDao.PRODUCT_DOSAGE_WEED_URI, null,
                            "rcpp.crop_pest_rel_id = ?", cropPestRelArgs, null);
                } else {
                    loader = new CursorLoader(activity, ProductDao.PRODUCT_DOSAGE_URI, null,
                            "pst._id = ?", pestIdArgs, null);
                }
                break;
            default:
                // Any id other than the two above throws instead of returning a null loader.
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
        return loader;
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to be closed, so the adapter drops it by swapping in null
        // before its rows become invalid.
        switch (loader.getId()) {
            case LOADER_PEST_PRODUCTS:
                // Swap the cursor for this loader
                adapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_PEST_PRODUCTS:
                // A null or empty details string hides the whole detail section instead of showing
                // an empty description.
                if (details != null && !details.isEmpty()) {
                    detailLayout.setVisibility(View.VISIBLE);
                    descText.setText(details);
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
                // Swap the cursor for this loader
                if (cursor != null && cursor.getCount() > 0) {
                    // With at least one row the column headers and the legal disclaimer appear; a
                    // null or empty cursor hides them and clears the list.
                    productNameText.setVisibility(View.VISIBLE);
                    dosageText.setVisibility(View.VISIBLE);
                    adapter.swapCursor(cursor);
                    legalDisclaimerText.setVisibility(View.VISIBLE);
                } else {
                    productNameText.setVisibility(View.GONE);
                    dosageText.setVisibility(View.GONE);
                    adapter.swapCursor(null);
                    legalDisclaimerText.setVisibility(View.GONE);
                }
                // The overlay is hidden here, after the product result has been applied.
                progressLayout.setVisibility(View.GONE);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_call:
                // Opens the dialer with the helpline number filled in; the user places the call.
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(AppConstants.HELPLINE_TEL));
                startActivity(callIntent);
                break;

        }
    }

    /**
     * ProductAdapter is the custom adapter class for recyclerview
     * Extends BaseCursorAdapter
     */
    private final class ProductAdapter extends BaseCursorAdapter {

        /**
         * initAdapter receives the row layout that cursorAdapter later inflates in createHolder.
         */
        public ProductAdapter(Context context) {
            super(context);
            initAdapter(R.layout.listitem_products);
        }

        private ProductViewHolder createHolder(final ViewGroup parent) {
            // The row view is inflated by cursorAdapter and becomes the new holder's itemView.
            final View view = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
            return new ProductViewHolder(view);
        }

        private void bindHolder(final ProductViewHolder holder, final int position) {
            final Cursor cursor = cursorAdapter.getCursor();
            // The cursor is shared by all rows, so it is moved to the row being bound before the
            // adapter reads it.
            cursor.moveToPosition(position);
            // The cursor adapter binds the row into this holder
            presenter = holder;
            // bindView receives null for the view, so presenter has to be assigned before this
            // call.
            cursorAdapter.bindView(null, context, cursor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a ProductViewHolder.
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            bindHolder(holder, position);
        }

        /**
         * returns the cursor from local db
         *
         * @return cursor
         */
        public Cursor getCursor() {
            return cursorAdapter.getCursor();
        }

        /**
         * ProductViewHolder is the class for viewholding the cursor data
         * in the recyclerview
         * extends CursorViewHolder and implements View.OnClickListener
         */
        public final class ProductViewHolder extends CursorViewHolder implements View.OnClickListener {
            private TextView dosageText, productNameText;
            private ImageView productImage;
            private RelativeLayout itemLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                dosageText = (TextView) itemView.findViewById(R.id.txt_dosage);
                productNameText = (TextView) itemView.findViewById(R.id.txt_product_name);
                productImage = (ImageView) itemView.findViewById(R.id.img_product);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.relative_list_item);
                // Dosage is made visible in code, whatever the row layout sets.
                dosageText.setVisibility(View.VISIBLE);
                itemLayout.setOnClickListener(this);
            }

            @Override
            public void bindCursor(Cursor cursor) {
                // Columns are looked up by name, so the product query must return thumb_photo_id,
                // mat_name and dosage.
                String thumbnail = cursor.getString(cursor.getColumnIndex("thumb_photo_id"));
                productNameText.setText(cursor.getString(cursor.getColumnIndex("mat_name")));
                String dosage = cursor.getString(cursor.getColumnIndex("dosage"));
                // A null or empty dosage shows as a dash so the dosage column is never blank.
                if (dosage == null || dosage.isEmpty()) {
                    dosage = "-";
                }
                dosageText.setText(dosage);
                try {
                    if (thumbnail != null) {
                        // Same encoding as the header image: only the segment after the last slash
                        // is encoded, with the logo drawable as placeholder and fallback.
                        int index = thumbnail.lastIndexOf('/') + 1;
                        URI uri = new URI((thumbnail.substring(0, index) + Uri.encode(thumbnail.substring(index))));
                        RequestCreator requestCreator = Picasso.with(activity)
                                .load("https://s3.ap-south-1.amazonaws.com" + uri).placeholder(R.drawable.bg_logo_new);
                        requestCreator.noFade();
                        requestCreator.into(productImage, null);
                    } else {
                        RequestCreator requestCreator = Picasso.with(activity).load(R.drawable.bg_logo_new);
                        requestCreator.noFade();
                        requestCreator.into(productImage, null);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Picasso.with(activity).load(R.drawable.bg_logo_new).noFade().into(productImage);
                }
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.relative_list_item:
                        Cursor cursor = getCursor();
                        cursor.moveToPosition(getLayoutPosition());
                        Intent intent = new Intent(activity, ProductDetailsActivity.class);
                        // The extra named thumb_photo_id carries the photo_id column, and _id is
                        // read as an int.
                        String fileId = cursor.getString(cursor.getColumnIndex("photo_id"));
                        intent.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));
                        intent.putExtra("mat_name", cursor.getString(cursor.getColumnIndex("mat_name")));
                        intent.putExtra("mat_detail", cursor.getString(cursor.getColumnIndex("mat_detail")));
                        intent.putExtra("mat_feature", cursor.getString(cursor.getColumnIndex("mat_feature")));
                        intent.putExtra("thumb_photo_id", fileId);
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Applies a loaded product cursor the same way onLoadFinished does, hiding the overlay at the
     * end; any other loader id throws.
     */
    private void updateView(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_PEST_PRODUCTS:
                if (details != null && !details.isEmpty()) {
                    detailLayout.setVisibility(View.VISIBLE);
                    descText.setText(details);
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
                // Swap the cursor for this loader
                if (cursor != null && cursor.getCount() > 0) {
                    productNameText.setVisibility(View.VISIBLE);
                    dosageText.setVisibility(View.VISIBLE);
                    adapter.swapCursor(cursor);
                    legalDisclaimerText.setVisibility(View.VISIBLE);
                } else {
                    productNameText.setVisibility(View.GONE);
                    dosageText.setVisibility(View.GONE);
                    adapter.swapCursor(null);
                    legalDisclaimerText.setVisibility(View.GONE);
                }
                progressLayout.setVisibility(View.GONE);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the back
        // button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
