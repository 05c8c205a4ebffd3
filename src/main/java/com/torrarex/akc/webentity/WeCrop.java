/*
 * Holds one crop record as plain fields, read and written through getters and setters that store
 * values as given with no checks. Most descriptive parts are WeIdRef references; the rest are an
 * image name, a mobile number and two photo ids. The cropDetail field nests another WeCrop, so
 * records can form a chain. @Keep stops code shrinking from removing or renaming the class.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeCrop extends WeBase {

	/**
	 * Same type as the enclosing class; a null value ends the chain of nested records.
	 */
	private WeCrop cropDetail;
	private WeIdRef cropName;
	private WeIdRef cropType;
	private WeIdRef fertilizer;
	private String imageName;
	private WeIdRef landPreparation;
	private WeIdRef landRequirement;
	private String mobileNumber;
	/**
	 * Primitive long, so photoId and thumbPhotoId read 0 until set, while the reference fields
	 * read null.
	 */
	private long photoId;
	private WeIdRef seed;
	private WeIdRef sowing;
	private long thumbPhotoId;
	private WeIdRef water;

	/**
	 * Runs the WeBase no-argument constructor before any field is set.
	 */
	public WeCrop() {
		super();
	}


	public WeCrop getCropDetail() {
		return cropDetail;
	}


	public WeIdRef getCropName() {
		return cropName;
	}


	public WeIdRef getCropType() {
		return cropType;
	}


	public WeIdRef getFertilizer() {
		return fertilizer;
	}


	public String getImageName() {
		return imageName;
	}


	public WeIdRef getLandPreparation() {
		return landPreparation;
	}


	public WeIdRef getLandRequirement() {
		return landRequirement;
	}


	public String getMobileNumber() {
		return mobileNumber;
	}


	public long getPhotoId() {
		return photoId;
	}


	public WeIdRef getSeed() {
		return seed;
	}


	public WeIdRef getSowing() {
		return sowing;
	}


	public long getThumbPhotoId() {
		return thumbPhotoId;
	}


	public WeIdRef getWater() {
		return water;
	}


	public void setCropDetail(WeCrop cropDetail) {
		this.cropDetail = cropDetail;
	}


	public void setCropName(WeIdRef cropName) {
		this.cropName = cropName;
	}


	public void setCropType(WeIdRef cropType) {
		this.cropType = cropType;
	}


	public void setFertilizer(WeIdRef fertilizer) {
		this.fertilizer = fertilizer;
	}


	public void setImageName(String imageName) {
		this.imageName = imageName;
	}


	public void setLandPreparation(WeIdRef landPreparation) {
		this.landPreparation = landPreparation;
	}


	public void setLandRequirement(WeIdRef landRequirement) {
		this.landRequirement = landRequirement;
	}


	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}


	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}


	public void setSeed(WeIdRef seed) {
		this.seed = seed;
	}


	public void setSowing(WeIdRef sowing) {
		this.sowing = sowing;
	}


	public void setThumbPhotoId(long thumbPhotoId) {
		this.thumbPhotoId = thumbPhotoId;
	}


	public void setWater(WeIdRef water) {
		this.water = water;
	}

}
