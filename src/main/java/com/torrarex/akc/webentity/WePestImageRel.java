package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WePestImageRel extends WeBase {

	private String imageName;
	private WeIdRef pest;

	public WePestImageRel() {
		super();
	}

	/**
	 * @return the imageName
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * @return the pest
	 */
	public WeIdRef getPest() {
		return pest;
	}

}
