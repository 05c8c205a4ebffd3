/*
 * Shows a cursor's rows as a clickable list of pests or nutrition elements, and pestType picks
 * which columns are read. Binding moves the single shared cursor to the row, sets the holder as
 * presenter and passes the cursor to the wrapped adapter's bindView. PestHolder.bindCursor fills
 * the name and image from a cursor already on its row. A tap moves the same cursor to the holder's
 * layout position and copies that row into an Intent for the matching detail screen. Because the
 * cursor is shared, every read depends on the move made just before it.
 */
package com.torrarex.akc.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.ui.InsectDetailActivity;
import com.torrarex.akc.ui.NutritionDisorderActivity;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;
import com.torrarex.akc.utils.ImageTransform;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Adapter listing pests or nutrition elements.
 */
public final class InsectListAdapter extends BaseCursorAdapter {

    /**
     * Compared with AppConstants.PEST_NUTRITION to choose both the columns read and the screen
     * opened. Any other value is handled as a pest and uses the pest_* columns.
     */
    String pestType;
    Context hostContext;
    private String filesDirPath;
    private long cropId;

    /**
     * context is used for startActivity without FLAG_ACTIVITY_NEW_TASK, so it should be an
     * Activity. pestType must be non-null because every bind and click calls equals on it.
     */
    public InsectListAdapter(Context context, String pestType, long cropId) {
        super(context);
        this.hostContext = context;
        this.pestType = pestType;
        this.cropId = cropId;
        filesDirPath = context.getFilesDir().getPath();
        initAdapter(R.layout.list_item_insect);
    }

    /**
     * Inflation is left to the wrapped cursor adapter's newView. The holder then looks up its two
     * views and registers itself as the row's click listener.
     */
    private PestHolder createHolder(ViewGroup parent) {
        View view = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
        return new PestHolder(view);
    }

    /**
     * The shared cursor is positioned on this row and presenter is set before the call below
     * receives that positioned cursor.
     */
    private void moveToItem(PestHolder holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        // position must be a valid row index, because the boolean returned by moveToPosition is
        // ignored here.
        cursor.moveToPosition(position);
        this.presenter = holder;
        cursorAdapter.bindView(null, context, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PestHolder holder = (PestHolder) viewHolder;
        moveToItem(holder, position);
    }

    public Cursor getCursor() {
        return cursorAdapter.getCursor();
    }

    public final class PestHolder extends CursorViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView image;

        public PestHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_product);
            name = (TextView) itemView.findViewById(R.id.txt_product_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            String pestImg;
            String pestName;
            // Nutrition rows read photo_id and element_name, and every other pestType reads
            // pest_img and pest_name. The cursor must carry the column set that matches pestType,
            // or getColumnIndex returns -1.
            if (pestType.equals(AppConstants.PEST_NUTRITION)) {
                pestImg = cursor.getString(cursor.getColumnIndex("photo_id"));
                pestName = cursor.getString(cursor.getColumnIndex("element_name"));
            } else {
                pestImg = cursor.getString(cursor.getColumnIndex("pest_img"));
                pestName = cursor.getString(cursor.getColumnIndex("pest_name"));
            }
            name.setText(pestName);
            try {
                // A null path falls back to the bundled logo. It gets the same transform and fit
                // so it is sized like a downloaded image.
                if (pestImg != null) {
                    // encode only the file name part of the image path
                    int index = pestImg.lastIndexOf('/') + 1;
                    // Example: "/akc-images/pests/red mite.jpg" has its last '/' at 17, so index
                    // is 18. The folders are kept and the name becomes "red%20mite.jpg". A path
                    // with no '/' gives index 0, and the whole string is encoded.
                    URI uri = new URI(pestImg.substring(0, index) + Uri.encode(pestImg.substring(index)));
                    // The URI's string form is appended directly to a fixed host prefix, so a
                    // stored path is expected to begin with '/'.
                    RequestCreator request = Picasso.with(hostContext).load("http://s3.ap-south-1.amazonaws.com" + uri)
                            .transform(new ImageTransform());
                    // fit waits until the ImageView is measured and then resizes to it.
                    // placeholder shows a bundled preview while the download runs, and noFade
                    // draws the result without a fade-in.
                    request.fit();
                    request.placeholder(R.drawable.image_preview);
                    request.noFade();
                    request.into(image, null);
                } else {
                    RequestCreator request = Picasso.with(hostContext).load(R.drawable.bg_logo_new)
                            .transform(new ImageTransform());
                    request.fit();
                    request.noFade();
                    request.into(image, null);
                }

            } catch (URISyntaxException ex) {
                // The URI constructor throws when the rebuilt path is still malformed. The
                // exception is then only logged, and no image request is made for this row.
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(final View v) {

            Intent intent;
            Cursor cursor = getCursor();
            // getLayoutPosition gives the row's current place on screen. The shared cursor is
            // moved there because binding other rows may have left it elsewhere.
            cursor.moveToPosition(getLayoutPosition());

            if (pestType.equals(AppConstants.PEST_NUTRITION)) {
                intent = new Intent(hostContext, NutritionDisorderActivity.class);
                // TYPE_KEY is set to 1, and six text columns are copied straight from the row. A
                // null column therefore arrives as a null extra.
                intent.putExtra(AppConstants.TYPE_KEY, 1);
                intent.putExtra("element_name", cursor.getString(cursor.getColumnIndex("element_name")));
                intent.putExtra("photo_id", cursor.getString(cursor.getColumnIndex("photo_id")));
                intent.putExtra("deficiency", cursor.getString(cursor.getColumnIndex("deficiency")));
                intent.putExtra("excess", cursor.getString(cursor.getColumnIndex("excess")));
                intent.putExtra("ammonium_toxicity", cursor.getString(cursor.getColumnIndex("ammonium_toxicity")));
                intent.putExtra("corrective_Measures", cursor.getString(cursor.getColumnIndex("corrective_Measures")));
            } else {

                intent = new Intent(hostContext, InsectDetailActivity.class);
                String pestImg = cursor.getString(cursor.getColumnIndex("pest_img"));
                // Pest rows send _id and crop_pest_rel_id as long extras. pestType is forwarded as
                // pest_type so the detail screen knows which category it shows.
                intent.putExtra("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                intent.putExtra("pest_name", cursor.getString(cursor.getColumnIndex("pest_name")));
                intent.putExtra("pest_type", pestType);
                intent.putExtra("details", cursor.getString(cursor.getColumnIndex("details")));
                intent.putExtra("pest_img", pestImg);
                intent.putExtra("crop_pest_rel_id", cursor.getLong(cursor.getColumnIndex("crop_pest_rel_id")));
            }
            hostContext.startActivity(intent);

        }


    }


}
