/*
 * Models one selectable modifier as it appears in the mods lists of ModCategories and
 * ModComboGroups, with identity, display text, image links, pricing and tax data bound from the
 * JSON keys named on each field. The accessors only read and write fields, so every value,
 * including the price and tax figures, is stored exactly as received.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson-bound modifier.
 */
public class Mods {
	@JsonProperty("modCategoryModsLinkID")
	private int modCategoryModsLinkID;
	@JsonProperty("modId")
	private int modId;
	/**
	 * Held as a long so a PLU value above 2,147,483,647 still binds; Jackson rejects a number that
	 * large for an int field.
	 */
	@JsonProperty("modPLUNumber")
	private long modPLUNumber;
	@JsonProperty("modName")
	private String modName;
	@JsonProperty("modDisplayName")
	private String modDisplayName;
	@JsonProperty("modDescription")
	private String modDescription;
	@JsonProperty("modImageURL")
	private String modImageURL;
	@JsonProperty("modThumbImageURL")
	private String modThumbImageURL;
	/**
	 * Kept as the raw JSON string; nothing here parses it, so its format is whatever the source
	 * sent.
	 */
	@JsonProperty("modImageUpdateDate")
	private String modImageUpdateDate;
	@JsonProperty("mediaID")
	private int mediaID;
	/**
	 * originalPrice, priceInc, priceEx and priceTax are each set from their own key and never
	 * derived from one another, so changing one leaves the others as they were. Being doubles,
	 * amounts such as 0.1 and 0.2 add to 0.30000000000000004, so round before display or
	 * comparison.
	 */
	@JsonProperty("originalPrice")
	private double originalPrice;
	@JsonProperty("priceInc")
	private double priceInc;
	@JsonProperty("priceEx")
	private double priceEx;
	@JsonProperty("priceTax")
	private double priceTax;
	@JsonProperty("priceInputField")
	private String priceInputField;
	@JsonProperty("modTypeString")
	private String modTypeString;

	/**
	 * taxable, taxNumber and taxRate are independent: a taxRate is stored even when taxable is
	 * false, and nothing here applies the rate to any price.
	 */
	@JsonProperty("taxable")
	private boolean taxable;
	@JsonProperty("taxNumber")
	private int taxNumber;
	@JsonProperty("taxRate")
	private double taxRate;
	
	private boolean isChecked;
	/**
	 * Stored only; the lists that hold these objects keep their JSON array order.
	 */
	@JsonProperty("sortOrder")
	private int sortOrder;
	/**
	 * The annotation binds the key isDefaultMod to this field; going by the isDefaultMod and
	 * setDefaultMod accessor names alone, Jackson would use defaultMod.
	 */
	@JsonProperty("isDefaultMod")
	private boolean isDefaultMod;

	
	public int getModCategoryModsLinkID() {
		return modCategoryModsLinkID;
	}
	public void setModCategoryModsLinkID(int modCategoryModsLinkID) {
		this.modCategoryModsLinkID = modCategoryModsLinkID;
	}
	
	public int getModId() {
		return modId;
	}
	public void setModId(int modId) {
		this.modId = modId;
	}
	public long getModPLUNumber() {
		return modPLUNumber;
	}
	public void setModPLUNumber(long modPLUNumber) {
		this.modPLUNumber = modPLUNumber;
	}
	public String getModName() {
		return modName;
	}
	public void setModName(String modName) {
		this.modName = modName;
	}
	public boolean isDefaultMod() {
		return isDefaultMod;
	}
	public void setDefaultMod(boolean isDefaultMod) {
		this.isDefaultMod = isDefaultMod;
	}
	public String getModDisplayName() {
		return modDisplayName;
	}
	public void setModDisplayName(String modDisplayName) {
		this.modDisplayName = modDisplayName;
	}
	public String getModDescription() {
		return modDescription;
	}
	public void setModDescription(String modDescription) {
		this.modDescription = modDescription;
	}
	public String getModImageURL() {
		return modImageURL;
	}
	public void setModImageURL(String modImageURL) {
		this.modImageURL = modImageURL;
	}
	
	public String getModThumbImageURL() {
		return modThumbImageURL;
	}
	public void setModThumbImageURL(String modThumbImageURL) {
		this.modThumbImageURL = modThumbImageURL;
	}
	public String getModImageUpdateDate() {
		return modImageUpdateDate;
	}
	public void setModImageUpdateDate(String modImageUpdateDate) {
		this.modImageUpdateDate = modImageUpdateDate;
	}
	public int getMediaID() {
		return mediaID;
	}
	public void setMediaID(int mediaID) {
		this.mediaID = mediaID;
	}
	public boolean isTaxable() {
		return taxable;
	}
	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}
	public int getTaxNumber() {
		return taxNumber;
	}
	public void setTaxNumber(int taxNumber) {
		this.taxNumber = taxNumber;
	}
	public double getTaxRate() {
		return taxRate;
	}
	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}
	public double getPriceInc() {
		return priceInc;
	}
	public void setPriceInc(double priceInc) {
		this.priceInc = priceInc;
	}
	public double getPriceEx() {
		return priceEx;
	}
	public void setPriceEx(double priceEx) {
		this.priceEx = priceEx;
	}
	public double getPriceTax() {
		return priceTax;
	}
	public void setPriceTax(double priceTax) {
		this.priceTax = priceTax;
	}
	public String getPriceInputField() {
		return priceInputField;
	}
	public void setPriceInputField(String priceInputField) {
		this.priceInputField = priceInputField;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getModTypeString() {
		return modTypeString;
	}

	public void setModTypeString(String modTypeString) {
		this.modTypeString = modTypeString;
	}
	
	
}
