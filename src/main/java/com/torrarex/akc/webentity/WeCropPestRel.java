/*
 * Links a crop detail to a pest with a details reference and an image name; three fields are
 * WeIdRef references and imageName is a plain String.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeCropPestRel extends WeBase {
	
	/**
	 * All four fields are null until set; getters return exactly what the setters stored.
	 */
	private WeIdRef cropDetail;
	private WeIdRef details;
	private String imageName;
	private WeIdRef pest;
	
	/**
	 * The empty body still calls the WeBase no-argument constructor implicitly.
	 */
	public WeCropPestRel() {
		
	}

	/**
	 * 
	 * @return cropDetail
	 */
	public WeIdRef getCropDetail() {
		return cropDetail;
	}

	/**
	 * 
	 * @return details
	 */
	public WeIdRef getDetails() {
		return details;
	}

	/**
	 * 
	 * @return imageName 
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * 
	 * @return pest
	 */
	public WeIdRef getPest() {
		return pest;
	}

	/**
	 * 
	 * @param cropDetail
	 */
	public void setCropDetail(WeIdRef cropDetail) {
		this.cropDetail = cropDetail;
	}

	/**
	 * 
	 * @param details
	 */
	public void setDetails(WeIdRef details) {
		this.details = details;
	}

	/**
	 * 
	 * @param imageName
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * 
	 * @param pest
	 */
	public void setPest(WeIdRef pest) {
		this.pest = pest;
	}
}
