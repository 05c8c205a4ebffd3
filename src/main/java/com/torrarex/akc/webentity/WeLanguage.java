/*
 * Language entity adding a language name and a locale string, both with getters only, to WeBase's
 * id, active flag and version.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeLanguage extends WeBase {

	private String language;
	private String locale;

	public WeLanguage() {
		super();
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

}
