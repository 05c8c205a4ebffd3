package com.torrarex.akc.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.listener.DialogListener;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;
import com.torrarex.akc.utils.DigitBlockFilter;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.utils.UiHelper;
import com.torrarex.akc.webentity.WeCrop;
import com.torrarex.akc.webentity.WeEditCrop;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This Screen choose the crop selected by user.
 */
public class CropSelectionActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DialogListener {

    /**
     * Bundle key under which the crop list JSON travels in the sync request built by
     * syncCropPreferences.
     */
    public final static String CROP_LIST_KEY = "crop_list";
    /**
     * Loader ids. onCreateLoader, onLoadFinished and onLoaderReset throw
     * UnsupportedOperationException for any other id.
     */
    private static final int LOADER_CROPS = 0;
    private static final int LOADER_SELECTED = 1;
    //Crop screen TextView
    private TextView cropTitleView, emptyText;
    private RecyclerView cropGridList;
    //Text typed in the search field
    private String search;
    //Shown together with the empty text when no crop matches.
    private View emptyView;
    private EditText searchField;
    //Crop activity this used for loader and db query using it.
    private CropSelectionActivity activity;
    //Crop Done button
    private Button doneButton;
    //Data holder for Cropselection using id and boolean value.
    private HashMap<Long, Boolean> cropSelection, originalSelection;
    //Internal files directory path
    private String filesDirPath;
    private CropCursorAdapter adapter;
    //A Dialog box which shows loading or wait prompt to user.
    private ProgressDialog progressDialog;
    //Crops Search box clear button.
    private ImageView clearButton,logoView;
    private Toolbar toolbar;

