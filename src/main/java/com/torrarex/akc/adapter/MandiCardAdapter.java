/*
 * Adapter for one mandi row's horizontal cards, one card per price entry. MandiAdapter assigns
 * mandiList directly and calls notifyDataSetChanged; each bind fills crop and variety, date, the
 * rupee-prefixed maximum, minimum and price values, and the unit label.
 */
package com.torrarex.akc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.ui.MandiActivity;
import com.torrarex.akc.webentity.WeMandiList;

import java.util.ArrayList;
import java.util.List;

public final class MandiCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so MandiAdapter can swap in a location's entries; the list is shared with
     * that WeMandiDetails, not copied.
     */
    List<WeMandiList> mandiList;
    private MandiActivity activity;

    public MandiCardAdapter(MandiActivity activity) {
        this.activity = activity;
        mandiList = new ArrayList<>();
    }

    /**
     * Replaces the list and redraws every card.
     */
    private void setItems(List<WeMandiList> mandiList) {
        this.mandiList = mandiList;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return mandiList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_mandi_card, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        WeMandiList weMandiList = mandiList.get(position);
        // Crop and variety are joined with " - ", e.g. "Wheat - Sharbati".
        holder.cropText.setText(weMandiList.getCrop() + " - " + weMandiList.getVariety());
        holder.dateText.setText(weMandiList.getDate());
        holder.maxPriceText.setText("\u20b9" + weMandiList.getMaxPrice());
        holder.minPriceText.setText("\u20b9" + weMandiList.getMinPrice());
        holder.modelPriceText.setText("\u20b9" + weMandiList.getPrice());
        // The unit follows the price label text directly, with no separator added here.
        String unit = activity.getResources().getString(R.string.price) + weMandiList.getUnit();
        holder.unitText.setText(unit);
    }

    /**
     * Holds the six text views of one card, looked up once per inflated view.
     */
    final class CardViewHolder extends RecyclerView.ViewHolder {
        TextView cropText;
        TextView dateText;
        TextView minPriceText;
        TextView modelPriceText;
        TextView maxPriceText;
        TextView unitText;

        public CardViewHolder(View view) {
            super(view);
            cropText = (TextView) view.findViewById(R.id.txt_crop);
            dateText = (TextView) view.findViewById(R.id.txt_date);
            minPriceText = (TextView) view.findViewById(R.id.txt_min_price);
            modelPriceText = (TextView) view.findViewById(R.id.txt_model_price);
            maxPriceText = (TextView) view.findViewById(R.id.txt_max_price);
            unitText = (TextView) view.findViewById(R.id.txt_unit);
        }
    }
}
