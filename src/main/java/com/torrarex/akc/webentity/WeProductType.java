/*
 * Describes a product type: a WeIdRef to the type, a color kept as raw text, and an int typeOrder
 * that reads 0 until it is set.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

@Keep
public class WeProductType extends WeBase {
	private String color;
	private WeIdRef type;
	private int typeOrder;

	public String getColor() {
		return color;
	}

	public WeIdRef getType() {
		return type;
	}

	public int getTypeOrder() {
		return typeOrder;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setType(WeIdRef type) {
		this.type = type;
	}

	public void setTypeOrder(int typeOrder) {
		this.typeOrder = typeOrder;
	}

}
