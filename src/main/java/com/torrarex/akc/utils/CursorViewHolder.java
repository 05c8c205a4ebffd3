package com.torrarex.akc.utils;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A ViewHolder for RecyclerView whose views are filled from a Cursor.
 */
public abstract class CursorViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Hands the row's root view to RecyclerView.ViewHolder; the row's contents are filled in
	 * later, once per bind, through bindCursor.
	 */
	public CursorViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Given a cursor, fill the items of the ViewHolder.
	 */
	public abstract void bindCursor(Cursor cursor);
}
