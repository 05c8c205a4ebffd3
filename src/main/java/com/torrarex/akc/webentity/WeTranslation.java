/*
 * Pairs a text value with two WeIdRef links, one named language and one named translation; the
 * class only stores them and checks nothing, so any of the three may be null.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

@Keep
public class WeTranslation extends WeBase {
	private WeIdRef language;
	private WeIdRef translation;
	private String value;

	public WeIdRef getLanguage() {
		return language;
	}

	public WeIdRef getTranslation() {
		return translation;
	}

	public String getValue() {
		return value;
	}

	public void setLanguage(WeIdRef language) {
		this.language = language;
	}

	public void setTranslation(WeIdRef translation) {
		this.translation = translation;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
