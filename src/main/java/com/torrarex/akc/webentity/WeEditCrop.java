/*
 * Carries a WeCrop, a farmer id, a mobile number and a list of WeEditCrop entries, so entries can
 * nest inside one another.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * @category WebEntity
 */
@Keep
public class WeEditCrop extends WeBase implements Serializable {
	
	private WeCrop cropDetail;
	/**
	 * The list is stored and returned as the same object, not a copy; it is null until set, and
	 * its entries may hold lists of their own.
	 */
	private List<WeEditCrop> cropPreferences;
	/**
	 * Primitive long, so it reads 0 until setFarmerId runs.
	 */
	private long farmerId;
	private String mobileNumber;
	
	public WeEditCrop() {
		
	}

	/**
	 * 
	 * @return cropDetail
	 */
	public WeCrop getCropDetail() {
		return cropDetail;
	}

	/**
	 * 
	 * @return cropPreferences 
	 */
	public List<WeEditCrop> getCropPreferences() {
		return cropPreferences;
	}

	/**
	 * 
	 * @return farmerId
	 */
	public long getFarmerId() {
		return farmerId;
	}

	/**
	 * 
	 * @return mobileNumber
	 */
	public String getMobileNumber() {
		return mobileNumber;
	}

	/**
	 * 
	 * @param cropDetail
	 */
	public void setCropDetail(WeCrop cropDetail) {
		this.cropDetail = cropDetail;
	}

	/**
	 * 
	 * @param cropPreferences
	 */
	public void setCropPreferences(List<WeEditCrop> cropPreferences) {
		this.cropPreferences = cropPreferences;
	}

	/**
	 * 
	 * @param farmerId
	 */
	public void setFarmerId(long farmerId) {
		this.farmerId = farmerId;
	}

	/**
	 * 
	 * @param mobileNumber
	 */
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	

}
