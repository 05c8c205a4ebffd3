/*
 * Describes one nutrient element's disorder: its element name, its symptoms of deficiency, excess
 * and ammonium toxicity, and corrective measures, all as WeIdRef references, plus an image name.
 * Several accessors drop the word Symptom from their field names, so the property names seen
 * through getters differ from the fields.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

/**
 * @category WebEntity
 */
@Keep
public class WeNutritionDisorder extends WeBase {
	
	/**
	 * Exposed as getAmmoniumToxicity/setAmmoniumToxicity rather than under its own field name.
	 */
	private WeIdRef ammoniumToxicitySymptom;
	private WeIdRef correctiveMeasures;
	/**
	 * Exposed as getDeficiency/setDeficiency.
	 */
	private WeIdRef deficiencySymptom;
	private WeIdRef elementName;
	/**
	 * Exposed as getExcess/setExcess.
	 */
	private WeIdRef excessSymptom;
	/**
	 * imageName is the only plain String field; the rest are references.
	 */
	private String imageName;
	
	/**
	 * The empty body still runs the WeBase no-argument constructor implicitly, leaving all fields
	 * null.
	 */
	public WeNutritionDisorder() {
	}

	/**
	 * 
	 * @return ammoniumToxicitySymptom
	 */
	public WeIdRef getAmmoniumToxicity() {
		return ammoniumToxicitySymptom;
	}

	/**
	 * 
	 * @return correctiveMeasures
	 */
	public WeIdRef getCorrectiveMeasures() {
		return correctiveMeasures;
	}

	/**
	 * 
	 * @return deficiencySymptom
	 */
	public WeIdRef getDeficiency() {
		return deficiencySymptom;
	}

	/**
	 * 
	 * @return elementName
	 */
	public WeIdRef getElementName() {
		return elementName;
	}

	/**
	 * 
	 * @return excessSymptom
	 */
	public WeIdRef getExcess() {
		return excessSymptom;
	}

	/**
	 * 
	 * @return imageName
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * 
	 * @param ammoniumToxicitySymptom
	 */
	public void setAmmoniumToxicity(WeIdRef ammoniumToxicitySymptom) {
		this.ammoniumToxicitySymptom = ammoniumToxicitySymptom;
	}

	/**
	 * 
	 * @param correctiveMeasures
	 */
	public void setCorrectiveMeasures(WeIdRef correctiveMeasures) {
		this.correctiveMeasures = correctiveMeasures;
	}

	/**
	 * 
	 * @param deficiencySymptom
	 */
	public void setDeficiency(WeIdRef deficiencySymptom) {
		this.deficiencySymptom = deficiencySymptom;
	}

	/**
	 * 
	 * @param elementName
	 */
	public void setElementName(WeIdRef elementName) {
		this.elementName = elementName;
	}

	/**
	 * 
	 * @param excessSymptom
	 */
	public void setExcess(WeIdRef excessSymptom) {
		this.excessSymptom = excessSymptom;
	}

	/**
	 * 
	 * @param imageName
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
}
