/*
 * Holds the single modifier that a ModCategories entry links to a combo, bound by Jackson from the
 * keys on each field; the accessors only read and write them.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ModLinkedToCombo {
	@JsonProperty("modId")
	private int modId;
	@JsonProperty("modName")
	private String modName;
	@JsonProperty("modDisplayName")
	private String modDisplayName;
	/**
	 * The annotation maps the JSON key isDefaultMod straight onto this field; going by the
	 * isDefaultMod and setDefaultMod accessor names alone, Jackson would use a property called
	 * defaultMod.
	 */
	@JsonProperty("isDefaultMod")
	private boolean isDefaultMod;
	@JsonProperty("priceInc")
	private double priceInc;
	@JsonProperty("modPLUNumberInt")
	private int modPLUNumberInt;
	

	public int getModId() {
		return modId;
	}

	public void setModId(int modId) {
		this.modId = modId;
	}

	public int getModPLUNumberInt() {
		return modPLUNumberInt;
	}

	public void setModPLUNumberInt(int modPLUNumberInt) {
		this.modPLUNumberInt = modPLUNumberInt;
	}

	

	public String getModName() {
		return modName;
	}

	public void setModName(String modName) {
		this.modName = modName;
	}

	public String getModDisplayName() {
		return modDisplayName;
	}

	public void setModDisplayName(String modDisplayName) {
		this.modDisplayName = modDisplayName;
	}

	public double getPriceInc() {
		return priceInc;
	}

	public void setPriceInc(double priceInc) {
		this.priceInc = priceInc;
	}

	public boolean isDefaultMod() {
		return isDefaultMod;
	}

	public void setDefaultMod(boolean isDefaultMod) {
		this.isDefaultMod = isDefaultMod;
	}

	
}
