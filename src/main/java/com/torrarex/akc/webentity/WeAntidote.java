package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * @category WebEntity
 *
 */
@Keep
public class WeAntidote extends WeBase implements Serializable {

	/**
	 * Serializable with no serialVersionUID, so the computed default changes whenever fields
	 * change. Every WeIdRef held here must also be serializable, or writing fails with
	 * NotSerializableException.
	 */
	private WeIdRef antidoteName;
	private WeIdRef chemicalName;
	private WeIdRef firstAidMeasure;
	private WeIdRef symptom;

	public WeAntidote() {
		super();
	}



	/**
	 * @return the antidoteName
	 */
	public WeIdRef getAntidoteName() {
		return antidoteName;
	}



	/**
	 * @return the chemicalName
	 */
	public WeIdRef getChemicalName() {
		return chemicalName;
	}



	/**
	 * @return the firstAidMeasure
	 */
	public WeIdRef getFirstAidMeasure() {
		return firstAidMeasure;
	}



	/**
	 * @return the symptom
	 */
	public WeIdRef getSymptom() {
		return symptom;
	}



	/**
	 * @param antidoteName the antidoteName to set
	 */
	public void setAntidoteName(WeIdRef antidoteName) {
		this.antidoteName = antidoteName;
	}



	/**
	 * @param chemicalName the chemicalName to set
	 */
	public void setChemicalName(WeIdRef chemicalName) {
		this.chemicalName = chemicalName;
	}



	/**
	 * @param firstAidMeasure the firstAidMeasure to set
	 */
	public void setFirstAidMeasure(WeIdRef firstAidMeasure) {
		this.firstAidMeasure = firstAidMeasure;
	}



	/**
	 * @param symptom the symptom to set
	 */
	public void setSymptom(WeIdRef symptom) {
		this.symptom = symptom;
	}




}
