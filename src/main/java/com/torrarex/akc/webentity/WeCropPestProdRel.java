/*
 * Ties a crop-pest relation and a dosage, both WeIdRef references, to a product.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity 
 */
@Keep
public class WeCropPestProdRel extends WeBase {
	
	private WeIdRef cropPestRel;
	private WeIdRef dosage;
	/**
	 * Unlike the other two fields, this holds a whole WeProduct rather than a WeIdRef.
	 */
	private WeProduct productDetail;
	
	/**
	 * The empty body still runs the WeBase no-argument constructor implicitly.
	 */
	public WeCropPestProdRel() {
		
	}

	/**
	 * 
	 * @return cropPestRel
	 */
	public WeIdRef getCropPestRel() {
		return cropPestRel;
	}

	/**
	 * 
	 * @return dosage
	 */
	public WeIdRef getDosage() {
		return dosage;
	}

	/**
	 * 
	 * @return productDetail
	 */
	public WeProduct getProductDetail() {
		return productDetail;
	}

	/**
	 * 
	 * @param cropPestRel
	 */
	public void setCropPestRel(WeIdRef cropPestRel) {
		this.cropPestRel = cropPestRel;
	}

	/**
	 * 
	 * @param dosage
	 */
	public void setDosage(WeIdRef dosage) {
		this.dosage = dosage;
	}

	/**
	 * 
	 * @param productDetail
	 */
	public void setProductDetail(WeProduct productDetail) {
		this.productDetail = productDetail;
	}
	
}
