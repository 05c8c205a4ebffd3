/*
 * Drives a RecyclerView whose row 0 is a header of state, district, tehsil and village pickers
 * plus a crop field, and whose later rows are one horizontal card list per mandi location. A
 * header click either reopens a cached list in a SelectionDialogFragment or calls loadLevel, which
 * requests a JSON array and records selectionType so onResponse knows which entity type to parse,
 * cache and offer. The private set… methods record a choice and adjust levelName and, except for
 * state and crop, currentLocation; some clear dependent caches when the code changed, and the
 * tehsil, village and crop ones call fetchMandi. onMandiResponse groups the returned price entries
 * by location, while header binding copies each new selection's code into stateCode, districtCode,
 * tehsilCode or villageCode, which later comparisons and requests read. One ProgressDialog is
 * shared by every request, and dismissProgress decides which callbacks may close it.
 */
package com.torrarex.akc.adapter;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.network.ApiClient;
import com.torrarex.akc.network.MandiListLoader;
import com.torrarex.akc.ui.MandiActivity;
import com.torrarex.akc.ui.SelectionDialogFragment;
import com.torrarex.akc.utils.ErrorMessages;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.ViewAnimationHelper;
import com.torrarex.akc.webentity.WeLocation;
import com.torrarex.akc.webentity.WeMandiCrop;
import com.torrarex.akc.webentity.WeMandiDetails;
import com.torrarex.akc.webentity.WeMandiList;
import com.torrarex.akc.webentity.WeState;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as both the two-view-type list adapter and the Volley success and error listener for the
 * requests loadLevel sends.
 */
public class MandiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Response.ErrorListener, Response.Listener<JSONArray> {
    /**
     * Position 0 is always the header; getItemViewType gives every other position TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final String TAG = MandiAdapter.class.getSimpleName();
    /**
     * selectedCrop and cropSelected together drive the crop field: cropSelected with a null crop
     * shows the all-crops text, with a crop it shows that commodity; every location setter resets
     * both.
     */
    public WeMandiCrop selectedCrop;
    public boolean cropSelected;
    public WeState selectedState;
    public WeLocation selectedDistrict;
    public WeLocation selectedVillage;
    public WeLocation selectedTehsil;
    /**
     * One of the AppConstants LOCATION_ values; it is a path segment in crop and mandi URLs and
     * selects which header branch onBindViewHolder runs.
     */
    public String levelName;
    public MandiActivity activity;
    /**
     * One entry per mandi location, nearest first; adapter position p shows entry p - 1 because of
     * the header.
     */
    public List<WeMandiDetails> mandiDetails;
    /**
     * tehsilCode, stateCode, districtCode and villageCode start from the cursor and are
     * overwritten when the header binds a new selection, so the set… methods compare against the
     * last code shown, and onClick passes them to loadLevel as parent codes.
     */
    public String tehsilCode;
    /**
     * Location whose code goes into mandi URLs and crop requests; it starts as the cursor's
     * village.
     */
    public WeLocation currentLocation;
    public String stateCode;
    public String districtCode;
    public ArrayList<WeLocation> districts;
    public ArrayList<WeLocation> tehsils;
    public ArrayList<WeLocation> villages;
    /**
     * Cleared by the first onMandiResponse so the list slide-in animation plays only once.
     */
    public boolean firstLoad;
    public ProgressDialog progressDialog;
    /**
     * fetchMandi sets this false so the loadLevel callbacks leave the dialog open while a mandi
     * load runs; onMandiResponse and reloadData set it back to true.
     */
    public boolean dismissProgress = true;
    /**
     * 1 state, 2 district, 3 tehsil, 4 village, 5 crop; written by loadLevel and read when its
     * response arrives, so a response is parsed with the type of the latest request sent.
     */
    private int selectionType;
    /**
     * Read in the constructor for codes and once in header binding for names, then set to null.
     */
    private Cursor cursor;
    private ArrayList<WeState> states;
    private ArrayList<WeMandiCrop> crops;
    private FragmentManager fragmentManager;
    private String villageCode;

