/*
 * Holds one weather reading: date-time, minimum and maximum temperature, feels-like, moisture,
 * rain, rain chance, condition and wind speed. It is Serializable with a serialVersionUID pinned
 * at 0, and every accessor just reads or writes its field.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class WeWeather extends WeBase implements Serializable {
    private static final long serialVersionUID = 0;

    /**
     * Every field is a String, so numeric readings such as temperatures or wind speed stay as
     * text, and a caller must parse them and handle null or non-numeric values itself.
     */
    private String DateTime;
    private String FeelsLike;
    private String MaxTemp;
    private String MinTemp;
    private String Moisture;
    private String Rain;
    private String RainChances;
    private String WeatherCondition;
    private String WindSpeed;

    public String getDateTime() {
        return DateTime;
    }

    public String getFeelsLike() {
        return FeelsLike;
    }

    public String getMaxTemp() {
        return MaxTemp;
    }

    public String getMinTemp() {
        return MinTemp;
    }

    public String getMoisture() {
        return Moisture;
    }

    public String getRain() {
        return Rain;
    }

    public String getRainChances() {
        return RainChances;
    }

    public String getWeatherCondition() {
        return WeatherCondition;
    }

    public String getWindSpeed() {
        return WindSpeed;
    }

    /**
     * The capitalized field names differ from the lowercase parameters, which is why these setters
     * can assign without this. and still reach the field.
     */
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public void setFeelsLike(String feelsLike) {
        FeelsLike = feelsLike;
    }

    public void setMaxTemp(String maxTemp) {
        MaxTemp = maxTemp;
    }

    public void setMinTemp(String minTemp) {
        MinTemp = minTemp;
    }

    public void setMoisture(String moisture) {
        Moisture = moisture;
    }

    public void setRain(String rain) {
        Rain = rain;
    }

    public void setRainChances(String rainChances) {
        RainChances = rainChances;
    }

    public void setWeatherCondition(String weatherCondition) {
        WeatherCondition = weatherCondition;
    }

    public void setWindSpeed(String windSpeed) {
        WindSpeed = windSpeed;
    }
}
