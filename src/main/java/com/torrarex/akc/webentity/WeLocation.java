/*
 * Serializable pair of a location code and a name with getters and setters; unlike most entities
 * here it does not extend WeBase.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class WeLocation implements Serializable {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

}
