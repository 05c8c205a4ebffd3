/*
 * Holds one pest record: a WeIdRef name, a pest type as a plain String, an image name and two
 * photo ids.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WePest extends WeBase {
	
	private String imageName;
	private WeIdRef name;
	/**
	 * A free String here, not a WeIdRef like name, so no reference type constrains its value.
	 */
	private String pestType;
	/**
	 * Both photo ids are primitive long and read 0 until their setters run.
	 */
	private long photoId;
	private long thumbPhotoId;
	
	/**
	 * The empty body still runs the WeBase no-argument constructor implicitly.
	 */
	public WePest() {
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
	 * @return name
	 */
	public WeIdRef getName() {
		return name;
	}

	/**
	 * 
	 * @return pestType
	 */
	public String getPestType() {
		return pestType;
	}

	/**
	 * 
	 * @return photoId
	 */
	public long getPhotoId() {
		return photoId;
	}

	/**
	 * 
	 * @return thumbPhotoId
	 */
	public long getThumbPhotoId() {
		return thumbPhotoId;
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
	 * @param name
	 */
	public void setName(WeIdRef name) {
		this.name = name;
	}

	/**
	 * 
	 * @param pestType
	 */
	public void setPestType(String pestType) {
		this.pestType = pestType;
	}

	/**
	 * 
	 * @param photoId
	 */
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	/**
	 * 
	 * @param thumbPhotoId
	 */
	public void setThumbPhotoId(long thumbPhotoId) {
		this.thumbPhotoId = thumbPhotoId;
	}
}
