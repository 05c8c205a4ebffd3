/*
 * Lets the user pick a state, district, tehsil and village in turn, fetching each list from a web
 * service the first time its field is tapped and showing it in a selection dialog whose picks come
 * back through the callback methods. Only one request level is remembered, in requestLevel, so the
 * shared response handler knows which list to fill. Picking a different parent clears the lower
 * fields and their cached list and disables the levels below; only a village pick enables the
 * proceed button. The flag value from the intent or saved state decides where the starting values
 * come from and what proceed does. Flag 1 returns the choice as an activity result; any other flag
 * writes it to the farmer table, sets a preference, and moves on to the home screen for 2 or crop
 * selection otherwise.
 */
package com.torrarex.akc.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.network.ApiClient;
import com.torrarex.akc.utils.ErrorMessages;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.webentity.WeLocation;
import com.torrarex.akc.webentity.WeMandiCrop;
import com.torrarex.akc.webentity.WeState;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LocationSelectionActivity extends AppCompatActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONArray>, SelectionDialogFragment.SelectionCallback{

    private static final String TAG = LocationSelectionActivity.class.getSimpleName();
    private LocationSelectionActivity activity;
    private ArrayList<WeState> states;
    private ArrayList<WeLocation> districts;
    private ArrayList<WeLocation> tehsils;
    private ArrayList<WeLocation> villages;
    private EditText tehsilInput, districtInput, villageInput, stateInput;
    private Button proceedButton;
    private ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    /**
     * Level (1 state, 2 district, 3 tehsil, 4 village) of the latest fetch; loadLocations sets it
     * before sending and handleResponse reads it to route the array.
     */
    private int requestLevel;
    /**
     * Screen mode. 1 means the location arrives in extras and is handed back as a result. 2 means
     * edit and return home. Any other value, including the default 0, means the first-run path on
     * to crop selection.
     */
    private int flag;
    private TextView titleView;
    private ActionBar actionBar;
    private ImageView logoImage;
    /**
     * Starting names and codes loaded in onCreate; fillViews copies them into the selected
     * objects, and the pick callbacks compare new picks against the codes.
     */
    private String tehsilName, districtName, villageName, stateName;
    private String tehsilCode, districtCode, villageCode,stateCode;
    /**
     * Created empty in onCreate so proceed and onSaveInstanceState can read them before any pick
     * is made.
     */
    private WeState selectedState;
    private WeLocation selectedDistrict,selectedTehsil,selectedVillage;

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        String errorMessage = ErrorMessages.getErrorMessage(activity, error);
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDistrictPicked(WeLocation district) {

        selectedDistrict = district;
        districtInput.setText(district.getName());

        if(!selectedDistrict.getCode().equals(districtCode)){
            districtCode = selectedDistrict.getCode();
            tehsilInput.setText("");
            villageInput.setText("");
            tehsilInput.setEnabled(true);
            villageInput.setEnabled(false);
            // onClick fetches only when a list is empty, so clearing it makes the next tehsil tap
            // load tehsils for the new district.
            tehsils.clear();
            setProceedEnabled(false);
        }
    }



    @Override
    public void onCropPicked(WeMandiCrop crop) {

    }

    @Override
    public void onStatePicked(WeState state) {

        selectedState = state;
        stateInput.setText(state.getStateName());

        if(!selectedState.getCode().equals(stateCode)){
            stateCode = selectedState.getCode();
            districtInput.setEnabled(true);
            districtInput.setText("");
            tehsilInput.setText("");
            villageInput.setText("");
            tehsilInput.setEnabled(false);
            villageInput.setEnabled(false);
            districts.clear();
            setProceedEnabled(false);
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        handleResponse(response);
    }

    /**
     * Dismisses the progress dialog first, then parses each array element with Gson into the list
     * for requestLevel, replacing its previous contents. It opens the dialog with the same level
     * number so the dialog calls back the matching pick method.
     */
    private void handleResponse(JSONArray res) {
        progressDialog.dismiss();
        SelectionDialogFragment selectionDialogFragment = null;
        if(requestLevel == 1){

            // The token for a plain, non-generic class yields that class itself, so this is the
            // WeState type handed to Gson.
            Type itemType = new TypeToken<WeState>() {}.getType();
            states.clear();
            try {
                // Each element is turned back into JSON text and parsed on its own. A
                // JSONException from get stops the loop, keeping the entries already added.
                for (int i=0; i<res.length(); i++) {
                    WeState object = new Gson().fromJson(res.get(i).toString(), itemType);
                    states.add(object);
                }
            } catch (JSONException e) {
                // entries read before the failure are still shown
            }

            // States go in the first slot and locations in the second; the unused slots stay null.
            selectionDialogFragment = SelectionDialogFragment.newInstance(states,null,null,1);

        }else if(requestLevel == 2){

            Type itemType = new TypeToken<WeLocation>() {}.getType();
            districts.clear();
            try {
                for (int i=0; i<res.length(); i++) {
                    WeLocation object = new Gson().fromJson(res.get(i).toString(), itemType);
                    districts.add(object);
                }
            } catch (JSONException e) {
                // entries read before the failure are still shown
            }

            selectionDialogFragment = SelectionDialogFragment.newInstance(null,districts,null,2);

        }else if(requestLevel == 3){

            Type itemType = new TypeToken<WeLocation>() {}.getType();
            tehsils.clear();
            try {
                for (int i=0; i<res.length(); i++) {
                    WeLocation object = new Gson().fromJson(res.get(i).toString(), itemType);
                    tehsils.add(object);
                }
            } catch (JSONException e) {
                // entries read before the failure are still shown
            }

            selectionDialogFragment = SelectionDialogFragment.newInstance(null,tehsils,null,3);

        }else if(requestLevel == 4){

            Type itemType = new TypeToken<WeLocation>() {}.getType();
            villages.clear();
            try {
                for (int i=0; i<res.length(); i++) {
                    WeLocation object = new Gson().fromJson(res.get(i).toString(), itemType);
                    villages.add(object);
                }
            } catch (JSONException e) {
                // entries read before the failure are still shown
            }

            selectionDialogFragment = SelectionDialogFragment.newInstance(null,villages,null,4);
        }

        // Stays null only if requestLevel is outside 1 to 4, in which case no dialog is shown.
        if (selectionDialogFragment != null){
            selectionDialogFragment.show(fragmentManager,"Location");
        }

    }

    @Override
    public void onTehsilPicked(WeLocation tehsil) {

        selectedTehsil = tehsil;
        tehsilInput.setText(tehsil.getName());

        // Same reset rule as the district pick: only a new tehsil code clears the village and
        // opens its field.
        if(!selectedTehsil.getCode().equals(tehsilCode)){
            tehsilCode = selectedTehsil.getCode();
            villageInput.setText("");
            villageInput.setEnabled(true);
            villages.clear();
            setProceedEnabled(false);
        }
    }

    @Override
    public void onVillagePicked(WeLocation village) {
        selectedVillage = village;
        villageInput.setText(village.getName());
        setProceedEnabled(true);
    }

    /**
     * Enabled state and background colour change together so the button's look always matches
     * whether it accepts taps.
     */
    private void setProceedEnabled(boolean enabled) {
        if(enabled){
            proceedButton.setEnabled(true);
            proceedButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_da251c));
        }
        else{
            proceedButton.setEnabled(false);
            proceedButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_acacac));
        }
    }

    @Override
    public void onClick(View v) {

        SelectionDialogFragment selectionDialogFragment = null;
        boolean toFinish = false;

        switch (v.getId()) {

                case R.id.edt_state:

                    if(states.isEmpty()){
                        // The states request does not use a parent code; the value only fills the
                        // parameter.
                        loadLocations(1,"0");
                    }else {
                        selectionDialogFragment = SelectionDialogFragment.newInstance(states,null,null,1);
                    }
                    break;

            case R.id.edt_district:

                if(districts.isEmpty()){
                    // Uses the state code from a pick, or the one fillViews copied from the stored
                    // or passed values.
                    loadLocations(2,selectedState.getCode());
                }else {
                    selectionDialogFragment = SelectionDialogFragment.newInstance(null,districts,null,2);
                }
                break;

            case R.id.edt_tehsil:

                if(tehsils.isEmpty()){
                    loadLocations(3,selectedDistrict.getCode());
                }else {
                    selectionDialogFragment = SelectionDialogFragment.newInstance(null,tehsils,null,3);
                }
                break;

            case R.id.edt_village:

                if(villages.isEmpty()){
                    loadLocations(4,selectedTehsil.getCode());
                }else {
                    selectionDialogFragment = SelectionDialogFragment.newInstance(null,villages,null,4);
                }
                break;

            case R.id.btn_proceed:

                toFinish = true;
                // In every mode except 1 the choice is saved. All rows are queried; if any exist
                // the first is updated by its _id, otherwise one is inserted, so repeated saves
                // keep a single location row.
                if(flag != 1) {
                    ContentValues values = new ContentValues();
                    values.put(FarmerTable.COLUMN_STATE_CODE, selectedState.getCode());
                    values.put(FarmerTable.COLUMN_STATE, selectedState.getStateName());
                    values.put(FarmerTable.COLUMN_DISTRICT_CODE, selectedDistrict.getCode());
                    values.put(FarmerTable.COLUMN_DISTRICT, selectedDistrict.getName());
                    values.put(FarmerTable.COLUMN_TEHSIL_CODE, selectedTehsil.getCode());
                    values.put(FarmerTable.COLUMN_TEHSIL, selectedTehsil.getName());
                    values.put(FarmerTable.COLUMN_VILLAGE_CODE, selectedVillage.getCode());
                    values.put(FarmerTable.COLUMN_VILLAGE, selectedVillage.getName());

                    Cursor mCursor = activity.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
                    if (mCursor != null && mCursor.getCount() != 0) {
                        mCursor.moveToFirst();
                        activity.getContentResolver().update(FarmerTable.CONTENT_URI, values, "_id =? ", new String[]{mCursor.getString(mCursor.getColumnIndex("_id"))});
                    } else {
                        activity.getContentResolver().insert(FarmerTable.CONTENT_URI, values);
                    }

                    mCursor.close();
                    // Records that a location has been chosen, alongside the stored row.
                    PreferenceStore.getInstance().putValue(PreferenceKeys.LOCATION_SELECTED_KEY, true);
                }
                switch (flag){

                    case 1:
                        // These extra keys match the ones onCreate reads for flag 1, so a caller
                        // can send the returned values back in to reopen the screen pre-filled.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("STATE", selectedState.getStateName());
                        returnIntent.putExtra("DISTRICT", selectedDistrict.getName());
                        returnIntent.putExtra("TEHSIL", selectedTehsil.getName());
                        returnIntent.putExtra("VILLAGE", selectedVillage.getName());

                        returnIntent.putExtra("state_code", selectedState.getCode());
                        returnIntent.putExtra("district_code", selectedDistrict.getCode());
                        returnIntent.putExtra("tehsil_code", selectedTehsil.getCode());
                        returnIntent.putExtra("village_code", selectedVillage.getCode());
                        setResult(Activity.RESULT_OK, returnIntent);
                        // The result is set before going back, so the caller receives RESULT_OK
                        // with these extras.
                        onBackPressed();

                        break;

                    case 2:
                        Intent intent = new Intent(activity, HomeScreenActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, leaving the home screen
                        // as the only activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;

                    default:
                        startActivity(new Intent(activity, CropSelectionActivity.class));
                        break;
                }
                finish();

                break;

            case R.id.img_call:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(callIntent);
                break;
        }

        // Keeps a dialog from appearing on a screen that proceed has just finished.
        if(!toFinish){
            if (selectionDialogFragment != null) {
                selectionDialogFragment.show(fragmentManager, "Location");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_location_selection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.menu_layout,null);
        TextView callImage =  (TextView) mCustomView.findViewById(R.id.img_call);
        titleView = (TextView) mCustomView.findViewById(R.id.txt_title);

        callImage.setOnClickListener(this);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

        // On recreation the saved flag is used, so the mode survives the restart.
        if(savedInstanceState != null){
            flag = savedInstanceState.getInt(AppConstants.FLAG_KEY,0);
        }else{
            flag = getIntent().getIntExtra(AppConstants.FLAG_KEY,0);
        }

        initViews();

        selectedState = new WeState();
        selectedDistrict = new WeLocation();
        selectedTehsil = new WeLocation();
        selectedVillage = new WeLocation();

        if(flag != 1) {
            try{

                Cursor mCursor = activity.getContentResolver().query(FarmerTable.CONTENT_URI, null, null, null, null);
                // Only the first row is read, matching the single row that proceed keeps.
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    stateName = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_STATE));
                    stateCode = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_STATE_CODE));
                    districtName = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_DISTRICT));
                    districtCode = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_DISTRICT_CODE));
                    tehsilName = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_TEHSIL));
                    tehsilCode = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_TEHSIL_CODE));
                    villageName= mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_VILLAGE));
                    villageCode = mCursor.getString(mCursor.getColumnIndex(FarmerTable.COLUMN_VILLAGE_CODE));

                    // Called only when a row exists; otherwise the fields stay empty and the
                    // inputs keep their layout defaults.
                    fillViews();

                }
                mCursor.close();
            }catch (Exception ex){
                // no stored location can be shown; the fields stay empty
            }
        }else{
            // Keys match those written by onSaveInstanceState and those that proceed puts into the
            // result intent.
            if(savedInstanceState != null){
                villageCode = savedInstanceState.getString("village_code");
                tehsilCode =  savedInstanceState.getString("tehsil_code");
                districtCode =  savedInstanceState.getString("district_code");
                stateCode =  savedInstanceState.getString("state_code");
                villageName = savedInstanceState.getString("VILLAGE");
                tehsilName =  savedInstanceState.getString("TEHSIL");
                districtName =  savedInstanceState.getString("DISTRICT");
                stateName =  savedInstanceState.getString("STATE");
            }else{
                villageCode = getIntent().getStringExtra("village_code");
                tehsilCode =  getIntent().getStringExtra("tehsil_code");
                districtCode =  getIntent().getStringExtra("district_code");
                stateCode =  getIntent().getStringExtra("state_code");
                villageName = getIntent().getStringExtra("VILLAGE");
                tehsilName =  getIntent().getStringExtra("TEHSIL");
                districtName =  getIntent().getStringExtra("DISTRICT");
                stateName =  getIntent().getStringExtra("STATE");
            }

            fillViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow, shown only for flags 1 and 2, behaves like the back key.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(AppConstants.FLAG_KEY,flag);
        outState.putString("STATE", selectedState.getStateName());
        outState.putString("DISTRICT", selectedDistrict.getName());
        outState.putString("TEHSIL", selectedTehsil.getName());
        outState.putString("VILLAGE", selectedVillage.getName());

        outState.putString("state_code", selectedState.getCode());
        outState.putString("district_code", selectedDistrict.getCode());
        outState.putString("tehsil_code", selectedTehsil.getCode());
        outState.putString("village_code", selectedVillage.getCode());
    }

    private void initViews() {

        // The lists start empty, so the first tap on each field triggers a fetch.
        states = new ArrayList<>();
        districts = new ArrayList<>();
        villages = new ArrayList<>();
        tehsils = new ArrayList<>();
        fragmentManager = getFragmentManager();
        logoImage = (ImageView) findViewById(R.id.img_logo);
        stateInput = (EditText) findViewById(R.id.edt_state);
        districtInput = (EditText) findViewById(R.id.edt_district);
        tehsilInput = (EditText) findViewById(R.id.edt_tehsil);
        villageInput = (EditText) findViewById(R.id.edt_village);
        proceedButton = (Button) findViewById(R.id.btn_proceed);

        stateInput.setOnClickListener(activity);
        districtInput.setOnClickListener(activity);
        tehsilInput.setOnClickListener(activity);
        villageInput.setOnClickListener(activity);
        proceedButton.setOnClickListener(activity);

        // Flags 1 and 2 get an up arrow, a title and a Done label with the logo hidden. Any other
        // value shows the logo, no title and Proceed.
        switch (flag){

            case 1:
            case 2:
                actionBar.setDisplayHomeAsUpEnabled(true);
                titleView.setText(getResources().getString(R.string.location));
                proceedButton.setText(getResources().getString(R.string.done));
                logoImage.setVisibility(View.GONE);
                break;

            default:
                titleView.setText("");
                proceedButton.setText(getResources().getString(R.string.proceed));
                logoImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadLocations(int level, String parentCode) {
        // Without a network no request is sent and requestLevel keeps its old value.
        if(!NetworkManager.getInstance().isNetworkAvailable()){
            Toast.makeText(activity, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }else {
            // A new dialog is made for each request; onResponse or onErrorResponse dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.loading));

            progressDialog.show();

            String urlToHit = "";
            // Set before the fetch so the asynchronous response is routed to the right list.
            requestLevel = level;
            if(level==1){
                urlToHit = "http://agriapp.example/agri-ws/states";
            }else if(level == 2){
                // Levels 2 to 4 append the parent's code to the path, so each list holds only
                // children of the current parent.
                urlToHit = "http://agriapp.example/agri-ws/district/"+parentCode;
            }else if(level == 3){
                urlToHit = "http://agriapp.example/agri-ws/tehsil/"+parentCode;
            }else if(level == 4){
                urlToHit = "http://agriapp.example/agri-ws/village/"+parentCode;
            }

            // This activity acts as both the success and the error listener.
            ApiClient.fetchJsonArray(urlToHit, activity, activity);
        }
    }

    private void fillViews() {

        selectedState.setCode(stateCode);
        selectedState.setStateName(stateName);
        selectedDistrict.setCode(districtCode);
        selectedDistrict.setName(districtName);
        selectedTehsil.setCode(tehsilCode);
        selectedTehsil.setName(tehsilName);
        selectedVillage.setCode(villageCode);
        selectedVillage.setName(villageName);

        stateInput.setText(stateName);
        districtInput.setText(districtName);
        tehsilInput.setText(tehsilName);
        villageInput.setText(villageName);

        // Only a village code other than "0" opens all lower fields and enables proceed. With "0"
        // the names are shown, but the inputs and button keep their current states.
        if (!villageCode.equals("0")) {

            setProceedEnabled(true);
            districtInput.setEnabled(true);
            tehsilInput.setEnabled(true);
            villageInput.setEnabled(true);
        }
    }

}
