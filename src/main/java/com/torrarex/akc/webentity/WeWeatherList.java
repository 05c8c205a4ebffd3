/*
 * Wraps an ArrayList of WeWeather; the getter returns the stored list itself, not a copy, and it
 * is null until the setter runs.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class WeWeatherList {
    private ArrayList<WeWeather> weWeatherArrayList;

    public ArrayList<WeWeather> getWeWeatherArrayList() {
        return weWeatherArrayList;
    }

    public void setWeWeatherArrayList(ArrayList<WeWeather> weWeatherArrayList) {
        this.weWeatherArrayList = weWeatherArrayList;
    }
}
