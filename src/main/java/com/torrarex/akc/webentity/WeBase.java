/*
 * Base of the web entities, holding a record's id, active flag and version. It is Serializable,
 * which its subclasses inherit, and @Keep holds it through code shrinking.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @category WebEntity
 */
@Keep
public class WeBase implements Serializable {

	private long id;
	private boolean active;
	private int version;

	public WeBase() {
		super();
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

}
