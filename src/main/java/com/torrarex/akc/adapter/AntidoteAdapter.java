/*
 * Backs a RecyclerView of antidote rows read from a database cursor: each row shows only the
 * chemical name, and tapping a row opens NutritionDisorderActivity with that row's columns as
 * intent extras. Views are made and bound through the cursorAdapter inherited from
 * BaseCursorAdapter. One cursor serves every row, so both binding and the click handler move it to
 * the wanted position before reading.
 */
package com.torrarex.akc.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.ui.NutritionDisorderActivity;
import com.torrarex.akc.utils.BaseCursorAdapter;
import com.torrarex.akc.utils.CursorViewHolder;

/**
 * Adapter listing antidotes by chemical name.
 */
public final class AntidoteAdapter extends BaseCursorAdapter<AntidoteAdapter.AntidoteHolder> {

    /**
     * Same context that is handed to super; the holders' click listeners build and start the
     * intent with it.
     */
    Context hostContext;

    /**
     * context launches NutritionDisorderActivity without FLAG_ACTIVITY_NEW_TASK, so it should be
     * an Activity.
     */
    public AntidoteAdapter(Context context) {
        super(context);
        this.hostContext = context;
        // The row layout must contain txt_antidote_name, which every holder looks up.
        initAdapter(R.layout.list_item_antidote);
    }

    private AntidoteHolder createHolder(ViewGroup parent) {
        // The row view comes from the wrapped cursorAdapter, not from an inflater here.
        View view = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
        return new AntidoteHolder(view);
    }

    /**
     * Positions the shared cursor and sets presenter before the call below receives that cursor.
     */
    private void moveToItem(AntidoteHolder holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        this.presenter = holder;
        cursorAdapter.bindView(null, context, cursor);
    }

    @Override
    public AntidoteHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(AntidoteHolder holder, int position) {
        moveToItem(holder, position);
    }

    /**
     * Not static, so its listener can reach hostContext and the adapter's cursorAdapter.
     */
    public final class AntidoteHolder extends CursorViewHolder {
        private TextView nameView;

        public AntidoteHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_antidote_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostContext, NutritionDisorderActivity.class);
                    Cursor cursor = cursorAdapter.getCursor();

                    // The cursor is shared with binding and may sit on another row, so it is moved
                    // before any column is read.
                    cursor.moveToPosition(getAdapterPosition());
                    // TYPE_KEY gets the fixed value 2, and each text column goes out under its own
                    // column name; those four columns must be in the cursor or getColumnIndex
                    // finds nothing.
                    intent.putExtra(AppConstants.TYPE_KEY, 2);
                    intent.putExtra("chemical_name", cursor.getString(cursor.getColumnIndex("chemical_name")));
                    intent.putExtra("symptom", cursor.getString(cursor.getColumnIndex("symptom")));
                    intent.putExtra("first_aid_measures", cursor.getString(cursor.getColumnIndex("first_aid_measures")));
                    intent.putExtra("antidote_name", cursor.getString(cursor.getColumnIndex("antidote_name")));
                    hostContext.startActivity(intent);
                }
            });
        }

        @Override
        public void bindCursor(Cursor cursor) {
            // The other three columns are read only on tap, not at bind.
            nameView.setText(cursor.getString(cursor.getColumnIndex("chemical_name")));
        }
    }
}