    /**
     * This function used for OnCreate life cycle to set this layout.
     *
     * @param savedInstanceState is a SaveInstance of a bundle class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_selection);
        activity = this;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        logoView=(ImageView)findViewById(R.id.img_logo);
        // A missing extra counts as false, which gives the logo toolbar with an empty title. True
        // shows the edit title and hides the logo.
        boolean editCrop = getIntent().getBooleanExtra(AppConstants.EDIT_CROP_ACTION, false);
        if (editCrop){
            toolbar.setTitleTextColor(ContextCompat.getColor(activity,R.color.color_black));
            toolbar.setTitle(getResources().getString(R.string.edit_crops));
            logoView.setVisibility(View.GONE);
        }else {
            toolbar.setTitle("");
            logoView.setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        View customView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) customView.findViewById(R.id.img_call);
        TextView titleView = (TextView) customView.findViewById(R.id.txt_title);
        if (editCrop) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            titleView.setText(getResources().getString(R.string.edit_crops));
        }
        callButton.setOnClickListener(this);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        this.filesDirPath = activity.getFilesDir().getPath();
        //Get id from layout.
        RelativeLayout cropSelectionLayout = (RelativeLayout) findViewById(R.id.rel_crop_selection);
        cropSelectionLayout.setVisibility(View.VISIBLE);
        searchField = (EditText) findViewById(R.id.edt_search);
        doneButton = (Button) findViewById(R.id.btn_done);
        cropTitleView = (TextView) findViewById(R.id.txt_crop);
        emptyText = (TextView) findViewById(R.id.txt_no_crop);
        emptyView = findViewById(R.id.view1);
        searchField.setHint(getResources().getString(R.string.search_crop));
        cropTitleView.setText(getResources().getString(R.string.select_your_crop));
        doneButton.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        clearButton.setEnabled(false);
        //Initialize selection maps
        cropSelection = new HashMap<>();
        // cropSelection holds the on-screen state of every loaded crop id. originalSelection holds
        // the ids that were selected in the database when loaded, so onConfirmed can tell whether
        // anything changed.
        originalSelection = new HashMap<>();
        cropGridList = (RecyclerView) findViewById(R.id.recycle_list);
        cropGridList.setHasFixedSize(true);
        //set up the RecyclerView
        adapter = new CropCursorAdapter(activity);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        cropGridList.setLayoutManager(layoutManager);
        cropGridList.setAdapter(adapter);
        //Init progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it while a load runs. onLoadFinished hides
        // it.
        progressDialog.setCancelable(false);
        //Filter for Search text box to apply restrictions on editable.
        DigitBlockFilter filter = new DigitBlockFilter();
        this.searchField.setFilters(new InputFilter[]{filter});
        //Clear button.
        this.clearButton.setOnClickListener(this);

        this.searchField.addTextChangedListener(new TextWatcher() {
            // Each change reloads the list with LOADER_CROPS, passing the trimmed, lower-cased
            // text under the "search" key that onCreateLoader reads. An empty field still sends
            // the key, which gives LIKE '%%' and so matches every non-null value.
            @Override
            public void afterTextChanged(Editable editable) {
                search = editable.toString().trim().toLowerCase();
                // The clear button is enabled only while there is text. With empty text it shows
                // the search icon instead.
                if (!search.isEmpty()) {
                    clearButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_clear));
                    clearButton.setEnabled(true);
                } else {
                    clearButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.search));
                    clearButton.setEnabled(false);
                }

                Bundle bundle = new Bundle();
                bundle.putCharSequence(AppConstants.SEARCH_KEY, search);
                activity.getSupportLoaderManager().restartLoader(LOADER_CROPS, bundle, activity);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        //Click button to done.
        doneButton.setOnClickListener(this);
    }

    /**
     * Cancels the dialog, still showing from a load that had not finished or hidden by one that
     * had, when the activity went away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is used for Resume Life cycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both loaders are requested on every resume with no search bundle, so they start
        // unfiltered.
        activity.getSupportLoaderManager().initLoader(LOADER_SELECTED, null, this);
        activity.getSupportLoaderManager().initLoader(LOADER_CROPS, null, this);
    }

    /**
     * The progress dialog is shown for every loader created, and onLoadFinished hides it again.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        progressDialog.show();
        CursorLoader loader = null;
        String searchValue = null;
        // Without a bundle the selection stays null and all crops are returned. With a'b typed,
        // the selection becomes t1.value LIKE '%a''b%'.
        if (bundle != null) {
            // Quotes are doubled so the search text stays inside the SQL literal
            searchValue = "t1.value" + " LIKE '%"
                    + String.valueOf(bundle.getCharSequence(AppConstants.SEARCH_KEY)).replace("'", "''") + "%'";
        }
        switch (i) {
            case LOADER_CROPS:
                loader = new CursorLoader(activity, CropTable.CROP_CONTENT_URI, null, searchValue, null, null);
                break;
            // Uses the same URI and selection as LOADER_CROPS. Only the handling in onLoadFinished
            // differs.
            case LOADER_SELECTED:
                loader = new CursorLoader(activity, CropTable.CROP_CONTENT_URI, null, searchValue, null, null);
                break;
            default:
                // An invalid id was passed in
                throw new UnsupportedOperationException("Unknown loader id: " + i);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_CROPS:
                // An empty result shows the no-crop text and view and hides the title.
                if (cursor.getCount() > 0) {
                    emptyText.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    cropTitleView.setVisibility(View.VISIBLE);

                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    cropTitleView.setVisibility(View.GONE);
                }
                cursor.moveToFirst();
                adapter.swapCursor(cursor);
                break;
            case LOADER_SELECTED:
                // Every row is stored in cropSelection with its selected flag, and rows with
                // selected = 1 also go into originalSelection. A crop id must be in cropSelection
                // before its row is clicked, because the row click unboxes the stored value.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        boolean selected = cursor.getInt(cursor.getColumnIndex("selected")) == 1;
                        if (selected) {
                            originalSelection.put(id, true);
                        }
                        cropSelection.put(id, selected);
                        adapter.swapCursor(cursor);
                    }
                }
                break;
            default:
                // An invalid id was passed in
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
        // Hidden rather than dismissed, so the next onCreateLoader shows the same dialog again.
        progressDialog.hide();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_CROPS:
                adapter.swapCursor(null);
                break;
            // The selection maps are kept when this loader resets. Only the list cursor is
            // released.
            case LOADER_SELECTED:

                break;
            default:
                // An invalid id was passed in
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    /**
     * This method is used to send the crops list to the server.
     */
    private void syncCropPreferences() {
        // The farmer's id and number come from the first farmer row and are copied into every
        // entry. If either query returns null, nothing is sent.
        Cursor farmerCursor = getContentResolver().query(FarmerTable.CONTENT_URI,
                null, null, null, null);
        Cursor cropCursor = getContentResolver().query(CropTable.CROP_CONTENT_URI,
                null, null, null, null);
        if (cropCursor != null && farmerCursor != null) {
            farmerCursor.moveToFirst();
            long farmerId = farmerCursor.getLong(farmerCursor.getColumnIndex(FarmerTable.COLUMN_FARMER_ID));
            String mobileNumber = farmerCursor.getString(farmerCursor.getColumnIndex(FarmerTable.COLUMN_NUMBER));
            ArrayList<WeEditCrop> crops = new ArrayList<>();
            try {
                // There is one entry per crop row, selected or not, with active set from the
                // selected column. The server receives the full state, not only the changes.
                while (cropCursor.moveToNext()) {
                    WeEditCrop weEditCrop = new WeEditCrop();
                    weEditCrop.setFarmerId(farmerId);
                    weEditCrop.setMobileNumber(mobileNumber);
                    WeCrop weCrop = new WeCrop();
                    weCrop.setId(cropCursor.getLong(cropCursor.getColumnIndex("_id")));
                    weEditCrop.setCropDetail(weCrop);
                    if (cropCursor.getInt(cropCursor.getColumnIndex(CropTable.SELECTED)) == 1) {
                        weEditCrop.setActive(true);
                    } else {
                        weEditCrop.setActive(false);
                    }
                    crops.add(weEditCrop);
                }
            } finally {
                // Both cursors are closed even if reading a column throws.
                farmerCursor.close();
                cropCursor.close();
            }
            //sync to server.
            final String url = "http://service.example/ws/crop-preference";
            // The list itself, not a WeEditCrop wrapper, is serialized and sent under CROP_LIST_KEY.
            String json = new Gson().toJson(crops);
            Bundle syncBundle = new Bundle();
            syncBundle.putString(CROP_LIST_KEY, json);
            SyncAdapter.requestSync(2, url, syncBundle, activity);
        }
    }

