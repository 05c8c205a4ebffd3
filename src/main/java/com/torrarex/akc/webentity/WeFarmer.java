package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * @category	WebEntity
 */
@Keep
public class WeFarmer implements Serializable {

public WeFarmer() {
	super();
}

/**
 * Fields are declared after the constructor, but Java sets them to null or 0 before any
 * constructor body runs.
 */
private List<WeEditCrop> cropPreferences;
private WeLocation district;
/**
 * Primitive long, so an unset id reads as 0.
 */
private long id;
private String mobileNumber;
/**
 * Java serialization also writes these nested WeLocation, WeState and WeEditCrop objects, so each
 * must be serializable.
 */
private WeState state;
private WeLocation tehsil;
/**
 * A whole-number long, so fractional areas cannot be held.
 */
private long totalCultivatedArea;
private WeLocation village;

/**
 * @return the cropPreferences
 */
public List<WeEditCrop> getCropPreferences() {
	return cropPreferences;
}
/**
 * @param cropPreferences the cropPreferences to set
 */
public void setCropPreferences(List<WeEditCrop> cropPreferences) {
	// Stores the caller's list itself, so later changes by the caller show up here.
	this.cropPreferences = cropPreferences;
}
/**
 * @return the district
 */
public WeLocation getDistrict() {
	return district;
}
/**
 * @param district the district to set
 */
public void setDistrict(WeLocation district) {
	this.district = district;
}
/**
 * @return the id
 */
public long getId() {
	return id;
}
/**
 * @param id the id to set
 */
public void setId(long id) {
	this.id = id;
}
/**
 * @return the mobileNumber
 */
public String getMobileNumber() {
	return mobileNumber;
}
/**
 * @param mobileNumber the mobileNumber to set
 */
public void setMobileNumber(String mobileNumber) {
	this.mobileNumber = mobileNumber;
}
/**
 * @return the state
 */
public WeState getState() {
	return state;
}
/**
 * @param state the state to set
 */
public void setState(WeState state) {
	this.state = state;
}
/**
 * @return the tehsil
 */
public WeLocation getTehsil() {
	return tehsil;
}
/**
 * @param tehsil the tehsil to set
 */
public void setTehsil(WeLocation tehsil) {
	this.tehsil = tehsil;
}
/**
 * @return the totalCultivatedArea
 */
public long getTotalCultivatedArea() {
	return totalCultivatedArea;
}
/**
 * @param totalCultivatedArea the totalCultivatedArea to set
 */
public void setTotalCultivatedArea(long totalCultivatedArea) {
	this.totalCultivatedArea = totalCultivatedArea;
}
/**
 * @return the village
 */
public WeLocation getVillage() {
	return village;
}
/**
 * @param village the village to set
 */
public void setVillage(WeLocation village) {
	this.village = village;
}

}
