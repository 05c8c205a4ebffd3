/*
 * Groups a mandi name and a distance with DT, a list of WeMandiList rows.
 */
package com.torrarex.akc.webentity;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * @category WebEntity
 */
@Keep
public class WeMandiDetails implements Serializable {
	
	private List<WeMandiList> DT;
	private double distance;
	private String mandiName;
	
	public WeMandiDetails() {
		
	}
	/**
	 * Sets only DT and mandiName; distance keeps its default 0.0 until setDistance runs.
	 */
	public WeMandiDetails(List<WeMandiList> dT, String mandiName) {
		super();
		// No this is needed here, since the field DT and the parameter dT differ in case.
		DT = dT;
		this.mandiName = mandiName;
	}
	public List<WeMandiList> getDT() {
		return DT;
	}
	public double getDistance() {
		return distance;
	}
	public String getMandiName() {
		return mandiName;
	}
	public void setDT(List<WeMandiList> dT) {
		DT = dT;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setMandiName(String mandiName) {
		this.mandiName = mandiName;
	}
	

	
	
}
