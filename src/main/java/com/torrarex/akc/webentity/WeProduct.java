/*
 * Carries one product entry: its name, detail, feature and type as WeIdRef references, two numeric
 * photo ids, and a list of image relation objects, all through plain getters and setters.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class WeProduct extends WeBase {
	/**
	 * Primitive long, so an instance whose setPhotoId was never called reports 0 rather than null;
	 * the same holds for thumbPhotoId.
	 */
	private long photoId;
	private WeIdRef productDetail;
	private WeIdRef productFeature;
	private List<WeMaterialImageRelTO> productImageRelTOs;
	private WeIdRef productName;
	private long thumbPhotoId;
	private WeIdRef type;

	public long getPhotoId() {
		return photoId;
	}

	public WeIdRef getProductDetail() {
		return productDetail;
	}

	public WeIdRef getProductFeature() {
		return productFeature;
	}

	public List<WeMaterialImageRelTO> getProductImageRelTOs() {
		return productImageRelTOs;
	}

	public WeIdRef getProductName() {
		return productName;
	}

	public long getThumbPhotoId() {
		return thumbPhotoId;
	}

	public WeIdRef getType() {
		return type;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setProductDetail(WeIdRef productDetail) {
		this.productDetail = productDetail;
	}

	public void setProductFeature(WeIdRef productFeature) {
		this.productFeature = productFeature;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getProductImageRelTOs.
	 */
	public void setProductImageRelTOs(List<WeMaterialImageRelTO> productImageRelTOs) {
		this.productImageRelTOs = productImageRelTOs;
	}

	public void setProductName(WeIdRef productName) {
		this.productName = productName;
	}

	public void setThumbPhotoId(long thumbPhotoId) {
		this.thumbPhotoId = thumbPhotoId;
	}

	public void setType(WeIdRef type) {
		this.type = type;
	}

}