    /**
     * The cursor must already sit on a row with the state, district, tehsil and village code
     * columns; the screen starts at village level with that village as currentLocation and no crop
     * chosen.
     */
    public MandiAdapter(MandiActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
        mandiDetails = new ArrayList<>();
        currentLocation = new WeLocation();
        states = new ArrayList<>();
        districts = new ArrayList<>();
        villages = new ArrayList<>();
        tehsils = new ArrayList<>();
        crops = new ArrayList<>();
        firstLoad = true;
        fragmentManager = activity.getFragmentManager();
        // Only codes are read here; the display names are read from the same row during the first
        // header bind.
        stateCode = cursor.getString(cursor.getColumnIndex("state_code"));
        districtCode = cursor.getString(cursor.getColumnIndex("district_code"));
        tehsilCode = cursor.getString(cursor.getColumnIndex("tehsil_code"));
        villageCode = cursor.getString(cursor.getColumnIndex("village_code"));
        levelName = AppConstants.LOCATION_VILLAGE;
        currentLocation.setCode(villageCode);
        // One non-cancelable dialog is reused for every request, so the user cannot dismiss it
        // while a load runs.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setCancelable(false);

    }

    /**
     * Moves to district level without fetching mandis; a district whose code differs from
     * districtCode also empties the mandi rows and the tehsil cache, so the next tehsil click
     * reloads through loadLevel.
     */
    private void setDistrict(WeLocation district) {
        selectedDistrict = district;
        cropSelected = false;
        selectedCrop = null;
        levelName = AppConstants.LOCATION_DISTRICT;
        currentLocation = selectedDistrict;
        //Clear data when selection is changed
        if (!selectedDistrict.getCode().equals(districtCode)) {
            mandiDetails.clear();
            tehsils.clear();
        }
        // Rebinding the header stores the new code in districtCode and resets the lower pickers.
        notifyDataSetChanged();
    }

