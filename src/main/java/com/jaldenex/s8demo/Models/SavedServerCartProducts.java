/*
 * Holds one product line of a saved cart, as read from JSON by Jackson and listed in
 * cartDetails.products. It keeps IDs, quantity, special instructions, names and image URLs, unit
 * and total prices with tax, a tax rate, a mods list and a productsInCombo list. productsInCombo
 * holds SavedServerCartComboProduct entries, each with its own productsInCombo of this type, so
 * lines and combo parts alternate level by level. Every method is a plain getter or setter for one
 * field.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SavedServerCartProducts {
    @JsonProperty("recID")
    private int recID;
    @JsonProperty("cartID")
    private int cartID;
    /**
     * Key "productID"; the combo type uses "ProductID", and Jackson treats those as different keys
     * by default.
     */
    @JsonProperty("productID")
    private int productId;
    @JsonProperty("productCategoryId")
    private int productCategoryId;
    /**
     * A long, so PLU values above the int limit of 2147483647 still fit.
     */
    @JsonProperty("productPLU")
    private long productPLU;
    @JsonProperty("quantity")
    private int quantity;
    /**
     * Free text passed through as received; null when the key is absent.
     */
    @JsonProperty("specialInstructions")
    private String specialInstructions;
    /**
     * Modifiers on this line, each of which may hold nested modsInCombo entries; null, not empty,
     * when the JSON has no mods key.
     */
    @JsonProperty("mods")
    private List<SavedServerCartMods> mods;
    @JsonProperty("productCategoryName")
    private String productCategoryName;
    @JsonProperty("productCategoryImageURL")
    private String productCategoryImageURL;
    @JsonProperty("productName")
    private String productName;
    @JsonProperty("productImageURL")
    private String productImageURL;

    /**
     * The unit prices and the priceTotal fields are separate stored values, and nothing here
     * multiplies by quantity or adds tax. For example, priceInc 4.0 with quantity 3 leaves
     * priceTotalInc at whatever the JSON sent, or 0.0 if the key is missing.
     */
    @JsonProperty("priceInc")
    private double priceInc;
    @JsonProperty("priceEx")
    private double priceEx;

    @JsonProperty("priceTax")
    private double priceTax;

    @JsonProperty("priceTotalInc")
    private double priceTotalInc;

    @JsonProperty("priceTotalEx")
    private double priceTotalEx;

    @JsonProperty("priceTotalTax")
    private double priceTotalTax;
    /**
     * Stored as sent; no method here applies it to the prices.
     */
    @JsonProperty("taxRate")
    private double taxRate;

    @JsonProperty("itemUsageTypeID")
    private int itemUsageTypeID;

    /**
     * Null when the key is missing; an empty JSON array gives an empty list.
     */
    @JsonProperty("productsInCombo")
    private List<SavedServerCartComboProduct> productsInCombo;

    /**
     * The getters repeat the field's key, tying serialization and deserialization to one JSON name
     * per property.
     */
    @JsonProperty("productCategoryId")
    public int getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    @JsonProperty("productPLU")
    public long getProductPLU() {
        return productPLU;
    }

    public void setProductPLU(long productPLU) {
        this.productPLU = productPLU;
    }

    /**
     * No bounds on quantity; 0 or negative values are kept as given.
     */
    @JsonProperty("quantity")
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JsonProperty("specialInstructions")
    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    @JsonProperty("mods")
    public List<SavedServerCartMods> getMods() {
        return mods;
    }

    public void setMods(List<SavedServerCartMods> mods) {
        this.mods = mods;
    }

    @JsonProperty("recID")
    public int getRecID() {
        return recID;
    }

    public void setRecID(int recID) {
        this.recID = recID;
    }

    @JsonProperty("cartID")
    public int getCartID() {
        return cartID;
    }

    public void setCartID(int cartID) {
        this.cartID = cartID;
    }

    @JsonProperty("productCategoryName")
    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    @JsonProperty("productCategoryImageURL")
    public String getProductCategoryImageURL() {
        return productCategoryImageURL;
    }

    public void setProductCategoryImageURL(String productCategoryImageURL) {
        this.productCategoryImageURL = productCategoryImageURL;
    }

    @JsonProperty("productName")
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @JsonProperty("productImageURL")
    public String getProductImageURL() {
        return productImageURL;
    }

    public void setProductImageURL(String productImageURL) {
        this.productImageURL = productImageURL;
    }

    @JsonProperty("priceInc")
    public double getPriceInc() {
        return priceInc;
    }

    public void setPriceInc(double priceInc) {
        this.priceInc = priceInc;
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

    @JsonProperty("priceTotalInc")
    public double getPriceTotalInc() {
        return priceTotalInc;
    }

    public void setPriceTotalInc(double priceTotalInc) {
        this.priceTotalInc = priceTotalInc;
    }

    @JsonProperty("priceTotalEx")
    public double getPriceTotalEx() {
        return priceTotalEx;
    }

    public void setPriceTotalEx(double priceTotalEx) {
        this.priceTotalEx = priceTotalEx;
    }

    @JsonProperty("priceTotalTax")
    public double getPriceTotalTax() {
        return priceTotalTax;
    }

    public void setPriceTotalTax(double priceTotalTax) {
        this.priceTotalTax = priceTotalTax;
    }

    @JsonProperty("taxRate")
    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    @JsonProperty("itemUsageTypeID")
    public int getItemUsageTypeID() {
        return itemUsageTypeID;
    }

    public void setItemUsageTypeID(int itemUsageTypeID) {
        this.itemUsageTypeID = itemUsageTypeID;
    }

    /**
     * Returns the stored list itself, so changes through it affect this line.
     */
    public List<SavedServerCartComboProduct> getProductsInCombo() {
        return productsInCombo;
    }

    public void setProductsInCombo(List<SavedServerCartComboProduct> productsInCombo) {
        this.productsInCombo = productsInCombo;
    }

    /**
     * The getter carries the same key as the field, so productId reads and writes under
     * "productID", not the default "productId".
     */
    @JsonProperty("productID")
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
