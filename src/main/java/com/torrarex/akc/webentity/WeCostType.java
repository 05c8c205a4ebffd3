package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeCostType extends WeBase {

	/**
	 * Null until setCostType is called; no default value is supplied.
	 */
	private WeIdRef costType;

	public WeCostType() {
		super();
	}

	/**
	 * @return the costType
	 */
	public WeIdRef getCostType() {
		return costType;
	}

	/**
	 * @param costType the costType to set
	 */
	public void setCostType(WeIdRef costType) {
		this.costType = costType;
	}

}
