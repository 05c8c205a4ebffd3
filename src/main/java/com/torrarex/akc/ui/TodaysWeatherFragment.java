/*
 * Shows one day's weather from a WeWeather object that newInstance stores in the fragment
 * arguments. onCreateView reads it back, reformats its date, picks a background and icon from the
 * lowercased condition text, and fills each value label with its unit. The condition label's text
 * comes from the host activity, so the fragment must be attached to a WeatherActivity or the cast
 * fails. applyWeatherTheme writes to scrollView and conditionImage, so onCreateView assigns both
 * before calling it.
 */
package com.torrarex.akc.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.webentity.WeWeather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodaysWeatherFragment extends Fragment {
    private NestedScrollView scrollView;
    private ImageView conditionImage;

    /**
     * The object goes in under the key "weather", which onCreateView reads back, so both places
     * must use the same key; putSerializable requires WeWeather to be Serializable.
     */
    public static TodaysWeatherFragment newInstance(WeWeather weWeather)
    {
        Bundle args = new Bundle();
        args.putSerializable("weather",weWeather);
        TodaysWeatherFragment fragment = new TodaysWeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // View.setBackground is only available from API 16 on
    private void applyWeatherTheme(int background, int image)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
        {
            scrollView.setBackgroundResource(background);
        }
        else
        {
            scrollView.setBackground(ContextCompat.getDrawable(getActivity(), background));
        }
        // ContextCompat.getDrawable is used for the icon on every API level, so only the
        // background call needs the version check.
        conditionImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), image));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todays_weather, container, false);
        scrollView  =   (NestedScrollView)view.findViewById(R.id.scrollView);
        TextView dateTxt    =   (TextView) view.findViewById(R.id.txt_date);
        TextView feelsLikeTxt   =   (TextView)view.findViewById(R.id.txt_feels_like);
        TextView rainTxt    =   (TextView)view.findViewById(R.id.txt_rain_value);
        TextView moistureTxt   =   (TextView)view.findViewById(R.id.txt_moisture_value);
        TextView rainChances = (TextView)view.findViewById(R.id.txt_rain_chances_value);
        TextView minTxt = (TextView)view.findViewById(R.id.txt_min_temp_value);
        TextView maxTxt = (TextView)view.findViewById(R.id.txt_max_temp_value);
        TextView windSpeedTxt   =   (TextView)view.findViewById(R.id.txt_wind_speed_value);
        TextView conditionTxt   =   (TextView)view.findViewById(R.id.txt_weather_condition);
        conditionImage  =   (ImageView)view.findViewById(R.id.img_weather_condition);
        // Reads the object stored by newInstance; a fragment created any other way has no
        // arguments and fails here.
        WeWeather weWeather    =   (WeWeather)getArguments().get("weather");
        // Expects dates like "05-Mar-2017" with English month names and shows them as "05 Mar
        // 2017"; a string that does not parse is shown as it came.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String dateStr  =   weWeather.getDateTime();
        try{
            Date date = format.parse(dateStr);
            dateTxt.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date));
        } catch (ParseException pe)
        {
            dateTxt.setText(dateStr);
        }
        String feelsLike = weWeather.getFeelsLike()+" °C\n"+getResources().getString(R.string.feels_like);
        String weatherCondition =   weWeather.getWeatherCondition();
        String condition =   "";
        // Rain is tested first, so a condition containing both "rains" and a hot or warm word gets
        // the rainy theme; an empty condition and any other text both get the cool theme.
        if(!weatherCondition.isEmpty())
        {
            condition = weatherCondition.toLowerCase();
            if(condition.contains("rains"))
            {
                applyWeatherTheme(R.drawable.background_image_rainy, R.drawable.ic_weather_forecast_screen_rainy_weather);
            }
            else if(condition.contains(AppConstants.TEMP_HOT) || condition.contains(AppConstants.TEMP_WARM))
            {
                applyWeatherTheme(R.drawable.background_image_hot, R.drawable.ic_weather_forecast_screen_hot_weather);
            }
            else
            {
                applyWeatherTheme(R.drawable.background_image_cool, R.drawable.ic_cool_day);
            }
        }
        else
        {
            applyWeatherTheme(R.drawable.background_image_cool, R.drawable.ic_cool_day);
        }
        feelsLikeTxt.setText(feelsLike);
        maxTxt.setText(weWeather.getMaxTemp() + "  °C");
        minTxt.setText(weWeather.getMinTemp() + "  °C" );
        rainTxt.setText(weWeather.getRain() + " mm");
        moistureTxt.setText(weWeather.getMoisture() + " %");
        rainChances.setText(weWeather.getRainChances() + " %");
        windSpeedTxt.setText(weWeather.getWindSpeed() + " km/hr");
        // condition stays empty when the raw text was empty, and the TEMP_NORMAL key is then used
        // for the label; otherwise the lowercased text itself is the lookup key, and the returned
        // Integer is unboxed.
        if(condition.isEmpty())
        {
            conditionTxt.setText(((WeatherActivity)getActivity()).getWeatherStringRes(AppConstants.TEMP_NORMAL).intValue());
        }
        else
        {
            conditionTxt.setText(((WeatherActivity)getActivity()).getWeatherStringRes(condition).intValue());
        }
        return  view;
    }
}
