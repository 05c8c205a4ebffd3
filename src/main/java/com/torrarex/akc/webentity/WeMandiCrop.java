/*
 * Serializable pair of a commodity name and a crop id.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @category WebEntity
 */
@Keep
public class WeMandiCrop implements Serializable {
	
	private static final long serialVersionUID = 0L;
	private String Commodity;
	/**
	 * Boxed Long, so an unset id stays null rather than 0; setters assign without this because the
	 * fields are capitalized.
	 */
	private Long CropID;
	
	public String getCommodity() {
		return Commodity;
	}
	public Long getCropID() {
		return CropID;
	}
	public void setCommodity(String commodity) {
		Commodity = commodity;
	}
	public void setCropID(Long cropID) {
		CropID = cropID;
	} 
		
}
