package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @category WebEntity
 */
@Keep
public class WeError implements Serializable {

	/**
	 * Fixed at 1, so older serialized forms still load after field changes; change it when a
	 * change breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so a missing errorCode reads as 0 rather than null.
	 */
	private int errorCode;
	private String errorMessage;
	private String humanizedMessage;

	public WeError() {
		super();
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the humanizedMessage
	 */
	public String getHumanizedMessage() {
		return humanizedMessage;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param humanizedMessage the humanizedMessage to set
	 */
	public void setHumanizedMessage(String humanizedMessage) {
		this.humanizedMessage = humanizedMessage;
	}

}
