/*
 * Holds one product chosen inside a combo line of a saved cart, as read from JSON by Jackson. It
 * keeps identifiers, quantity, names and image URLs, unit and total prices with tax, a tax rate,
 * its own mods and a productsInCombo list. That list holds SavedServerCartProducts, whose own
 * productsInCombo list holds this type again, so the two classes nest in alternating levels with
 * no depth limit in the model. Each method only reads or writes one field.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SavedServerCartComboProduct {
    @JsonProperty("recID")
    private int recID;
    @JsonProperty("cartID")
    private int cartID;
    /**
     * Bound to the key "ProductID" with a capital P, whereas SavedServerCartProducts uses
     * "productID". Jackson matches keys case-sensitively by default, so the two spellings are
     * different keys.
     */
    @JsonProperty("ProductID")
    private int productId;
    /**
     * Present only on this combo type, not on SavedServerCartProducts; it stays 0 when the key is
     * absent.
     */
    @JsonProperty("productComboGroupID")
    private int productComboGroupID;
    @JsonProperty("productCategoryId")
    private int productCategoryId;
    /**
     * Held as a long, so PLU values above the int maximum of 2147483647 still fit, unlike the int
     * IDs beside it.
     */
    @JsonProperty("productPLU")
    private long productPLU;
    /**
     * Nothing here bounds quantity; zero or negative values are stored as given.
     */
    @JsonProperty("quantity")
    private int quantity;
    @JsonProperty("specialInstructions")
    private String specialInstructions;
    /**
     * Mods attached to this combo item; null rather than an empty list when the key is missing
     * from the JSON.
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
     * Per-unit and total prices are independent stored values. Nothing here derives priceTotalInc
     * from priceInc and quantity, or priceInc from priceEx plus priceTax. For example, priceInc
     * 5.0 with quantity 2 does not make priceTotalInc 10.0 unless the JSON says so.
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
     * Stored as sent and not applied to any price here.
     */
    @JsonProperty("taxRate")
    private double taxRate;

    @JsonProperty("itemUsageTypeID")
    private int itemUsageTypeID;

    /**
     * Only the field is annotated; getProductsInCombo and setProductsInCombo have no annotation,
     * and Jackson's default naming maps them to the same name, productsInCombo.
     */
    @JsonProperty("productsInCombo")
    private List<SavedServerCartProducts> productsInCombo;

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
     * Returns the stored list itself, so edits through the result change this object.
     */
    public List<SavedServerCartProducts> getProductsInCombo() {
        return productsInCombo;
    }

    public void setProductsInCombo(List<SavedServerCartProducts> productsInCombo) {
        this.productsInCombo = productsInCombo;
    }
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
    public int getProductComboGroupID() {
        return productComboGroupID;
    }

    public void setProductComboGroupID(int productComboGroupID) {
        this.productComboGroupID = productComboGroupID;
    }
}
