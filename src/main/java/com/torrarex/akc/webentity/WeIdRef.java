/*
 * Serializable holder of one long id, used by WePestImageRel to refer to a pest.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @category WebEntity
 */
@Keep
public class WeIdRef implements Serializable {

	private long id;

	public WeIdRef() {
		super();
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

}
