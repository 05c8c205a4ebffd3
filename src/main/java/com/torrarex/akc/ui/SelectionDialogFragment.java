/*
 * Shows a searchable, alphabetically sorted pick list in a dialog and reports the tapped entry to
 * the hosting activity through SelectionCallback. newInstance stores one list in the arguments
 * along with an integer type. onCreateView reads the list that matches type (1 states, 5 crops,
 * anything else locations), sorts it and gives it to the inner SelectionAdapter. A TextWatcher on
 * the search field builds a new filtered list on each edit and swaps it into the adapter, while
 * the fragment's own list fields keep the full sorted data. The callback is taken from the
 * activity in onActivityCreated, so the host activity must implement SelectionCallback.
 */
package com.torrarex.akc.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.webentity.WeLocation;
import com.torrarex.akc.webentity.WeMandiCrop;
import com.torrarex.akc.webentity.WeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectionDialogFragment extends DialogFragment implements View.OnTouchListener {

    /**
     * Bundle keys written by newInstance and read back in onCreateView, so both sides must use
     * these same constants.
     */
    private static final String ARG_STATE = "state";
    private static final String ARG_TYPE = "type";
    private static final String ARG_LOCATION="location";
    private static final String ARG_CROP="crop";
    private SelectionCallback callback;
    private RecyclerView recyclerView;
    private SelectionAdapter adapter;
    private EditText searchField;
    private ImageView searchIcon;
    /**
     * Full sorted lists read from the arguments. Filtering never changes them; it builds new lists
     * for the adapter, so an empty query shows every entry again.
     */
    private ArrayList<WeState> states;
    private ArrayList<WeLocation> locations;
    private ArrayList<WeMandiCrop> crops;
    /**
     * Chooses the list, the search hint and the callback method: 1 states, 2 to 4 locations
     * (district, tehsil, village), 5 crops. Any other value reads the location list and gets the
     * generic hint.
     */
    private int type;
    /**
     * Orders by name with String.compareTo, so ordering is case-sensitive and every uppercase
     * letter sorts before any lowercase one. A null element compares equal to everything.
     */
    private Comparator<WeState> stateComparator = new Comparator<WeState>() {
        @Override
        public int compare(WeState lhs, WeState rhs) {
            if (lhs != null && rhs != null) {
                return lhs.getStateName().compareTo(rhs.getStateName());
            }
            return 0;
        }
    };
    /**
     * Same ordering rule as stateComparator, applied to location names.
     */
    private Comparator<WeLocation> locationComparator = new Comparator<WeLocation>() {
        @Override
        public int compare(WeLocation lhs, WeLocation rhs) {
            if (lhs != null && rhs != null) {
                return lhs.getName().compareTo(rhs.getName());
            }
            return 0;
        }
    };
    /**
     * Same ordering rule, applied to the crop commodity text.
     */
    private Comparator<WeMandiCrop> cropComparator = new Comparator<WeMandiCrop>() {
        @Override
        public int compare(WeMandiCrop lhs, WeMandiCrop rhs) {
            if (lhs != null && rhs != null) {
                return lhs.getCommodity().compareTo(rhs.getCommodity());
            }
            return 0;
        }
    };
    public SelectionDialogFragment() {
    }

    /**
     * Stores only the first non-null list, so passing states makes the location and crop lists
     * ignored. onCreateView reads by type, not by the key present. For example, a location list
     * passed with type 1 leaves states null and shows an empty list.
     */
    public static SelectionDialogFragment newInstance(ArrayList<WeState> states, ArrayList<WeLocation> location,ArrayList<WeMandiCrop> crop, int type) {
        SelectionDialogFragment fragment = new SelectionDialogFragment();
        Bundle args = new Bundle();
        if (states != null)
            args.putSerializable(ARG_STATE, states);
        else if (location != null)
            args.putSerializable(ARG_LOCATION, location);
        else if (crop != null)
            args.putSerializable(ARG_CROP, crop);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement SelectionCallback.
        // Runs after onCreateView, so callback is set before a row can be tapped.
        callback = (SelectionCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection_dialog, container, false);
        // Removes the dialog title bar. This has to happen here because requestFeature is only
        // accepted before the window content is set, and DialogFragment sets that content after
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_list_view);
        searchIcon = (ImageView) view.findViewById(R.id.img_search);
        searchField = (EditText) view.findViewById(R.id.edt_search);
        TextView txtSelectAll = (TextView)view.findViewById(R.id.txt_select_all);
        View selectAllDivider = view.findViewById(R.id.view_sel);
        adapter = new SelectionAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        type = getArguments().getInt(ARG_TYPE);

        // Sorting happens once, here. The filter walks these sorted lists in order, so filtered
        // results stay alphabetical.
        if (type == 1) {
            states = (ArrayList<WeState>) getArguments().getSerializable(ARG_STATE);
            if (states != null)
                Collections.sort(states, stateComparator);
        } else if(type==5){
            crops = (ArrayList<WeMandiCrop>) getArguments().getSerializable(ARG_CROP);
            if (crops != null)
                Collections.sort(crops, cropComparator);
            // Only crop mode shows the select-all label and its divider. Tapping the label reports
            // null as the picked crop.
            txtSelectAll.setVisibility(View.VISIBLE);
            selectAllDivider.setVisibility(View.VISIBLE);
        }else {
            locations = (ArrayList<WeLocation>) getArguments().getSerializable(ARG_LOCATION);
            if (locations != null)
                Collections.sort(locations, locationComparator);
        }
        // Hint follows the same type mapping as the callbacks: 2, 3 and 4 are all locations but
        // name different levels.
        if(type==1)
            searchField.setHint(getString(R.string.search_state));
        else if (type==2)
            searchField.setHint(getString(R.string.search_district));
        else if (type==3)
            searchField.setHint(getString(R.string.search_tehsil));
        else if (type==4)
            searchField.setHint(getString(R.string.search_village));
        else if (type==5)
            searchField.setHint(getString(R.string.search_crop));
        else
            searchField.setHint(getString(R.string.search));
        // set on text change to find the matched items
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text turns the search icon into a clear button; pressing it in onTouch
                // empties the field.
                if (!editable.toString().isEmpty()) {
                    searchIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_clear));
                } else {
                    searchIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search));
                }
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // "ra" matches both "Rajasthan" and "Maharashtra". A query of only spaces trims to
                // empty, which contains() matches for every entry, so the full list is shown.
                String toMatch = editable.toString().trim().toLowerCase();
                if (type == 1) {
                    List<WeState> states = new ArrayList<WeState>();
                    // The local list shadows the field, so the full list is reached through
                    // SelectionDialogFragment.this. The null check in the loop condition yields an
                    // empty result when no list was passed.
                    for (int i = 0; SelectionDialogFragment.this.states != null && i < SelectionDialogFragment.this.states.size(); i++) {
                        String stateName = SelectionDialogFragment.this.states.get(i).getStateName();
                        if (stateName.toLowerCase().contains(toMatch))
                            states.add(SelectionDialogFragment.this.states.get(i));
                    }
                    // The adapter now holds the filtered list, so row positions refer to it and
                    // not to the full list.
                    adapter.setStates(states);
                } else if(type==5){
                    List<WeMandiCrop> crops = new ArrayList<WeMandiCrop>();
                    for (int i = 0; SelectionDialogFragment.this.crops != null && i < SelectionDialogFragment.this.crops.size(); i++) {
                        String cropName = SelectionDialogFragment.this.crops.get(i).getCommodity();
                        if (cropName.toLowerCase().contains(toMatch))
                            crops.add(SelectionDialogFragment.this.crops.get(i));
                    }

                    adapter.setCrops(crops);
                }
                else {
                    List<WeLocation> list = new ArrayList<WeLocation>();
                    for (int i = 0; locations != null && i < locations.size(); i++) {
                        String locationName = SelectionDialogFragment.this.locations.get(i).getName();
                        if (locationName.toLowerCase().contains(toMatch))
                            list.add(SelectionDialogFragment.this.locations.get(i));
                    }
                    adapter.setLocations(list);
                }
            }
        });
        // on touch of search clear the edittext
        searchIcon.setOnTouchListener(this);
        txtSelectAll.setOnTouchListener(this);

        // Initial fill with the full sorted list. A null list shows no rows, because getItemCount
        // returns 0.
        if (type == 1) {
            adapter.setStates(states);
        } else if(type==5)
            adapter.setCrops(crops);
        else {
            adapter.setLocations(locations);
        }

        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on ACTION_DOWN so one press triggers once. Returning false leaves the rest of
        // the gesture to the view.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.img_search:
                    // Setting empty text runs afterTextChanged, which restores the search icon and
                    // the full list.
                    searchField.setText("");
                    hideKeyboard(getActivity(), searchField.getWindowToken());
                    break;

                case R.id.txt_select_all:
                    // null stands for all crops, so the host's onCropPicked must accept null.
                    callback.onCropPicked(null);
                    dismiss();
                    break;
            }
        }
        return false;
    }

    /**
     * Applies the same type-to-hint mapping used in onCreateView.
     */
    private void updateSearchHint() {

        if(type==1)
            searchField.setHint(getString(R.string.search_state));
        else if (type==2)
            searchField.setHint(getString(R.string.search_district));
        else if (type==3)
            searchField.setHint(getString(R.string.search_tehsil));
        else if (type==4)
            searchField.setHint(getString(R.string.search_village));
        else if (type==5)
            searchField.setHint(getString(R.string.search_crop));
        else
            searchField.setHint(getString(R.string.search));
    }

    /**
     * Static so the adapter's row click can use it too. It needs the window token of a view
     * attached to the window; the callers pass the search field's token.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Resets the adapter to the full, unfiltered list for the current type.
     */
    private void refreshAdapter() {
        if (type == 1)
            adapter.setStates(states);
        else if(type==5){
            adapter.setCrops(crops);
        }
        else
            adapter.setLocations(locations);
    }

    /**
     * Each pick calls one method, chosen by type. onCropPicked can also receive null from
     * select-all.
     */
    public interface SelectionCallback {
        void onStatePicked(WeState state);

        void onDistrictPicked(WeLocation location);

        void onTehsilPicked(WeLocation location);

        void onVillagePicked(WeLocation location);

        void onCropPicked(WeMandiCrop crop);
    }

    /**
     * Holds the lists currently on screen, which may be filtered. Only the list matching type is
     * read, so the other two can stay null.
     */
    private final class SelectionAdapter extends RecyclerView.Adapter {

        List<WeState> states;
        List<WeLocation> locations;
        List<WeMandiCrop> crops;
        public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected TextView nameView;

            public ItemViewHolder(View itemView) {

                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.txt_location);
                nameView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // getAdapterPosition indexes the displayed, filtered list, so the reported item is
                // the one shown in the tapped row. For any type outside 1 to 5 no callback runs,
                // but the dialog still closes.
                switch (view.getId()) {
                    case R.id.txt_location:
                        if (type == 1)
                            callback.onStatePicked(states.get(getAdapterPosition()));
                        else if (type == 2)
                            callback.onDistrictPicked(locations.get(getAdapterPosition()));
                        else if (type == 3)
                            callback.onTehsilPicked(locations.get(getAdapterPosition()));
                        else if (type == 4)
                            callback.onVillagePicked(locations.get(getAdapterPosition()));
                        else if (type == 5)
                            callback.onCropPicked(crops.get(getAdapterPosition()));
                        // The keyboard is hidden before dismiss, while the search field's window
                        // token is still valid.
                        hideKeyboard(getActivity(), searchField.getWindowToken());
                        dismiss();
                        break;
                }
            }
        }

        /**
         * Builds a row the same way as onCreateViewHolder.
         */
        private ItemViewHolder createItemView(ViewGroup parent) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_selection_dialog, null);
            return new ItemViewHolder(view);
        }

        /**
         * Sets the row text with the same per-type field choice as onBindViewHolder.
         */
        private void bindItem(ItemViewHolder holder, int position) {
            if (type == 1) {
                String text = states.get(position).getStateName();
                holder.nameView.setText(text);
            }
            else if (type==5) {
                String text = crops.get(position).getCommodity();
                holder.nameView.setText(text);
            }else {
                String text = locations.get(position).getName();
                holder.nameView.setText(text);
            }
        }

        @Override
        public int getItemCount() {

            // A null or empty list counts as zero rows, so binding never runs on a missing list.
            if (type == 1) {
                if (states != null && states.size() != 0) {
                    return states.size();
                } else {
                    return 0;
                }
            }
            else if (type==5) {
                if (crops != null && crops.size() != 0) {
                    return crops.size();
                } else {
                    return 0;
                }
            }else {
                if (locations != null && locations.size() != 0) {
                    return locations.size();
                } else {
                    return 0;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent means the row root's XML layout params are not applied.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_selection_dialog, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ItemViewHolder item = (ItemViewHolder) holder;
            if (type == 1) {
                String stateName = states.get(position).getStateName();
                item.nameView.setText(stateName);
            } else if(type==5) {
                String cropName = crops.get(position).getCommodity();
                item.nameView.setText(cropName);
            }else {
                String locationName = locations.get(position).getName();
                item.nameView.setText(locationName);
            }
        }

        /**
         * Each setter keeps the given list reference and redraws every row, because a filtered
         * result can differ from the previous list in any way.
         */
        public void setStates(List<WeState> states) {
            this.states = states;
            SelectionDialogFragment.this.adapter.notifyDataSetChanged();
        }

        public void setLocations(List<WeLocation> locations) {
            this.locations = locations;
            SelectionDialogFragment.this.adapter.notifyDataSetChanged();
        }

        public void setCrops(List<WeMandiCrop> crops) {
            this.crops = crops;
            SelectionDialogFragment.this.adapter.notifyDataSetChanged();
        }
    }
}
