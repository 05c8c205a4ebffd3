/*
 * Holds one link record that ties a pest, a product detail and a dosage together, each kept as a
 * WeIdRef reference rather than an embedded object.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

@Keep
public class WePestProductRel extends WeBase {
	private WeIdRef dosage;
	private WeIdRef pest;
	private WeIdRef productDetail;

	public WeIdRef getDosage() {
		return dosage;
	}

	public WeIdRef getPest() {
		return pest;
	}

	public WeIdRef getProductDetail() {
		return productDetail;
	}

	public void setDosage(WeIdRef dosage) {
		this.dosage = dosage;
	}

	public void setPest(WeIdRef pest) {
		this.pest = pest;
	}

	public void setProductDetail(WeIdRef productDetail) {
		this.productDetail = productDetail;
	}

}
