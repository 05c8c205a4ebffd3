/*
 * Holds one row of mandi data: crop, variety, location with latitude and longitude, distance,
 * date, unit, an optimal marker and three prices. All values are stored as given with no parsing
 * or checks. Because the class is Serializable, rows serialize along with a WeMandiDetails that
 * lists them.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @category WebEntity
 */
@Keep
public class WeMandiList implements Serializable {
	
	private String Crop;
	/**
	 * The date stays a String and is never parsed, so its format is whatever the setter received.
	 */
	private String Date;
	private double Distance;
	private double Latitude;
	private String Location;
	private double Longitude;
	/**
	 * Nothing ties MinPrice, MaxPrice and Price together; each double defaults to 0.0 until set.
	 */
	private double MaxPrice;
	private double MinPrice;
	private String Optimal;
	private double Price;
	private String Unit;
	private String Variety;
	
	public String getCrop() {
		return Crop;
	}

	public void setCrop(String crop) {
		// Fields start with capitals and parameters do not, so plain assignment reaches the field
		// without this.
		Crop = crop;
	}

	public String getDate() {
		return Date;
	}

	public double getDistance() {
		return Distance;
	}

	public double getLatitude() {
		return Latitude;
	}

	public String getLocation() {
		return Location;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getMaxPrice() {
		return MaxPrice;
	}

	public double getMinPrice() {
		return MinPrice;
	}

	public String getOptimal() {
		return Optimal;
	}

	public double getPrice() {
		return Price;
	}

	public String getUnit() {
		return Unit;
	}

	public String getVariety() {
		return Variety;
	}

	public void setDate(String date) {
		Date = date;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public void setMaxPrice(double maxPrice) {
		MaxPrice = maxPrice;
	}

	public void setMinPrice(double minPrice) {
		MinPrice = minPrice;
	}

	public void setOptimal(String optimal) {
		Optimal = optimal;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public void setVariety(String variety) {
		Variety = variety;
	}
}
