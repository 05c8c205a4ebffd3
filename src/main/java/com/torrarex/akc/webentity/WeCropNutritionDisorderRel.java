/*
 * Links a crop detail and a nutrient, both as WeIdRef references, with an image name; fields stay
 * null until their setters run.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeCropNutritionDisorderRel extends WeBase {
	
	/**
	 * Each setter stores the reference itself, so the getter returns that same object and later
	 * changes to it show through.
	 */
	private WeIdRef cropDetail;
	private String imageName;
	private WeIdRef nutrient;	

	public WeCropNutritionDisorderRel() {
		super();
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
	 * @return imageName
	 */
	public String getImageName() {
		return imageName;
	}
	
	/**
	 * 
	 * @return nutrient
	 */
	public WeIdRef getNutrient() {
		return nutrient;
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
	 * @param imageName
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
	/**
	 * 
	 * @param nutrient
	 */
	public void setNutrient(WeIdRef nutrient) {
		this.nutrient = nutrient;
	}

}
