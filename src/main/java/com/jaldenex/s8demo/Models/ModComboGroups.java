/*
 * Models one combo group within a modifier category, bound by Jackson from the JSON keys named on
 * each field. It repeats the category-level fields and adds itemUsageTypeName, and its list of
 * Mods is its only nested data. The accessors only read and write fields.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ModComboGroups {
	@JsonProperty("modCategoryId")
	private int modCategoryId;
	@JsonProperty("modCategoryName")
	private String modCategoryName;
	@JsonProperty("modCategoryDescription")
	private String modCategoryDescription;
	@JsonProperty("modCategoryImageURL")
	private String modCategoryImageURL;
	@JsonProperty("mediaID")
	private int mediaID;
	@JsonProperty("type")
	private String type;
	@JsonProperty("itemUsageTypeID")
	private int itemUsageTypeID;
	/**
	 * Set from its own key and paired with itemUsageTypeID, but nothing keeps the name and the id
	 * in step.
	 */
	@JsonProperty("itemUsageTypeName")
	private String itemUsageTypeName;
	/**
	 * minValue and maxValue are stored unchecked: a missing key gives 0 for both, and a group
	 * whose minValue exceeds its maxValue is accepted as is.
	 */
	@JsonProperty("minValue")
	private int minValue;
	@JsonProperty("maxValue")
	private int maxValue;
	@JsonProperty("sortOrder")
	private int sortOrder;
	/**
	 * Keeps the order of the JSON array; the sortOrder on each entry is not applied here.
	 */
	@JsonProperty("mods")
	private List<Mods> mods;

	public int getModCategoryId() {
		return modCategoryId;
	}
	public void setModCategoryId(int modCategoryId) {
		this.modCategoryId = modCategoryId;
	}
	public String getModCategoryName() {
		return modCategoryName;
	}
	public void setModCategoryName(String modCategoryName) {
		this.modCategoryName = modCategoryName;
	}
	public String getModCategoryDescription() {
		return modCategoryDescription;
	}
	public void setModCategoryDescription(String modCategoryDescription) {
		this.modCategoryDescription = modCategoryDescription;
	}
	public String getModCategoryImageURL() {
		return modCategoryImageURL;
	}
	public void setModCategoryImageURL(String modCategoryImageURL) {
		this.modCategoryImageURL = modCategoryImageURL;
	}
	public int getMediaID() {
		return mediaID;
	}
	public void setMediaID(int mediaID) {
		this.mediaID = mediaID;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getMinValue() {
		return minValue;
	}
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	public int getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getItemUsageTypeID() {
		return itemUsageTypeID;
	}
	public void setItemUsageTypeID(int itemUsageTypeID) {
		this.itemUsageTypeID = itemUsageTypeID;
	}
	public String getItemUsageTypeName() {
		return itemUsageTypeName;
	}
	public void setItemUsageTypeName(String itemUsageTypeName) {
		this.itemUsageTypeName = itemUsageTypeName;
	}
	/**
	 * Returns the live list, or null when the JSON had no mods value; setMods stores the caller's
	 * list reference without copying it.
	 */
	public List<Mods> getMods() {
		return mods;
	}
	public void setMods(List<Mods> mods) {
		this.mods = mods;
	}

	
}
