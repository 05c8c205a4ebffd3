/*
 * Media record holding a local path, a MIME type and a size, all strings with getters and setters.
 * It neither extends WeBase nor implements Serializable, unlike the other entities.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeMedia {

	private String localPath;
	private String mimeType;
	/**
	 * size is text, so any numeric use has to parse it.
	 */
	private String size;

	public WeMedia() {
		super();
	}

	/**
	 * @return the localPath
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * @return the mimeType
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param localPath the localPath to set
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

}
