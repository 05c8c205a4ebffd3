/*
 * Holds a crop type name and a group type, both as WeIdRef references.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebType
 */
@Keep
public class WeCropType extends WeBase {
	
	private WeIdRef cropTypeName;
	private WeIdRef groupType;
	
	public WeCropType() {
		
	}

	/**
	 * 
	 * @return cropTypeName
	 */
	public WeIdRef getCropType() {
		// The accessor pair getCropType/setCropType reads and writes the field cropTypeName, so
		// the property and field names differ.
		return cropTypeName;
	}

	/**
	 * 
	 * @return groupType
	 */
	public WeIdRef getGroupType() {
		return groupType;
	}

	/**
	 * 
	 * @param cropTypeName
	 */
	public void setCropType(WeIdRef cropTypeName) {
		this.cropTypeName = cropTypeName;
	}

	/**
	 * 
	 * @param groupType
	 */
	public void setGroupType(WeIdRef groupType) {
		this.groupType = groupType;
	}
	
}
