/*
 * One product chosen inside a combo, which Jackson serializes as part of the add-to-cart request.
 * It carries the product's category, PLU, quantity, instructions and usage type, plus the combo
 * group it was chosen from and its own modifier list. It also holds a list of ComboGroups for
 * further nesting. Every field is read and written through plain getters and setters with no
 * checks.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class AddToCartComboProduct {

    @JsonProperty("ProductCategoryId")
    private int ProductCategoryId;

    /**
     * Unlike most keys here this one is sent in lower camel case, the same key ComboGroups uses
     * for its group ID.
     */
    @JsonProperty("productComboGroupID")
    private int productComboGroupID;

    /**
     * The PLU is a long, so codes beyond the int range fit.
     */
    @JsonProperty("ProductPLU")
    private long ProductPLU;

    @JsonProperty("Quantity")
    private int Quantity;

    @JsonProperty("SpecialInstructions")
    private String SpecialInstructions;

    /**
     * Null until setMods is called, whereas ProductsInCombo starts as an empty list.
     */
    @JsonProperty("Mods")
    private List<AddToCartMods> mods;

    @JsonProperty("ItemUsageTypeID")
    private int ItemUsageTypeID;

    /**
     * Holds ComboGroups objects rather than product entries, so nested combo choices are sent in
     * the group shape, including each group's products list.
     */
    @JsonProperty("ProductsInCombo")
    private List<ComboGroups> ProductsInCombo = new ArrayList<>();

    @JsonProperty("productId")
    private int productId;

    public AddToCartComboProduct() {
    }

    @JsonProperty("ProductCategoryId")
    public int getProductCategoryId() {
        return ProductCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        ProductCategoryId = productCategoryId;
    }

    @JsonProperty("productComboGroupID")
    public int getProductComboGroupID() {
        return productComboGroupID;
    }

    public void setProductComboGroupID(int productComboGroupID) {
        this.productComboGroupID = productComboGroupID;
    }

    @JsonProperty("ProductPLU")
    public long getProductPLU() {
        return ProductPLU;
    }

    public void setProductPLU(long productPLU) {
        ProductPLU = productPLU;
    }

    @JsonProperty("Quantity")
    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    @JsonProperty("SpecialInstructions")
    public String getSpecialInstructions() {
        return SpecialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        SpecialInstructions = specialInstructions;
    }

    @JsonProperty("Mods")
    public List<AddToCartMods> getMods() {
        return mods;
    }

    public void setMods(List<AddToCartMods> mods) {
        this.mods = mods;
    }

    @JsonProperty("ItemUsageTypeID")
    public int getItemUsageTypeID() {
        return ItemUsageTypeID;
    }

    public void setItemUsageTypeID(int itemUsageTypeID) {
        ItemUsageTypeID = itemUsageTypeID;
    }

    @JsonProperty("ProductsInCombo")
    public List<ComboGroups> getProductsInCombo() {
        return ProductsInCombo;
    }

    public void setProductsInCombo(List<ComboGroups> productsInCombo) {
        ProductsInCombo = productsInCombo;
    }

    @JsonProperty("productId")
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
