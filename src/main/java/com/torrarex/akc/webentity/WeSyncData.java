/*
 * Bundles one sync payload: sixteen lists of records covering crops, pests, products, antidotes,
 * nutrition disorders, cost types, languages, translations and the link records between them, plus
 * the farmer, a database version and a sync time. It does not extend WeBase. Every accessor only
 * reads or writes its field, and no list is copied, checked or defaulted, so any list the caller
 * never set comes back null.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class WeSyncData {
	/**
	 * Typed as List<WeCropType>, the same element type as cropTypes, so antidote group types share
	 * the crop type record shape.
	 */
	private List<WeCropType> antidoteGroupTypes;
	private List<WeAntidote> antidotes;
	private List<WeCostType> costTypes;
	private List<WeCrop> cropDetails;
	private List<WeCropNutritionDisorderRel> cropNutrientRels;
	private List<WeCropPestProdRel> cropPestProductRels;
	private List<WeCropPestRel> cropPestRels;
	private List<WeCropType> cropTypes;
	/**
	 * Read and written through getVersion and setVersion, not getDbVersion and setDbVersion, so no
	 * accessor carries the dbVersion name.
	 */
	private int dbVersion;
	/**
	 * The only single object in the payload; it is null until setFarmer is called.
	 */
	private WeFarmer farmer;
	private List<WeLanguage> languages;
	private List<WeNutritionDisorder> nutrients;
	private List<WePestImageRel> pestImageRels;
	private List<WePestProductRel> pestProductRels;
	private List<WePest> pests;
	private List<WeProduct> productDetails;
	private List<WeProductType> productTypes;
	/**
	 * Primitive long that is 0 until set; this class fixes no unit or epoch for it.
	 */
	private long syncTime;
	private List<WeTranslation> translationData;

	public List<WeCropType> getAntidoteGroupTypes() {
		return antidoteGroupTypes;
	}

	public List<WeAntidote> getAntidotes() {
		return antidotes;
	}

	public List<WeCostType> getCostTypes() {
		return costTypes;
	}

	public List<WeCrop> getCropDetails() {
		return cropDetails;
	}

	public List<WeCropNutritionDisorderRel> getCropNutrientRels() {
		return cropNutrientRels;
	}

	public List<WeCropPestProdRel> getCropPestProductRels() {
		return cropPestProductRels;
	}

	public List<WeCropPestRel> getCropPestRels() {
		return cropPestRels;
	}

	public List<WeCropType> getCropTypes() {
		return cropTypes;
	}

	public WeFarmer getFarmer() {
		return farmer;
	}

	public List<WeLanguage> getLanguages() {
		return languages;
	}

	public List<WeNutritionDisorder> getNutrients() {
		return nutrients;
	}

	public List<WePestImageRel> getPestImageRels() {
		return pestImageRels;
	}

	public List<WePestProductRel> getPestProductRels() {
		return pestProductRels;
	}

	public List<WePest> getPests() {
		return pests;
	}

	public List<WeProduct> getProductDetails() {
		return productDetails;
	}

	public List<WeProductType> getProductTypes() {
		return productTypes;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public List<WeTranslation> getTranslationData() {
		return translationData;
	}

	/**
	 * Returns dbVersion, an int that is 0 when setVersion was never called.
	 */
	public int getVersion() {
		return dbVersion;
	}

	/**
	 * Like every setter here, this keeps the caller's list reference, so changes made to that list
	 * afterwards are visible through the matching getter.
	 */
	public void setAntidoteGroupTypes(List<WeCropType> antidoteGroupTypes) {
		this.antidoteGroupTypes = antidoteGroupTypes;
	}

	public void setAntidotes(List<WeAntidote> antidotes) {
		this.antidotes = antidotes;
	}

	public void setCostTypes(List<WeCostType> costTypes) {
		this.costTypes = costTypes;
	}

	public void setCropDetails(List<WeCrop> cropDetails) {
		this.cropDetails = cropDetails;
	}

	public void setCropNutrientRels(List<WeCropNutritionDisorderRel> cropNutrientRels) {
		this.cropNutrientRels = cropNutrientRels;
	}

	public void setCropPestProductRels(List<WeCropPestProdRel> cropPestProductRels) {
		this.cropPestProductRels = cropPestProductRels;
	}

	public void setCropPestRels(List<WeCropPestRel> cropPestRels) {
		this.cropPestRels = cropPestRels;
	}

	public void setCropTypes(List<WeCropType> cropTypes) {
		this.cropTypes = cropTypes;
	}

	public void setFarmer(WeFarmer farmer) {
		this.farmer = farmer;
	}

	public void setLanguages(List<WeLanguage> languages) {
		this.languages = languages;
	}

	public void setNutrients(List<WeNutritionDisorder> nutrients) {
		this.nutrients = nutrients;
	}

	public void setPestImageRels(List<WePestImageRel> pestImageRels) {
		this.pestImageRels = pestImageRels;
	}

	public void setPestProductRels(List<WePestProductRel> pestProductRels) {
		this.pestProductRels = pestProductRels;
	}

	public void setPests(List<WePest> pests) {
		this.pests = pests;
	}

	public void setProductDetails(List<WeProduct> productDetails) {
		this.productDetails = productDetails;
	}

	public void setProductTypes(List<WeProductType> productTypes) {
		this.productTypes = productTypes;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public void setTranslationData(List<WeTranslation> translationData) {
		this.translationData = translationData;
	}

	public void setVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

}
