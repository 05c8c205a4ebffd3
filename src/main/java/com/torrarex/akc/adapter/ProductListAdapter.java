/*
 * Shows product rows from a cursor as names with thumbnails and opens a product detail screen on
 * tap. Binding moves the shared cursor to the row, sets the holder as presenter and passes the
 * cursor to the wrapped adapter's bindView. ProductHolder.bindCursor then fills the row from that
 * positioned cursor. Each holder creates its click listener once, and the listener moves the same
 * cursor to the holder's adapter position before copying the row into Intent extras.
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
import com.torrarex.akc.ui.ProductDetailsActivity;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Adapter listing products.
 */
public final class ProductListAdapter extends BaseCursorAdapter {

    Context hostContext;
    private String filesDirPath;

    /**
     * context also launches ProductDetailsActivity without FLAG_ACTIVITY_NEW_TASK, so it should
     * be an Activity.
     */
    public ProductListAdapter(Context context) {
        super(context);
        this.hostContext = context;
        filesDirPath = context.getFilesDir().getPath();
        initAdapter(R.layout.listitem_products);
    }

    private ProductHolder createHolder(ViewGroup parent) {
        View view = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
        return new ProductHolder(view);
    }

    /**
     * Positions the shared cursor and sets presenter before the call below receives that
     * cursor.
     */
    private void moveToItem(ProductHolder holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        // position must lie within the cursor's rows, since the result of moveToPosition is not
        // looked at.
        cursor.moveToPosition(position);
        this.presenter = holder;
        cursorAdapter.bindView(null, context, cursor);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProductHolder holder = (ProductHolder) viewHolder;
        moveToItem(holder, position);

    }

    private Cursor getCursor() {
        return cursorAdapter.getCursor();
    }

    public final class ProductHolder extends CursorViewHolder {
        private TextView nameView;
        private ImageView imageView;


        public ProductHolder(View itemView) {


            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_product_name);
            imageView = (ImageView) itemView.findViewById(R.id.img_product);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostContext, ProductDetailsActivity.class);
                    Cursor cursor = cursorAdapter.getCursor();

                    // getAdapterPosition follows the row the holder currently shows, because
                    // holders are reused for other rows. It is -1 once the row is gone from the
                    // adapter, and moveToPosition(-1) leaves the cursor before the first row.
                    cursor.moveToPosition(getAdapterPosition());
                    // The photo_id column is forwarded under the extra key thumb_photo_id.
                    String photoId = cursor.getString(cursor.getColumnIndex("photo_id"));

                    // _id is read and sent as an int here, while the pest list sends a long.
                    // ProductDetailsActivity must therefore read it as an int extra.
                    intent.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));
                    intent.putExtra("mat_name", cursor.getString(cursor.getColumnIndex("mat_name")));
                    intent.putExtra("mat_detail", cursor.getString(cursor.getColumnIndex("mat_detail")));
                    intent.putExtra("mat_feature", cursor.getString(cursor.getColumnIndex("mat_feature")));
                    intent.putExtra("thumb_photo_id", photoId);
                    hostContext.startActivity(intent);


                }
            });
        }

        @Override
        public void bindCursor(Cursor cursor) {
            nameView.setText(cursor.getString(cursor.getColumnIndex("mat_name")));
            // The thumbnail path may be null, and then the bundled logo is loaded instead of a
            // download.
            String photoId = cursor.getString(cursor.getColumnIndex("thumb_photo_id"));
            try {
                if (photoId != null) {
                    // encode only the file name part of the image path
                    int index = photoId.lastIndexOf('/') + 1;
                    // Only the part after the last '/' is percent-encoded. For example,
                    // "/akc-images/products/seed pack.png" keeps its folders and ends in
                    // "seed%20pack.png".
                    URI uri = new URI(photoId.substring(0, index) + Uri.encode(photoId.substring(index)));
                    // The logo also serves as placeholder while loading. No fit or transform is
                    // applied here, so the ImageView's own scaling decides how the picture is
                    // sized.
                    RequestCreator request = Picasso.with(hostContext).load("http://s3.ap-south-1.amazonaws.com" + uri)
                            .placeholder(R.drawable.bg_logo_new);
                    request.noFade();
                    request.into(imageView, null);
                } else {
                    RequestCreator request = Picasso.with(hostContext).load(R.drawable.bg_logo_new);
                    request.noFade();
                    request.into(imageView, null);
                }

            } catch (URISyntaxException ex) {
                ex.printStackTrace();
                // A malformed path is logged and the logo is loaded, so the reused view does not
                // keep the picture from its previous row.
                Picasso.with(hostContext).load(R.drawable.bg_logo_new).noFade().into(imageView);
            }

        }


    }


}
