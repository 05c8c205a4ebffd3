/*
 * Fills rows of a RecyclerView from a list of WeWeather forecast days. Each row gets the date in
 * display form, an icon chosen from keywords in the condition text, a condition label looked up
 * through the host WeatherActivity, and five readings with their unit suffixes. The list is kept
 * by reference, not copied, so the adapter always reads its current contents and changes show
 * after the usual notify calls.
 */
package com.torrarex.akc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.ui.WeatherActivity;
import com.torrarex.akc.webentity.WeWeather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One row per forecast day, bound like TodaysWeatherFragment. The context must be the
 * WeatherActivity, which maps the condition text to a string resource.
 */
public final class WeatherForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<WeWeather> weatherList;

    public WeatherForecastAdapter(Context context, ArrayList<WeWeather> weatherList) {
        this.context = context;
        this.weatherList = weatherList;
    }

    @Override
    public final int getItemCount() {
        return weatherList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_weather_forecast, parent, false);
        return new ForecastViewHolder(v);
    }

    /**
     * Dates like "05-Mar-2018" show as "05 Mar 2018", any other form unchanged. A condition text
     * without a string resource is shown as sent.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder makes only ForecastViewHolder.
        ForecastViewHolder holder = (ForecastViewHolder) viewHolder;
        WeWeather weWeather = weatherList.get(position);
        String dateStr = weWeather.getDateTime();
        try {
            // Locale.ENGLISH fixes the month names, so "Mar" parses and prints the same on a Hindi
            // device; parse reads only a leading match, so "05-Mar-2018 06:00" also shows as "05
            // Mar 2018".
            Date date = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(dateStr);
            holder.dateText.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date));
        } catch (ParseException pe) {
            holder.dateText.setText(dateStr);
        }
        // Lowercased once for the icon keywords and the resource lookup; the fallback label still
        // uses the text as sent.
        String condition = weWeather.getWeatherCondition().toLowerCase();
        // Rain is tested first, so "hot with rains" gets the rainy icon; text matching no keyword,
        // empty included, gets the cool-day icon. TEMP_HOT and TEMP_WARM are matched against
        // lowercase text, so only lowercase constants can match.
        if (condition.contains("rains")) {
            holder.conditionImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_weather_forecast_screen_rainy_weather));
        } else if (condition.contains(AppConstants.TEMP_HOT) || condition.contains(AppConstants.TEMP_WARM)) {
            holder.conditionImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_weather_forecast_screen_hot_weather));
        } else {
            holder.conditionImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cool_day));
        }
        // Only the label lookup sees TEMP_NORMAL; the icon was already chosen from the empty text.
        if (condition.isEmpty()) {
            condition = AppConstants.TEMP_NORMAL;
        }
        // Any context other than a WeatherActivity throws ClassCastException here, on the first
        // bind.
        Integer conditionRes = ((WeatherActivity) context).getWeatherStringRes(condition);
        if (conditionRes != null) {
            holder.conditionText.setText(conditionRes.intValue());
        } else {
            holder.conditionText.setText(weWeather.getWeatherCondition());
        }
        // Readings are joined to their unit constants as they are, with no rounding or formatting
        // here.
        holder.minTempText.setText(weWeather.getMinTemp() + AppConstants.TEMP_UNIT);
        holder.maxTempText.setText(weWeather.getMaxTemp() + AppConstants.TEMP_UNIT);
        holder.rainText.setText(weWeather.getRain() + AppConstants.RAIN_UNIT);
        holder.moistureText.setText(weWeather.getMoisture() + AppConstants.HUMIDITY_UNIT);
        holder.windSpeedText.setText(weWeather.getWindSpeed() + AppConstants.WIND_UNIT);
    }

    /**
     * All eight views are found once per inflated row, so binding only sets content.
     */
    final class ForecastViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView conditionText;
        TextView minTempText;
        TextView maxTempText;
        TextView rainText;
        TextView moistureText;
        TextView windSpeedText;
        ImageView conditionImage;

        public ForecastViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.txt_date);
            conditionText = (TextView) view.findViewById(R.id.txt_weather_condition);
            minTempText = (TextView) view.findViewById(R.id.txt_min_temp_value);
            maxTempText = (TextView) view.findViewById(R.id.txt_max_temp_value);
            rainText = (TextView) view.findViewById(R.id.txt_rain_value);
            moistureText = (TextView) view.findViewById(R.id.txt_moisture_value);
            windSpeedText = (TextView) view.findViewById(R.id.txt_wind_speed_value);
            conditionImage = (ImageView) view.findViewById(R.id.img_weather_condition);
        }
    }
}
