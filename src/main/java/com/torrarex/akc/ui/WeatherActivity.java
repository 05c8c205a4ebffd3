/*
 * Shows village-level weather for the farmer's location. onCreate reads the first farmer row from
 * the content provider into the location fields, then queues a Volley request keyed by the village
 * code. On success, the JSON array is parsed with Gson into the shared weatherList, which the
 * pager adapter reads to build a today page from the first entry and a forecast page from the
 * whole list; custom tab views are then attached and restyled on selection. Tapping the location
 * opens a picker, and a new village code from it refreshes the label and fetches again.
 */
package com.torrarex.akc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.utils.ErrorMessages;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.utils.ViewAnimationHelper;
import com.torrarex.akc.webentity.WeWeather;
import com.torrarex.akc.webentity.WeWeatherList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both the action bar call view and the location label; onClick
 * tells them apart by view id.
 */
public class WeatherActivity extends AppCompatActivity implements View.OnClickListener{

    TabLayout weatherTabs;
    ViewPager weatherViewPager;
    /**
     * Kept so the anonymous listeners and helpers can use the activity as a Context without
     * qualifying this.
     */
    WeatherActivity activity;
    ProgressDialog progressDialog;
    /**
     * Filled by loadVillageFromDb or by the picker result in onActivityResult; they stay null when
     * the farmer table has no row. Only villageCode goes into the request; the rest feed the label
     * and the picker extras.
     */
    private String villageCode,tehsilCode,districtCode,stateCode,state,district,tehsil,village;
    private TextView locationView;
    RelativeLayout weatherTabsLayout;
    /**
     * Links startActivityForResult in onClick with the check in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION = 100;
    TextView dataText;
    /**
     * Maps a weather description key to a string resource id; filled once in onCreate and read
     * through getWeatherStringRes.
     */
    HashMap<String,Integer> weatherStrings = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        weatherTabs=(TabLayout)findViewById(R.id.weather_tabs);
        weatherViewPager=(ViewPager)findViewById(R.id.weather_view_pager);
        locationView = (TextView)findViewById(R.id.txt_location);
        weatherTabsLayout= (RelativeLayout)findViewById(R.id.rel_weather_tabs);
        dataText = (TextView)findViewById(R.id.txt_data);
        // Must exist before any adapter is built, because the adapter constructor reads its list;
        // onResponse replaces the list's contents on each successful fetch.
        weatherList = new WeWeatherList();
        // Filled before the first fetch, so fragments created from a response can already look up
        // their strings.
        initWeatherStrings();
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // The custom action bar view is inflated without a parent; its call view routes clicks to
        // onClick.
        View inflatedView = LayoutInflater.from(this)
                .inflate(R.layout.menu_layout, null);
        TextView callView =(TextView)inflatedView.findViewById(R.id.img_call);
        callView.setOnClickListener(this);
        TextView title= (TextView)inflatedView.findViewById(R.id.txt_title);
        title.setText(getResources().getString(R.string.weather));
        supportActionBar.setCustomView(inflatedView);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowCustomEnabled(true);
        // Runs before fetchWeather because the request path is built from villageCode.
        loadVillageFromDb();
        fetchWeather();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * A fresh adapter is set on each call, so a refetch after a location change rebuilds both
     * pages from the current weatherList.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new WeatherPagerAdapter(getSupportFragmentManager()));
    }

    WeWeatherList weatherList;

    /**
     * Position 0 gets the today icon and any other position gets the forecast icon, which fits the
     * adapter's two pages; the label turns black. applyUnselectedTab is its grey counterpart.
     */
    private void applySelectedTab(View view, int position) {
        ImageView iconView = (ImageView) view.findViewById(R.id.img_type);
        TextView textView = (TextView) view.findViewById(R.id.txt_type);
        if (position == 0) {
            iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tabs_weather_today_s_weather));
        } else{
            iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_forecast_selcted));
        }
        textView.setTextColor(ContextCompat.getColor(activity,R.color.color_black));
    }

    private void applyUnselectedTab(View view, int position) {
        ImageView iconView = (ImageView) view.findViewById(R.id.img_type);
        TextView textView = (TextView) view.findViewById(R.id.txt_type);
        if (position == 0) {
            iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tabs_weather_today_s_weather_not_selected));
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_forecast_not_selcted));
        }
        textView.setTextColor(ContextCompat.getColor(activity,R.color.grey_cccccc));
    }

    // Maps the weather descriptions sent by the service to localized string resources.
    private void initWeatherStrings(){
        weatherStrings.put(AppConstants.TEMP_VERY_COLD, R.string.very_cold);
        weatherStrings.put(AppConstants.TEMP_HOT,R.string.hot);
        weatherStrings.put(AppConstants.TEMP_COOL,R.string.cool);
        weatherStrings.put(AppConstants.TEMP_COLD,R.string.cold);
        weatherStrings.put(AppConstants.TEMP_WARM,R.string.warm);
        weatherStrings.put(AppConstants.TEMP_VERY_HOT,R.string.very_hot);
        weatherStrings.put(AppConstants.CLOUDY_NORMAL,R.string.normal_rain);
        weatherStrings.put(AppConstants.TEMP_NORMAL,R.string.normal);
        weatherStrings.put(AppConstants.CLOUDY_VERY_HOT,R.string.very_hot_rain);
        weatherStrings.put(AppConstants.CLOUDY_HOT,R.string.hot_rain);
        weatherStrings.put(AppConstants.CLOUDY_VERY_COLD,R.string.very_cold_rain);
        weatherStrings.put(AppConstants.CLOUDY_WARM,R.string.warm_rain);
        weatherStrings.put(AppConstants.CLOUDY_COOL,R.string.cool_rain);
        weatherStrings.put(AppConstants.CLOUDY_COLD,R.string.cold_rain);
    }

    /**
     * Builds both fragments eagerly in the constructor. getItem hands back these same instances,
     * so the page count is always two.
     */
    final class WeatherPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public WeatherPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments=new ArrayList<>();
            // If the parsed list is empty, get(0) throws. Here the constructor runs from
            // onResponse, so the exception lands in its catch, which hides the tabs and shows the
            // no-data text.
            ArrayList<WeWeather> weWeatherArrayList = weatherList.getWeWeatherArrayList();
            fragments.add(TodaysWeatherFragment.newInstance(weWeatherArrayList.get(0)));
            fragments.add(FutureWeatherFragment.newInstance(weWeatherArrayList));
        }



        @Override
        public final Fragment getItem(int position) {
            // Position 0 is today and 1 is the forecast, matching the custom tab views set in
            // addWeatherTabs.
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

    }

    /**
     * With no projection or selection, the query returns every farmer row, but only the first is
     * read. A null or empty cursor leaves the fields null and the label untouched.
     */
    private void loadVillageFromDb(){
        Cursor cursor = getContentResolver().query(
                FarmerTable.CONTENT_URI, null,
                null, null, null);
        if(cursor!=null) {
            if (cursor.moveToFirst()) {
                villageCode = cursor.getString(cursor.getColumnIndex("village_code"));
                tehsilCode = cursor.getString(cursor.getColumnIndex("tehsil_code"));
                districtCode = cursor.getString(cursor.getColumnIndex("district_code"));
                stateCode = cursor.getString(cursor.getColumnIndex("state_code"));
                state = cursor.getString(cursor.getColumnIndex("state"));
                district = cursor.getString(cursor.getColumnIndex("district"));
                tehsil = cursor.getString(cursor.getColumnIndex("tehsil"));
                village = cursor.getString(cursor.getColumnIndex("village"));
                updateLocationText();
            }
            cursor.close();
        }
        // The listener is set even when no row was found, so the user can still open the picker.
        locationView.setOnClickListener(this);
    }

    private void updateLocationText(){
        // Ordered from smallest to largest area; for example, village A in tehsil B gives "A, B,
        // C, D".
        String locationText = village + ", " + tehsil + ", " + district + ", " + state;
        locationView.setText(locationText);
    }

    /**
     * Hides the placeholder text and slides the tab bar in from the bottom, with 600 passed as the
     * helper's duration argument.
     */
    private void revealWeatherTabs(){
        dataText.setVisibility(View.GONE);
        ViewAnimationHelper.showAnimated(weatherTabsLayout,getApplicationContext(),R.anim.slide_in_from_bottom,600);
    }

    private void fetchWeather() {
        // When offline, it returns before a dialog or request exists, so whatever the screen
        // showed before stays as it is.
        if(!NetworkManager.getInstance().isNetworkAvailable()){
            Toast.makeText(activity,getResources().getString(R.string.internet_connection),Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is made per fetch; the field points at the latest one, which the listeners
        // and onDestroy dismiss.
        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so it stays until one of the two listeners, or onDestroy, dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.show();
        String newUrl = "https://agri-portal.example/ws/weather/VILLAGE/" + villageCode;
        // listener and errorListener are field initializers, which run when the activity is
        // constructed, before onCreate. So they are already set here even though they are declared
        // further down.
        StringRequest stringRequest = new StringRequest(newUrl, listener, errorListener){

            @Override
            public final Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", (String) PreferenceStore.getInstance().getValue(PreferenceKeys.JWT_TOKEN_KEY,"default"));
                return headers;
            }
        };
        // The activity is the tag, so onDestroy can cancel exactly this screen's requests.
        stringRequest.setTag(this);
        NetworkManager.getInstance().addToQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this would touch the views of a screen that is gone.
        NetworkManager.getInstance().getRequestQueue().cancelAll(this);
        // Null when no fetch ever started, for example when the device was offline in onCreate.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // TypeToken keeps the generic List<WeWeather> type, so Gson builds WeWeather objects
            // rather than untyped maps.
            Type listType = new TypeToken<List<WeWeather>>() {}.getType();
            // Dismissed before parsing, so the dialog closes on both the success and the catch
            // path.
            progressDialog.dismiss();
            try {
                // A malformed body, or a failure while building pages, skips the rest of the try
                // and goes to the catch.
                weatherList.setWeWeatherArrayList(new Gson().fromJson(response, listType));
                dataText.setVisibility(View.GONE);
                setupViewPager(weatherViewPager);
                // setupWithViewPager creates one tab per adapter page, so the tabs that
                // addWeatherTabs fetches by index exist only after this call.
                weatherTabs.setupWithViewPager(weatherViewPager);
                addWeatherTabs();
                revealWeatherTabs();
            } catch (Exception e) {
                weatherTabsLayout.clearAnimation();
                weatherTabsLayout.setVisibility(View.GONE);
                dataText.setVisibility(View.VISIBLE);
                // The toast appears only for a non-null body; the error view is shown either way.
                if(response!=null){
                    Toast.makeText(activity,activity.getResources().getString(R.string.weather_error),Toast.LENGTH_SHORT).show();
                }
            }
            // Installed after both success and failure. The ViewPagerOnTabSelectedListener
            // superclass keeps the pager on the selected tab, while the overrides swap icon and
            // colour. Each response replaces the listener set by the one before.
            weatherTabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(weatherViewPager) {
                @Override
                public final void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                    View customView = tab.getCustomView();
                    // A tab has no custom view when addWeatherTabs did not run for it, such as
                    // after a failed parse.
                    if (customView != null) {
                        applySelectedTab(customView, tab.getPosition());
                    }

                }

                @Override
                public final void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    View customView = tab.getCustomView();
                    applyUnselectedTab(customView, tab.getPosition());
                }
            });
        }
    };
    /**
     * Mirrors the catch branch in onResponse: it dismisses the dialog, toasts, hides the tab bar
     * and shows the placeholder text.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            ErrorMessages.getErrorMessage(activity, error);
            Toast.makeText(activity,activity.getResources().getString(R.string.weather_error),Toast.LENGTH_SHORT).show();
            weatherTabsLayout.clearAnimation();
            weatherTabsLayout.setVisibility(View.GONE);
            dataText.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Tab 0 starts in the selected style and tab 1 in the unselected style, matching the pager's
     * first page. Later changes come from the tab listener in onResponse.
     */
    private void addWeatherTabs() {

        RelativeLayout todaysWeatherTab = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_weather_tab, null);
        TextView textView = (TextView) todaysWeatherTab.findViewById(R.id.txt_type);
        ImageView imageView = (ImageView) todaysWeatherTab.findViewById(R.id.img_type);
        textView.setText(getResources().getString(R.string.todays_weather));
        textView.setTextColor(ContextCompat.getColor(activity,R.color.color_black));
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tabs_weather_today_s_weather));
        weatherTabs.getTabAt(0).setCustomView(todaysWeatherTab);

        RelativeLayout futureWeatherTab = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.layout_weather_tab, null);
        TextView futureTextView = (TextView) futureWeatherTab.findViewById(R.id.txt_type);
        ImageView futureImageView = (ImageView) futureWeatherTab.findViewById(R.id.img_type);
        // Only the forecast tab hides this child view; the today tab keeps it.
        futureWeatherTab.findViewById(R.id.view).setVisibility(View.GONE);
        futureTextView.setText(getResources().getString(R.string.weather_forecast));
        futureImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_forecast_not_selcted));
        weatherTabs.getTabAt(1).setCustomView(futureWeatherTab);
    }

    /**
     * Returns null for any description not put in initWeatherStrings, so callers get an Integer
     * that may be null rather than an int.
     */
    public final Integer getWeatherStringRes(String weatherString){
        return weatherStrings.get(weatherString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the location picker started in onClick is handled;
        // cancelled or unrelated results are ignored.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK && data != null) {

            String newVillageCode = data.getStringExtra("village_code");
            // Picking the same village again changes nothing and sends no request; only a
            // different code updates the fields, the label and the weather.
            if(!newVillageCode.equals(villageCode)) {
                villageCode = newVillageCode;
                state = data.getStringExtra("STATE");
                village = data.getStringExtra("VILLAGE");
                tehsil = data.getStringExtra("TEHSIL");
                district = data.getStringExtra("DISTRICT");
                stateCode = data.getStringExtra("state_code");
                districtCode = data.getStringExtra("district_code");
                tehsilCode = data.getStringExtra("tehsil_code");
                updateLocationText();
                fetchWeather();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two ids handled are the action bar call view and the location label; other ids fall
        // through and do nothing.
        switch (v.getId()){
            case R.id.img_call:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent i=new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(i);
                break;
            case R.id.txt_location:
                Intent intent = new Intent(this,LocationSelectionActivity.class);
                // The current location goes out under the same keys that onActivityResult reads
                // back, so the picker can start from it.
                intent.putExtra("flag", 1);
                intent.putExtra("VILLAGE", village);
                intent.putExtra("village_code", villageCode);
                intent.putExtra("TEHSIL", tehsil);
                intent.putExtra("tehsil_code", tehsilCode);
                intent.putExtra("STATE", state);
                intent.putExtra("state_code", stateCode);
                intent.putExtra("DISTRICT", district);
                intent.putExtra("district_code", districtCode);
                startActivityForResult(intent, REQUEST_CODE_LOCATION);
                break;
        }


    }

}
