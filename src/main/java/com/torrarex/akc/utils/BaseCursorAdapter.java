/*
 * Lets a RecyclerView show Cursor data by wrapping a support CursorAdapter that inflates rows from
 * a layout and binds them through the presenter field. Subclasses call initAdapter with their row
 * layout before the adapter is used. They then supply data with swapCursor, which also tells the
 * RecyclerView to redraw.
 */
package com.torrarex.akc.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Recycler view adapter template to show data from cursors
 */

public abstract class BaseCursorAdapter<T extends CursorViewHolder> extends RecyclerView.Adapter<T> {

    protected CursorAdapter cursorAdapter;

    protected T presenter;

    protected final Context context;

    protected BaseCursorAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // The wrapped CursorAdapter starts with a null cursor, so the count stays 0 until
        // swapCursor supplies one; cursorAdapter itself is null until initAdapter runs.
        return cursorAdapter.getCount();
    }

    /**
     * Change cursor data in cursor adapter
     *
     * @param cursor data source
     */
    public final void swapCursor(Cursor cursor) {
        cursorAdapter.swapCursor(cursor);
        // Notify the adapter's observers that the data changed
        notifyDataSetChanged();
    }

    protected final void initAdapter(final int layoutId) {

        // Flags of 0 mean the CursorAdapter registers no content observer of its own, so changes
        // reach the list only through swapCursor.
        cursorAdapter = new CursorAdapter(this.context, null, 0) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
                return LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Every row is bound through the single presenter field, not through the view
                // passed in, so presenter has to be set before any binding.
                presenter.bindCursor(cursor);
            }
        };
    }

    private static CursorViewHolder getPresenter(final BaseCursorAdapter adapter) {
        return adapter.presenter;
    }

    private void setPresenter(T presenter) {
        this.presenter = presenter;
    }

}
