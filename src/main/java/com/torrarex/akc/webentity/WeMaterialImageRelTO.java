package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeMaterialImageRelTO {

	/**
	 * Extends neither WeBase nor Serializable, so a Serializable object holding one fails Java
	 * serialization.
	 */
	private String bannerName;
	/**
	 * id is a String here, while photoId and thumbPhotoId are primitive longs that read as 0 when
	 * unset.
	 */
	private String id;
	private String imageName;
	private WeIdRef language;
	private long photoId;
	private long thumbPhotoId;

	public WeMaterialImageRelTO() {
		super();
	}

	/**
	 * @return the bannerName
	 */
	public String getBannerName() {
		return bannerName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the imageName
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * @return the language
	 */
	public WeIdRef getLanguage() {
		return language;
	}

	/**
	 * @return the photoId
	 */
	public long getPhotoId() {
		return photoId;
	}

	/**
	 * @return the thumbPhotoId
	 */
	public long getThumbPhotoId() {
		return thumbPhotoId;
	}

	/**
	 * @param bannerName the bannerName to set
	 */
	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param imageName the imageName to set
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(WeIdRef language) {
		this.language = language;
	}

	/**
	 * @param photoId the photoId to set
	 */
	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	/**
	 * @param thumbPhotoId the thumbPhotoId to set
	 */
	public void setThumbPhotoId(long thumbPhotoId) {
		this.thumbPhotoId = thumbPhotoId;
	}

	

}
