/*
 * Holds one modifier on a saved cart item as read from JSON by Jackson, with IDs, quantity, PLU,
 * names, image URLs, prices with tax and a tax rate. Both SavedServerCartProducts and
 * SavedServerCartComboProduct use it through their mods lists. Its own modsInCombo list holds
 * further SavedServerCartMods, so modifiers can nest to any depth. The methods only store and
 * return fields.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SavedServerCartMods {
    @JsonProperty("recID")
    private int recID;
    @JsonProperty("modId")
    private int modId;
    /**
     * The JSON key "modCategoryId" differs in case from the field name modCategoryID; the
     * annotations on this field and on getModCategoryID tie both to that key.
     */
    @JsonProperty("modCategoryId")
    private int modCategoryID;
    @JsonProperty("productDetailsID")
    private int productDetailsID;
    @JsonProperty("quantity")
    private int quantity;
    /**
     * The JSON key "modPLU" is stored in modPLUNumber; as a long, it takes PLU values beyond the
     * int maximum of 2147483647.
     */
    @JsonProperty("modPLU")
    private long modPLUNumber;
    @JsonProperty("modName")
    private String modName;
    @JsonProperty("modCategoryName")
    private String modCategoryName;
    @JsonProperty("modCategoryImageURL")
    private String modCategoryImageURL;
    @JsonProperty("modImageURL")
    private String modImageURL;
    /**
     * Only unit prices exist here, with no total fields, and nothing derives a total from priceInc
     * and quantity. A caller needing a line total computes it, e.g. priceInc 1.5 with quantity 3
     * gives 4.5.
     */
    @JsonProperty("priceInc")
    private double priceInc;

    @JsonProperty("priceEx")
    private double priceEx;

    @JsonProperty("priceTax")
    private double priceTax;
    @JsonProperty("taxRate")
    private double taxRate;
    /**
     * The key "ItemUsageTypeID" starts with a capital I, unlike "itemUsageTypeID" in the product
     * classes; Jackson compares keys case-sensitively by default.
     */
    @JsonProperty("ItemUsageTypeID")
    private int itemUsageTypeID;

    /**
     * Null when the key is absent, so code walking nested mods must stop on null as well as on an
     * empty list.
     */
    @JsonProperty("modsInCombo")
    private List<SavedServerCartMods> modsInCombo;

    @JsonProperty("modCategoryId")
    public int getModCategoryID() {
        return modCategoryID;
    }

    public void setModCategoryID(int modCategoryID) {
        this.modCategoryID = modCategoryID;
    }

    @JsonProperty("quantity")
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JsonProperty("modPLU")
    public long getModPLUNumber() {
        return modPLUNumber;
    }

    public void setModPLUNumber(long modPLUNumber) {
        this.modPLUNumber = modPLUNumber;
    }

    @JsonProperty("modName")
    public String getModName() {
        return modName;
    }

    public void setModName(String modName) {
        this.modName = modName;
    }

    @JsonProperty("priceInc")
    public double getPriceInc() {
        return priceInc;
    }

    public void setPriceInc(double priceInc) {
        this.priceInc = priceInc;
    }

    @JsonProperty("recID")
    public int getRecID() {
        return recID;
    }

    public void setRecID(int recID) {
        this.recID = recID;
    }

    @JsonProperty("productDetailsID")
    public int getProductDetailsID() {
        return productDetailsID;
    }

    public void setProductDetailsID(int productDetailsID) {
        this.productDetailsID = productDetailsID;
    }

    @JsonProperty("modCategoryName")
    public String getModCategoryName() {
        return modCategoryName;
    }

    public void setModCategoryName(String modCategoryName) {
        this.modCategoryName = modCategoryName;
    }

    @JsonProperty("modCategoryImageURL")
    public String getModCategoryImageURL() {
        return modCategoryImageURL;
    }

    public void setModCategoryImageURL(String modCategoryImageURL) {
        this.modCategoryImageURL = modCategoryImageURL;
    }

    @JsonProperty("modImageURL")
    public String getModImageURL() {
        return modImageURL;
    }

    public void setModImageURL(String modImageURL) {
        this.modImageURL = modImageURL;
    }

    @JsonProperty("priceEx")
    public double getPriceEx() {
        return priceEx;
    }

    public void setPriceEx(double priceEx) {
        this.priceEx = priceEx;
    }

    @JsonProperty("priceTax")
    public double getPriceTax() {
        return priceTax;
    }

    public void setPriceTax(double priceTax) {
        this.priceTax = priceTax;
    }

    @JsonProperty("taxRate")
    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public int getModId() {
        return modId;
    }

    public void setModId(int modId) {
        this.modId = modId;
    }

    public int getItemUsageTypeID() {
        return itemUsageTypeID;
    }

    public void setItemUsageTypeID(int itemUsageTypeID) {
        this.itemUsageTypeID = itemUsageTypeID;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SavedServerCartMods> getModsInCombo() {
        return modsInCombo;
    }

    public void setModsInCombo(List<SavedServerCartMods> modsInCombo) {
        this.modsInCombo = modsInCombo;
    }
}