    @Override
    public void onItemChosen(int position) {
    }

    /**
     * onConfirmed method used for save the update the data to DB.
     */
    @Override
    public void onConfirmed() {
        // Marks that a crop choice has been made before any database write or sync. An id counts
        // as changed when it is newly selected and not in originalSelection, or deselected and
        // present there. Every entry is written to the crop table, changed or not.
        PreferenceStore.getInstance().putValue(PreferenceKeys.CROP_SELECTED_KEY, true);
        boolean syncRequired = false;
        for (Map.Entry<Long, Boolean> entry : cropSelection.entrySet()) {
            if (entry.getValue()) {
                if (!originalSelection.containsKey(entry.getKey())) {
                    originalSelection.put(entry.getKey(), entry.getValue());
                    syncRequired = true;
                }
            } else {
                // A false entry keeps its key, so containsKey still finds the id after this put.
                if (originalSelection.containsKey(entry.getKey())) {
                    originalSelection.put(entry.getKey(), entry.getValue());
                    syncRequired = true;
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("selected", entry.getValue() ? 1 : 0);
            getContentResolver().update(CropTable.CONTENT_URI,
                    cv,
                    "_id=?",
                    new String[]{String.valueOf(entry.getKey())});
        }
        // syncCropPreferences reads the crop table back, so it must run after the updates above
        // for the sent flags to match the screen.
        if (syncRequired) {
            syncCropPreferences();
        }
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // Clearing the task leaves the home screen as the only one, so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * This abstract method is called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Confirmation is asked only if at least one crop is selected. Otherwise a
                // validation toast is shown.
                boolean selected = false;
                for (Map.Entry<Long, Boolean> entry : cropSelection.entrySet()) {
                    if (entry.getValue()) {
                        selected = true;
                        break;
                    }
                }
                if (selected) {
                    UiHelper.showConfirmDialog(activity, activity, getResources().getString(R.string.are_you_sure_to_proceed));
                    break;
                } else {
                    Toast.makeText(CropSelectionActivity.this, getResources().getString(R.string.select_crop_validation), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_clear:
                if (!searchField.getText().toString().isEmpty()) {
                    searchField.getText().clear();
                }
                break;
            case R.id.img_call:
                // ACTION_DIAL opens the dialer with the number filled in. The user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:000 555 0100"));
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * This Adapter is used to fill crop data in the recycler view.
     */
    final class CropCursorAdapter extends BaseCursorAdapter {

        /**
         * Creates the adapter with the crop grid element layout.
         *
         */
        public CropCursorAdapter(Context context) {
            super(context);
            initAdapter(R.layout.grid_elememt_crop);
        }

        /**
         * Description: Creating a View Holder object
         *
         * @param parent which parent view we want to attach here.
         * @return which return the CropViewHolder(view)
         */
        CropViewHolder createHolder(ViewGroup parent) {
            return new CropViewHolder(cursorAdapter.newView(context, cursorAdapter.getCursor(), parent));
        }

        /**
         * Stores the holder and binds the row at the given position.
         *
         * @param holder   which holder we want to attached here
         * @param position which position we need to refrence here.
         */
        private void bindHolderAt(CropViewHolder holder, int position) {
            // The shared cursor is moved to the row first, so the bind reads this position.
            // presenter is set before the bind call.
            cursorAdapter.getCursor().moveToPosition(position);
            presenter = holder;
            cursorAdapter.bindView(null, context, cursorAdapter.getCursor());
        }

        /**
         * Description: This Methode was called when multiple object create's the unique view
         * associated with the viewHolder
         *
         * @param parent the parent view group.
         * @param i      which position from holder.
         * @return which return the view for CropViewHolder(view) for view position
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent);
        }

        /**
         * Description: this method is used to get the view to bind in recyclerView for each possition
         *
         * @param v the holder to bind.
         * @param i which position from holder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
            CropViewHolder holder = (CropViewHolder) v;
            bindHolderAt(holder, i);
        }

        /**
         * Description: This Class used to fill one crop row in the recycler view.
         */
        final class CropViewHolder extends CursorViewHolder implements View.OnClickListener {

            ImageView thumbView, selectView;
            RelativeLayout gradientLayout, cropsLayout;
            TextView cropNameView;

            /**
             * Descriptionu: A constractor which view loads the data into view(bind the data into id's)
             *
             * @param view which formate of layout crop
             */
            public CropViewHolder(View view) {
                super(view);
                cropNameView = (TextView) view.findViewById(R.id.txt_crop);
                thumbView = (ImageView) view.findViewById(R.id.image);
                selectView = (ImageView) view.findViewById(R.id.img_select);
                gradientLayout = (RelativeLayout) view.findViewById(R.id.rlt_gradient);
                cropsLayout = (RelativeLayout) view.findViewById(R.id.rlt_crops);
                view.setOnClickListener(this);
            }

            /**
             * This abstract method is used to set the binding cursor.
             *
             * @param cursor is a cursor holding view in which type of cursor is pass throw cursor.
             */
            @Override
            public void bindCursor(Cursor cursor) {
                // photoId may be null, in which case only the placeholder image is loaded.
                String photoId = cursor.getString(cursor.getColumnIndex("thumb_photo_id"));
                String name = cursor.getString(cursor.getColumnIndex("crop_name"));
                cropNameView.setText(name);
                //Selection of custom crops
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                // Views are recycled, so every branch sets both the check and the gradient. They
                // show only for an id above 0 whose stored value is true, and stay hidden for a
                // missing or false entry.
                if (id > 0 && cropSelection != null) {
                    if (cropSelection.get(id) != null) {
                        if (cropSelection.get(id)) {
                            selectView.setVisibility(View.VISIBLE);
                            gradientLayout.setVisibility(View.VISIBLE);
                        } else {
                            selectView.setVisibility(View.GONE);
                            gradientLayout.setVisibility(View.GONE);
                        }
                    } else {
                        selectView.setVisibility(View.GONE);
                        gradientLayout.setVisibility(View.GONE);
                    }
                } else {
                    selectView.setVisibility(View.GONE);
                    gradientLayout.setVisibility(View.GONE);
                }
                try {
                    //load thumb view
                    if (photoId != null) {
                        // Only the last path segment is encoded, and the folders are kept as
                        // given. For example, /crops/rice thumb.png becomes
                        // /crops/rice%20thumb.png before the host is prefixed.
                        int idx = photoId.lastIndexOf('/') + 1;
                        java.net.URI uri = new java.net.URI(photoId.substring(0, idx) + Uri.encode(photoId.substring(idx)));
                        RequestCreator request = Picasso.with(activity)
                                .load("http://s3.ap-south-1.amazonaws.com" + uri)
                                .resize(300, 150)
                                .placeholder(R.drawable.image_preview);
                        request.noFade();
                        request.into(thumbView, null);
                    } else {
                        RequestCreator request = Picasso.with(activity)
                                .load(R.drawable.image_preview);
                        request.noFade();
                        request.into(thumbView, null);
                    }
                } catch (URISyntaxException e) {
                    // A path that is not a valid URI shows the placeholder in this row.
                    e.printStackTrace();
                    Picasso.with(activity).load(R.drawable.image_preview).into(thumbView);
                }
            }

            /**
             * This abstract method is used for click listener implement.
             *
             * @param v  represents 'view' for casting or accessing view objects with localized context.
             */
            @Override
            public void onClick(View v) {
                Cursor cursor = cursorAdapter.getCursor();
                // The clicked row's crop id is read from the adapter's cursor and its stored value
                // is flipped, so the id must already be in cropSelection.
                cursor.moveToPosition(getAdapterPosition());
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                cropSelection.put(id, !cropSelection.get(id));
                CropCursorAdapter.this.notifyItemRangeChanged(0, CropCursorAdapter.this.getItemCount());
            }
        }
    }
}
