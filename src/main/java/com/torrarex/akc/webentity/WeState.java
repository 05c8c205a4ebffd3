/*
 * Holds a state's code and name; serialVersionUID is pinned at 0, so the serialized class id stays
 * the same when fields are added or removed.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class WeState extends WeBase implements Serializable {
	private static final long serialVersionUID = 0;

	private String code;
	private String stateName;

	public String getCode() {
		return code;
	}

	public String getStateName() {
		return stateName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
