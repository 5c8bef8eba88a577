/*
 * Models one sellable product bound from JSON by Jackson, holding its identity, display text,
 * category placement, price and tax figures, image links and two nested collections. Each
 * ModCategories entry in modCategories carries its own Mods, ModComboGroups and ModLinkedToCombo,
 * so one Products object is the root of the product's whole modifier tree, while comboGroups holds
 * ComboGroups entries. The accessors only read and write fields; the object never computes, checks
 * or sorts anything.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Jackson-bound product with nested modifier categories and combo groups. A missing key leaves a
 * number at 0, a boolean false and a list null, so check modCategories and comboGroups for null
 * before iterating. Prices and the tax rate keep full double precision.
 */
public class Products {
	@JsonProperty("productId")
	private int productId;
	/**
	 * Held as a long so a PLU above 2,147,483,647 still binds, whereas int fields such as
	 * productId fail on a value that large.
	 */
	@JsonProperty("productPLUNumber")
	private long productPLUNumber;
	@JsonProperty("productName")
	private String productName;
	@JsonProperty("productDisplayName")
	private String productDisplayName;
	@JsonProperty("productDescription")
	private String productDescription;
	/**
	 * priceInc, priceEx and priceTax are each read from their own key and never derived, so
	 * priceEx 10.0 with priceTax 1.0 leaves priceInc at whatever the JSON gave rather than 11.0.
	 */
	@JsonProperty("priceInc")
	private double priceInc;
	@JsonProperty("priceEx")
	private double priceEx;
	@JsonProperty("priceTax")
	private double priceTax;
	@JsonProperty("productCategoryId")
	private int productCategoryId;
	@JsonProperty("productCategoryName")
	private String productCategoryName;
	@JsonProperty("productCategoryDescription")
	private String productCategoryDescription;
	@JsonProperty("productCategoryDisplayOrderNumber")
	private int productCategoryDisplayOrderNumber;
	/**
	 * taxable, taxNumber and taxRate are stored independently; nothing here applies taxRate to a
	 * price or clears it when taxable is false.
	 */
	@JsonProperty("taxable")
	private boolean taxable;
	@JsonProperty("taxNumber")
	private int taxNumber;
	@JsonProperty("taxRate")
	private double taxRate;
	@JsonProperty("mediaNumber")
	private String mediaNumber;
	/**
	 * The annotation binds the JSON key isFavourite to this field; going by the isFavourite and
	 * setFavourite accessor names alone, Jackson would use favourite, and the same holds for
	 * isSoldOut below.
	 */
	@JsonProperty("isFavourite")
	private boolean isFavourite;
	@JsonProperty("isSoldOut")
	private boolean isSoldOut;
	/**
	 * Keeps the JSON array order; the sortOrder values on the nested entries are not applied.
	 */
	@JsonProperty("modCategories")
	private List<ModCategories> modCategories;
	@JsonProperty("productImageURL")
	private String productImageURL;
	/**
	 * Kept as the raw JSON string; nothing here parses it.
	 */
	@JsonProperty("productImageUpdateDate")
	private String productImageUpdateDate;
	@JsonProperty("productThumbImageURL")
	private String productThumbImageURL;
	@JsonProperty("energyCount")
	private double energyCount;
	@JsonProperty("itemUsageTypeID")
	private int itemUsageTypeID;
	/**
	 * Its elements are ComboGroups, a separate type from the ModComboGroups lists nested inside
	 * each modifier category.
	 */
	@JsonProperty("comboGroups")
	private List<ComboGroups> comboGroups;
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public long getProductPLUNumber() {
		return productPLUNumber;
	}
	public void setProductPLUNumber(long productPLUNumber) {
		this.productPLUNumber = productPLUNumber;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductCategoryName() {
		return productCategoryName;
	}
	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}
	public String getProductDisplayName() {
		return productDisplayName;
	}
	public void setProductDisplayName(String productDisplayName) {
		this.productDisplayName = productDisplayName;
	}
	public String getProductDescription() {
		return productDescription;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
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
	public int getProductCategoryId() {
		return productCategoryId;
	}
	public void setProductCategoryId(int productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public String getProductCategoryDescription() {
		return productCategoryDescription;
	}
	public void setProductCategoryDescription(String productCategoryDescription) {
		this.productCategoryDescription = productCategoryDescription;
	}
	/**
	 * Stored only; nothing in this class orders anything by it.
	 */
	public int getProductCategoryDisplayOrderNumber() {
		return productCategoryDisplayOrderNumber;
	}
	public void setProductCategoryDisplayOrderNumber(
			int productCategoryDisplayOrderNumber) {
		this.productCategoryDisplayOrderNumber = productCategoryDisplayOrderNumber;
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
	public String getMediaNumber() {
		return mediaNumber;
	}
	public void setMediaNumber(String mediaNumber) {
		this.mediaNumber = mediaNumber;
	}
	public boolean isFavourite() {
		return isFavourite;
	}
	public void setFavourite(boolean isFavourite) {
		this.isFavourite = isFavourite;
	}
	public boolean isSoldOut() {
		return isSoldOut;
	}
	public void setSoldOut(boolean isSoldOut) {
		this.isSoldOut = isSoldOut;
	}
	/**
	 * Returns the stored list itself rather than a copy, so changes made through it alter this
	 * product; setModCategories likewise keeps the caller's reference.
	 */
	public List<ModCategories> getModCategories() {
		return modCategories;
	}
	public void setModCategories(List<ModCategories> modCategories) {
		this.modCategories = modCategories;
	}
	public String getProductImageURL() {
		return productImageURL;
	}
	public void setProductImageURL(String productImageURL) {
		this.productImageURL = productImageURL;
	}
	public String getProductThumbImageURL() {
		return productThumbImageURL;
	}
	public void setProductThumbImageURL(String productThumbImageURL) {
		this.productThumbImageURL = productThumbImageURL;
	}
	public String getProductImageUpdateDate() {
		return productImageUpdateDate;
	}
	public void setProductImageUpdateDate(String productImageUpdateDate) {
		this.productImageUpdateDate = productImageUpdateDate;
	}
	public double getEnergyCount() {
		return energyCount;
	}
	public void setEnergyCount(double energyCount) {
		this.energyCount = energyCount;
	}
	public int getItemUsageTypeID() {
		return itemUsageTypeID;
	}
	public void setItemUsageTypeID(int itemUsageTypeID) {
		this.itemUsageTypeID = itemUsageTypeID;
	}
	/**
	 * Shared the same way as getModCategories: the returned list is the field's own list.
	 */
	public List<ComboGroups> getComboGroups() {
		return comboGroups;
	}
	public void setComboGroups(List<ComboGroups> comboGroups) {
		this.comboGroups = comboGroups;
	}
	


}
