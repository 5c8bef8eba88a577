/*
 * Models one modifier category attached to a product, bound from JSON by Jackson through the
 * @JsonProperty key on each field. Each category nests three kinds of child data: its own list of
 * Mods, a list of ModComboGroups that each carry their own Mods, and a single ModLinkedToCombo.
 * The getters and setters only read and write fields, so the object does no validation and the
 * caller owns any consistency between these children.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A key absent from the JSON leaves the int fields at 0 and the strings, both lists and
 * modLinkedToCombo at null, so callers must null-check mods and modComboGroups before iterating.
 */
public class ModCategories {
	@JsonProperty("productModCategoryLinkID")
	private int productModCategoryLinkID;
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
	 * Nothing here checks that minValue is at most maxValue, so a payload with minValue 3 and
	 * maxValue 1 is stored as it is.
	 */
	@JsonProperty("minValue")
	private int minValue;
	@JsonProperty("maxValue")
	private int maxValue;
	/**
	 * Stored only: the lists below are not sorted by it and keep the order of their JSON arrays.
	 */
	@JsonProperty("sortOrder")
	private int sortOrder;
	@JsonProperty("modComboGroups")
	private List<ModComboGroups> modComboGroups;
	@JsonProperty("mods")
	private List<Mods> mods;
	@JsonProperty("modLinkedToCombo")
	private ModLinkedToCombo modLinkedToCombo;

	public int getProductModCategoryLinkID() {
		return productModCategoryLinkID;
	}

	public void setProductModCategoryLinkID(int productModCategoryLinkID) {
		this.productModCategoryLinkID = productModCategoryLinkID;
	}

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

	/**
	 * Returns the stored list itself rather than a copy, so adding or removing entries through it
	 * changes this category; setMods keeps the caller's reference in the same way.
	 */
	public List<Mods> getMods() {
		return mods;
	}

	public void setMods(List<Mods> mods) {
		this.mods = mods;
	}

	public List<ModComboGroups> getModComboGroups() {
		return modComboGroups;
	}

	public void setModComboGroups(List<ModComboGroups> modComboGroups) {
		this.modComboGroups = modComboGroups;
	}

	public int getItemUsageTypeID() {
		return itemUsageTypeID;
	}

	public void setItemUsageTypeID(int itemUsageTypeID) {
		this.itemUsageTypeID = itemUsageTypeID;
	}

	public ModLinkedToCombo getModLinkedToCombo() {
		return modLinkedToCombo;
	}

	public void setModLinkedToCombo(ModLinkedToCombo modLinkedToCombo) {
		this.modLinkedToCombo = modLinkedToCombo;
	}

	
}