    /**
     * Keeps levelName and currentLocation, so the chosen crop filters mandis at the current
     * location; selectedCrop must be set before fetchMandi reads its crop ID.
     */
    private void setCrop(WeMandiCrop crop) {
        selectedCrop = crop;
        cropSelected = true;
        fetchMandi();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds mandiDetails from a flat list of price entries: entries are grouped by getLocation,
     * each group is sorted newest date first and takes the distance of its newest entry, and
     * groups are sorted nearest first. Example: A 05-Mar-17 at 2.0 km, B 06-Mar-17 at 1.0 km and A
     * 07-Mar-17 at 2.5 km give B (1.0) then A (2.5) with its 07-Mar entry first. A null response
     * leaves the current rows.
     */
    private void onMandiResponse(WeMandiDetails response) {
        // Closes the dialog unconditionally, since fetchMandi had set dismissProgress false to
        // keep it open.
        dismissProgress = true;
        progressDialog.dismiss();
        if (response != null) {
            List<WeMandiList> mandiLists = response.getDT();
            // Old rows are replaced here, when data arrives, not when fetchMandi starts.
            mandiDetails.clear();
            HashMap<String, List<WeMandiList>> mandiMap = new HashMap<>();
            for (WeMandiList weMandiList : mandiLists) {
                String location = weMandiList.getLocation();
                // The first entry for a location starts its list; later ones append to it.
                if (!mandiMap.keySet().contains(location)) {
                    List<WeMandiList> tempMandis = new ArrayList<>();
                    tempMandis.add(weMandiList);
                    mandiMap.put(location, tempMandis);
                } else {
                    List<WeMandiList> tempMandis = mandiMap.get(location);
                    tempMandis.add(weMandiList);
                    mandiMap.put(location, tempMandis);
                }
            }
            // An empty response skips this, leaving mandiDetails empty so only the header shows.
            if (!mandiMap.isEmpty()) {
                for (String name : mandiMap.keySet()) {
                    WeMandiDetails details = new WeMandiDetails();
                    details.setMandiName(name);
                    List<WeMandiList> mandis = mandiMap.get(name);
                    Collections.sort(mandis, new DateComparator());
                    details.setDT(mandis);
                    // DateComparator has put the newest entry at index 0, so its distance stands
                    // for the whole location.
                    details.setDistance(mandis.get(0).getDistance());
                    mandiDetails.add(details);
                }
                Collections.sort(mandiDetails, new DistanceComparator());
            }
        }
        // Passes the same list, so this only triggers a full rebind, header included.
        setMandiDetails(mandiDetails);
        if (firstLoad) {
            firstLoad = false;
            ViewAnimationHelper.showAnimated(activity.recyclerView, activity.getApplicationContext(), R.anim.slide_in_from_bottom, 700);
        }
    }

    /**
     * Moves to state level without fetching mandis or changing currentLocation; a new state code
     * empties the mandi rows and the district cache, so the district picker reloads once header
     * binding has stored the new stateCode.
     */
    private void setState(WeState state) {
        selectedState = state;
        cropSelected = false;
        selectedCrop = null;
        if (!selectedState.getCode().equals(stateCode)) {
            mandiDetails.clear();
            districts.clear();
            notifyDataSetChanged();
        }
        levelName = AppConstants.LOCATION_STATE;
        // Rebinding the header shows the state and resets the lower pickers for a new code.
        notifyDataSetChanged();

    }

    /**
     * Parses json by selectionType into the matching cache and opens the picker, the same way
     * onResponse does.
     */
    private void showSelection(JSONArray json) {
        if (dismissProgress) {
            progressDialog.dismiss();
        }
        SelectionDialogFragment showList = null;
        if (selectionType == 1) {
            Type type = new StateTypeToken(this).getType();
            states.clear();
            // A JSONException from json.get ends the loop early; the dialog still opens with the
            // items parsed so far.
            try {
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeState state = gson.fromJson(json.get(index).toString(), type);
                    states.add(state);

                }
            } catch (JSONException je) {
            }
            // The picker gets only the list for its level plus the level number; the other lists
            // are passed as null.
            showList = SelectionDialogFragment.newInstance(states, null, null, 1);
        } else if (selectionType == 2) {
            Type type = new DistrictTypeToken(this).getType();
            try {
                districts.clear();
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeLocation location = gson.fromJson(json.get(index).toString(), type);
                    districts.add(location);
                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, districts, null, 2);
        } else if (selectionType == 3) {
            Type type = new TehsilTypeToken(this).getType();
            try {
                tehsils.clear();
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeLocation location = gson.fromJson(json.get(index).toString(), type);
                    tehsils.add(location);
                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, tehsils, null, 3);
        } else if (selectionType == 4) {
            Type type = new VillageTypeToken(this).getType();
            try {
                villages.clear();
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeLocation location = gson.fromJson(json.get(index).toString(), type);
                    villages.add(location);
                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, villages, null, 4);
        } else if (selectionType == 5) {
            Type type = new CropTypeToken(this).getType();
            crops.clear();
            try {
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeMandiCrop crop = gson.fromJson(json.get(index).toString(), type);
                    crops.add(crop);
                }
            } catch (JsonSyntaxException jse) {
                // A malformed crop element shows the mandi error toast; crops parsed before it are
                // still offered.
                Toast.makeText(activity, activity.getResources().getString(R.string.mandi_error), Toast.LENGTH_SHORT).show();
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, null, crops, 5);
        }
        if (showList != null) {
            showList.show(fragmentManager, "Location");
        }
    }

    /**
     * Moves to tehsil level and fetches its mandis; a tehsil whose code differs from tehsilCode
     * empties the village cache so the village picker reloads for it.
     */
    private void setTehsil(WeLocation tehsil) {
        selectedTehsil = tehsil;
        cropSelected = false;
        selectedCrop = null;
        levelName = AppConstants.LOCATION_TEHSIL;
        currentLocation = selectedTehsil;
        if (!selectedTehsil.getCode().equals(tehsilCode)) {
            villages.clear();
        }
        fetchMandi();
        notifyDataSetChanged();
    }

    /**
     * Takes an index into mandiDetails, not an adapter position, which is one higher because of
     * the header.
     */
    private WeMandiDetails getItem(int position) {
        return mandiDetails.get(position);
    }

    /**
     * Moves to village level, drops any crop choice and fetches that village's mandis; it clears
     * no cache.
     */
    private void setVillage(WeLocation village) {
        selectedVillage = village;
        cropSelected = false;
        selectedCrop = null;
        levelName = AppConstants.LOCATION_VILLAGE;
        currentLocation = selectedVillage;
        fetchMandi();
        notifyDataSetChanged();
    }

    /**
     * Refetches with the current level, location and crop unchanged.
     */
    private void refreshMandi() {
        fetchMandi();
    }

    /**
     * One extra item for the header; a null list still yields 1, so the header always shows.
     */
    @Override
    public final int getItemCount() {
        return (null != mandiDetails ? mandiDetails.size() + 1 : 1);
    }

    /**
     * viewType comes from getItemViewType, so only the two layouts below are used.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_mandi, parent, false);
            viewHolder = new MandiViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mandi_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Requests the list for one picker level. code is ignored for states; for districts, tehsils
     * and villages it is the parent's code, and for crops it is combined with levelName. Example:
     * loadLevel(3, "12") requests ws/tehsil/12. Offline it shows a toast and leaves selectionType
     * and the dialog untouched.
     */
    public final void loadLevel(int selectionType, String code) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Shown here and closed by onResponse or onErrorResponse only while dismissProgress is
            // true.
            progressDialog.show();
            String url = "";
            this.selectionType = selectionType;
            if (selectionType == 1) {
                url = "http://api.example/ws/states";
            } else if (selectionType == 2) {
                url = "http://api.example/ws/district/" + code;
            } else if (selectionType == 3) {
                url = "http://api.example/ws/tehsil/" + code;
            } else if (selectionType == 4) {
                url = "http://api.example/ws/village/" + code;
            } else if (selectionType == 5) {
                url = "http://api.example/ws/crops/" + levelName + "/" + code;
            }
            // This adapter receives both the JSONArray and any VolleyError.
            ApiClient.fetchJsonArray(url, this, this);
        }
    }

    /**
     * Item rows read mandiDetails at position - 1. The header shows the first matching state: a
     * crop choice, then the latest level's selection, then the cursor's names on first bind.
     * Binding has side effects: it copies a new selection's code into stateCode, districtCode,
     * tehsilCode or villageCode and nulls the cursor, so a later rebind of the same selection
     * takes the unchanged-code path.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MandiViewHolder) {
            final MandiViewHolder holder = (MandiViewHolder) viewHolder;
            WeMandiDetails details = mandiDetails.get(position - 1);
            holder.mandiNameText.setText(details.getMandiName());
            // A distance of 2.5 shows as "(2.5 KM) ".
            holder.distanceText.setText("(" + details.getDistance() + " KM) ");
            // Each row holder owns one card adapter; swapping its list and scrolling to 0 stops a
            // recycled row keeping the previous location's cards or scroll offset.
            MandiCardAdapter adapter = holder.cardAdapter;
            adapter.mandiList = details.getDT();
            adapter.notifyDataSetChanged();
            holder.cardList.scrollToPosition(0);
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // cropSelected with a null crop means every crop was chosen.
            if (selectedCrop != null && cropSelected) {
                holder.cropEdit.setText(selectedCrop.getCommodity());
            } else if (selectedCrop == null && cropSelected) {
                holder.cropEdit.setText(activity.getResources().getString(R.string.all_crops));
            } else if (selectedState != null && levelName.equals(AppConstants.LOCATION_STATE)) {
                holder.stateText.setText(selectedState.getStateName());
                if (!selectedState.getCode().equals(stateCode)) {
                    stateCode = selectedState.getCode();
                    holder.districtText.setText(activity.getResources().getString(R.string.select));
                    holder.tehsilText.setText(activity.getResources().getString(R.string.select));
                    holder.villageText.setText(activity.getResources().getString(R.string.select));
                    holder.cropEdit.setText(activity.getResources().getString(R.string.select_crop));
                    holder.cropEdit.setEnabled(false);
                    holder.tehsilLayout.setEnabled(false);
                    holder.villageLayout.setEnabled(false);
                } else {
                    holder.cropEdit.setText(activity.getResources().getString(R.string.all_crops));
                }
            } else if (selectedDistrict != null && levelName.equals(AppConstants.LOCATION_DISTRICT)) {
                holder.districtText.setText(selectedDistrict.getName());
                // A new district resets tehsil and village and disables the village picker and
                // crop field; the tehsil picker is enabled for any district.
                if (!selectedDistrict.getCode().equals(districtCode)) {
                    districtCode = selectedDistrict.getCode();
                    holder.villageLayout.setEnabled(false);
                    holder.tehsilText.setText(activity.getResources().getString(R.string.select));
                    holder.villageText.setText(activity.getResources().getString(R.string.select));
                    holder.cropEdit.setEnabled(false);
                    holder.cropEdit.setText(activity.getResources().getString(R.string.select_crop));
                } else {
                    holder.cropEdit.setText(activity.getResources().getString(R.string.all_crops));
                }

                holder.tehsilLayout.setEnabled(true);
            } else if (selectedTehsil != null && levelName.equals(AppConstants.LOCATION_TEHSIL)) {
                // Choosing a tehsil enables the village picker and crop field; a new tehsil also
                // resets the village text.
                holder.tehsilText.setText(selectedTehsil.getName());
                if (!selectedTehsil.getCode().equals(tehsilCode)) {
                    tehsilCode = selectedTehsil.getCode();
                    holder.villageText.setText(activity.getResources().getString(R.string.select));
                }
                holder.cropEdit.setText(activity.getResources().getString(R.string.all_crops));
                holder.villageLayout.setEnabled(true);
                holder.cropEdit.setEnabled(true);
            } else if (selectedVillage != null && levelName.equals(AppConstants.LOCATION_VILLAGE)) {
                // Village binding always stores villageCode and re-enables the crop field.
                holder.villageText.setText(selectedVillage.getName());
                villageCode = selectedVillage.getCode();
                holder.cropEdit.setText(activity.getResources().getString(R.string.all_crops));
                holder.cropEdit.setEnabled(true);
                selectedCrop = null;
            } else if (cursor != null) {
                holder.stateText.setText(cursor.getString(cursor.getColumnIndex("state")));
                holder.districtText.setText(cursor.getString(cursor.getColumnIndex("district")));
                holder.tehsilText.setText(cursor.getString(cursor.getColumnIndex("tehsil")));
                holder.villageText.setText(cursor.getString(cursor.getColumnIndex("village")));
                holder.cropEdit.setText(activity.getResources().getString(R.string.all_crops));
                cursor = null;
            }
        }
    }

    /**
     * Closes the dialog unless a mandi load is running, shows an error toast, then redraws the
     * current rows and header.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        if (dismissProgress) {
            progressDialog.dismiss();
        }
        // Errors of type ParseError get the generic mandi message; all others get their text from
        // ErrorMessages.
        if (error instanceof ParseError) {
            Toast.makeText(activity, activity.getResources().getString(R.string.mandi_error), Toast.LENGTH_SHORT).show();
        } else {
            String msg = ErrorMessages.getErrorMessage(activity, error);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        setMandiDetails(mandiDetails);
    }

    /**
     * Volley success path for loadLevel: parses each element with Gson into the cache that
     * selectionType names, replacing its old contents, and opens the picker under the "Location"
     * tag. The cached lists let later header clicks reopen a picker without a request until a
     * setter empties them; crops are requested on every click.
     */
    @Override
    public final void onResponse(JSONArray json) {
        if (dismissProgress) {
            progressDialog.dismiss();
        }
        SelectionDialogFragment showList = null;
        if (selectionType == 1) {
            Type type = new StateTypeToken(this).getType();
            states.clear();
            // A JSONException from json.get stops the loop; the picker opens with what was parsed.
            try {
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeState state = gson.fromJson(json.get(index).toString(), type);
                    states.add(state);

                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(states, null, null, 1);
        } else if (selectionType == 2) {
            Type type = new DistrictTypeToken(this).getType();
            try {
                districts.clear();
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeLocation location = gson.fromJson(json.get(index).toString(), type);
                    districts.add(location);
                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, districts, null, 2);
        } else if (selectionType == 3) {
            Type type = new TehsilTypeToken(this).getType();
            try {
                tehsils.clear();
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeLocation location = gson.fromJson(json.get(index).toString(), type);
                    tehsils.add(location);
                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, tehsils, null, 3);
        } else if (selectionType == 4) {
            Type type = new VillageTypeToken(this).getType();
            try {
                villages.clear();
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeLocation location = gson.fromJson(json.get(index).toString(), type);
                    villages.add(location);
                }
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, villages, null, 4);
        } else if (selectionType == 5) {
            Type type = new CropTypeToken(this).getType();
            crops.clear();
            try {
                for (int index = 0; index < json.length(); index++) {
                    Gson gson = new Gson();
                    WeMandiCrop crop = gson.fromJson(json.get(index).toString(), type);
                    crops.add(crop);
                }
            } catch (JsonSyntaxException jse) {
                // A malformed crop element shows the mandi error toast; crops parsed before it are
                // still offered.
                Toast.makeText(activity, activity.getResources().getString(R.string.mandi_error), Toast.LENGTH_SHORT).show();
            } catch (JSONException je) {
            }
            showList = SelectionDialogFragment.newInstance(null, null, crops, 5);
        }
        if (showList != null) {
            showList.show(fragmentManager, "Location");
        }

    }

    /**
     * Stores the given reference, not a copy, and rebinds every row, header included.
     */
    public final void setMandiDetails(List<WeMandiDetails> mandiDetails) {
        this.mandiDetails = mandiDetails;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Resets dismissProgress and closes the dialog, then redraws the current rows.
     */
    public final void reloadData() {
        dismissProgress = true;
        progressDialog.dismiss();
        setMandiDetails(mandiDetails);
    }

    /**
     * Starts a MandiListLoader for the URL mandi/{levelName}/{location code}/{crop ID}. With no
     * crop chosen the null Long is concatenated as the text "null", so a location code 12 ends the
     * URL in /12/null. Offline it only shows a toast.
     */
    public final void fetchMandi() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Keeps the loadLevel callbacks from closing the dialog while this load runs.
            dismissProgress = false;
            progressDialog.show();
            // Boxed so an unselected crop yields null rather than a number.
            Long cropId = null;
            if (selectedCrop != null) {
                cropId = selectedCrop.getCropID();
            }
            String url = "http://api.example/ws/mandi/" + levelName + "/" + currentLocation.getCode() + "/" + cropId;
            new MandiListLoader(activity, this, url).execute();
        }

    }

    // Orders entries with the newest date first.
    public static final class DateComparator implements Comparator<WeMandiList> {

        /**
         * Dates are parsed as "dd-MMM-yy" in English, e.g. "05-Mar-17", so month names parse
         * whatever the device locale. Returns 1 when the first date is earlier. A date that fails
         * to parse counts as older than any date that parses.
         */
        private static int compareDates(WeMandiList s1, WeMandiList s2) {
            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
            String d1 = s1.getDate();
            String d2 = s2.getDate();
            // Equal dates leave 0.
            int result = 0;
            try {
                Date date1 = dateFormat.parse(d1);
                Date date2 = dateFormat.parse(d2);
                // Example: "05-Mar-17" against "07-Mar-17" gives 1, so the 07-Mar entry sorts
                // first.
                if (date1.before(date2)) {
                    result = 1;
                } else if (date2.before(date1))
                    result = -1;

            } catch (ParseException e) {
                // parse with a ParsePosition returns null instead of throwing, so each date's
                // failure is tested on its own; two unparseable dates compare equal.
                result = Boolean.compare(dateFormat.parse(d1, new ParsePosition(0)) == null,
                        dateFormat.parse(d2, new ParsePosition(0)) == null);
            }
            return result;
        }

        @Override
        public final int compare(WeMandiList o1, WeMandiList o2) {
            return compareDates(o1, o2);
        }
    }

    /**
     * Orders locations by ascending distance, e.g. 1.2 before 3.4, so the nearest mandi is listed
     * first.
     */
    public static final class DistanceComparator implements Comparator<WeMandiDetails> {

        private static int compareDistance(WeMandiDetails s1, WeMandiDetails s2) {
            return Double.compare(s1.getDistance(), s2.getDistance());
        }

        @Override
        public final int compare(WeMandiDetails o1, WeMandiDetails o2) {
            return compareDistance(o1, o2);
        }
    }

    /**
     * Each row holds its own horizontal card list with a dedicated MandiCardAdapter, created once
     * and refilled on every bind.
     */
    final class MandiViewHolder extends RecyclerView.ViewHolder {
        TextView mandiNameText;
        TextView distanceText;
        RecyclerView cardList;
        MandiCardAdapter cardAdapter;

        public MandiViewHolder(View view) {
            super(view);
            mandiNameText = (TextView) view.findViewById(R.id.txt_mandi_name);
            distanceText = (TextView) view.findViewById(R.id.txt_distance);
            cardList = (RecyclerView) view.findViewById(R.id.recycle_mandi_card);
            cardList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            cardAdapter = new MandiCardAdapter(activity);
            cardList.setAdapter(cardAdapter);
            // Declares that adapter changes do not change this list's size, so card updates need
            // no full relayout.
            cardList.setHasFixedSize(true);
        }
    }

    /**
     * Header row; the outer onBindViewHolder writes its text fields and enabled flags directly.
     */
    final class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout stateLayout;
        private LinearLayout districtLayout;
        private LinearLayout tehsilLayout;
        private LinearLayout villageLayout;
        private TextView stateText;
        private TextView districtText;
        private TextView tehsilText;
        private TextView villageText;
        private EditText cropEdit;

        /**
         * The holder itself handles clicks on all four picker layouts and the crop field.
         */
        public HeaderViewHolder(View view) {
            super(view);
            stateLayout = (LinearLayout) view.findViewById(R.id.lnt_state);
            districtLayout = (LinearLayout) view.findViewById(R.id.lnt_district);
            tehsilLayout = (LinearLayout) view.findViewById(R.id.lnt_tehsil);
            villageLayout = (LinearLayout) view.findViewById(R.id.lnt_village);
            stateText = (TextView) view.findViewById(R.id.txt_state);
            districtText = (TextView) view.findViewById(R.id.txt_district);
            tehsilText = (TextView) view.findViewById(R.id.txt_tehsil);
            villageText = (TextView) view.findViewById(R.id.txt_village);
            cropEdit = (EditText) view.findViewById(R.id.edt_crop);
            stateLayout.setOnClickListener(this);
            districtLayout.setOnClickListener(this);
            tehsilLayout.setOnClickListener(this);
            villageLayout.setOnClickListener(this);
            cropEdit.setOnClickListener(this);

        }

        /**
         * A picker with a cached list opens its dialog at once; an empty cache calls loadLevel
         * with the parent level's code, and the dialog opens later in onResponse. The crop list is
         * always requested, for currentLocation.
         */
        @Override
        public final void onClick(View view) {
            SelectionDialogFragment showList = null;
            switch (view.getId()) {
                case R.id.lnt_state:
                    if (states.isEmpty()) {
                        loadLevel(1, stateCode);
                    } else {
                        showList = SelectionDialogFragment.newInstance(states, null, null, 1);
                    }
                    break;
                case R.id.lnt_district:
                    if (districts.isEmpty()) {
                        loadLevel(2, stateCode);
                    } else {
                        showList = SelectionDialogFragment.newInstance(null, districts, null, 2);
                    }
                    break;
                case R.id.lnt_tehsil:
                    if (tehsils.isEmpty()) {
                        loadLevel(3, districtCode);
                    } else {
                        showList = SelectionDialogFragment.newInstance(null, tehsils, null, 3);
                    }
                    break;
                case R.id.lnt_village:
                    if (villages.isEmpty()) {
                        loadLevel(4, tehsilCode);
                    } else {
                        showList = SelectionDialogFragment.newInstance(null, villages, null, 4);
                    }
                    break;
                case R.id.edt_crop:
                    // Closes any open dialog first; loadLevel shows it again for the crop request.
                    progressDialog.dismiss();
                    cropEdit.setClickable(false);
                    cropEdit.setEnabled(false);
                    loadLevel(5, currentLocation.getCode());
                    break;

            }
            if (showList != null) {
                showList.show(fragmentManager, "Location");

            }
            // Runs after every click, so the crop field ends enabled and clickable even when
            // header binding had disabled it.
            cropEdit.setEnabled(true);
            cropEdit.setClickable(true);
        }
    }
}
