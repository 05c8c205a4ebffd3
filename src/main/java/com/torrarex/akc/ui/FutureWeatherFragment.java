package com.torrarex.akc.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrarex.akc.R;
import com.torrarex.akc.adapter.WeatherForecastAdapter;
import com.torrarex.akc.webentity.WeWeather;

import java.util.ArrayList;

/**
 * Future weather forecast for the days after today.
 * A recycler view is used to fill detail view.
 */
public class FutureWeatherFragment extends Fragment {

    /**
     * Creates a new instance of this fragment.
     * @param weatherList to handle weather data in form of array list format
     * @return value instance.
     */
    public static FutureWeatherFragment newInstance(ArrayList<WeWeather> weatherList) {
        // The first entry is taken as today's weather and removed from the caller's own list, so
        // the caller sees it shortened. An empty list throws IndexOutOfBoundsException.
        FutureWeatherFragment fragment = new FutureWeatherFragment();
        Bundle bundle = new Bundle();
        //remove today's weather details.
        weatherList.remove(0);
        bundle.putSerializable("weather", weatherList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This method inflates the fragment view from xml.
     *
     * @return value is a view of this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize id's here
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_list_product);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        // View.setBackground exists from API 16. Older versions use setBackgroundResource with the
        // same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackgroundResource(R.drawable.weather_forecast_backgrond_image);
        } else {
            linearLayout.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.weather_forecast_backgrond_image));
        }

        // Reads the list under the same "weather" key that newInstance stores it with.
        ArrayList<WeWeather> weatherList = (ArrayList<WeWeather>) getArguments().get("weather");
        WeatherForecastAdapter adapter = new WeatherForecastAdapter(getActivity(), weatherList);
        // Set the layout manager
        //This for displays a vertical list for set the recycler view
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //Set the adapter
        recyclerView.setAdapter(adapter);

        return view;
    }
}
