/*
 * A top-level cart line for the add-to-cart request, which Jackson serializes inside
 * AddToCartBody's Products list. Annotated fields carry the ID, category, PLU, quantity,
 * instructions, usage type, modifiers and the chosen combo items. Ignored fields hold the display
 * name, price, a ComboGroups list, a group ID and a combo item index for the client's own use.
 * ProductComboGroups holds whole ComboGroups with their product lists, while ProductsInCombo holds
 * single AddToCartComboProduct entries, each tagged with a group ID.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class AddToCartProducts {

    @JsonProperty("ProductID")
    private int productId;

    @JsonProperty("ProductCategoryId")
    private int ProductCategoryId;

    @JsonProperty("ProductPLU")
    private long ProductPLU;

    @JsonProperty("Quantity")
    private int Quantity;

    @JsonProperty("SpecialInstructions")
    private String SpecialInstructions;

    /**
     * Starts empty and the constructor leaves it untouched, so a product built there sends an
     * empty ProductsInCombo list until items are added.
     */
    @JsonProperty("ProductsInCombo")
    private List<AddToCartComboProduct> ProductsInCombo = new ArrayList<>();

    /**
     * Starts empty, but the constructor overwrites it with the passed list, which may be null.
     */
    @JsonIgnore
    private List<ComboGroups> ProductComboGroups = new ArrayList<>();

    /**
     * Null after either constructor; only setMods fills it.
     */
    @JsonProperty("Mods")
    private List<AddToCartMods> mods;

    @JsonIgnore
    private String productDisplayName;

    @JsonIgnore
    private double productPrice;

    @JsonProperty("ItemUsageTypeID")
    private int ItemUsageTypeID;

    @JsonIgnore
    private int productComboGroupID;

    /**
     * Defaults to 0, which is also the first valid index, so an unset value cannot be told apart
     * from the first item.
     */
    @JsonIgnore
    private int comboItemIndex;

    public AddToCartProducts() {
    }

    /**
     * Sets every field except mods, ProductsInCombo, productDisplayName, productComboGroupID and
     * comboItemIndex, which stay null, empty, null, 0 and 0.
     */
    public AddToCartProducts(int productId, int productCategoryId, long productPLU, int quantity, String specialInstructions, double productPrice, int itemUsageTypeID, List<ComboGroups> productComboGroups) {
        this.productId = productId;
        ProductCategoryId = productCategoryId;
        ProductPLU = productPLU;
        Quantity = quantity;
        SpecialInstructions = specialInstructions;
        this.productPrice = productPrice;
        ItemUsageTypeID = itemUsageTypeID;
        ProductComboGroups = productComboGroups;
    }

    @JsonProperty("ProductCategoryId")
    public int getProductCategoryId() {
        return ProductCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        ProductCategoryId = productCategoryId;
    }

    @JsonProperty("ProductPLU")
    public long getProductPLU() {
        return ProductPLU;
    }

    /**
     * Takes an int and widens it, so through this setter the PLU is limited to the int range,
     * though the field and the constructor accept a long.
     */
    public void setProductPLU(int productPLU) {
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

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    @JsonProperty("ItemUsageTypeID")
    public int getItemUsageTypeID() {
        return ItemUsageTypeID;
    }

    public void setItemUsageTypeID(int itemUsageTypeID) {
        ItemUsageTypeID = itemUsageTypeID;
    }

    @JsonProperty("ProductsInCombo")
    public List<AddToCartComboProduct> getProductsInCombo() {
        return ProductsInCombo;
    }

    public void setProductsInCombo(List<AddToCartComboProduct> productsInCombo) {
        ProductsInCombo = productsInCombo;
    }

    @JsonIgnore
    public int getComboItemIndex() {
        return comboItemIndex;
    }

    @JsonIgnore
    public void setComboItemIndex(int comboItemIndex) {
        this.comboItemIndex = comboItemIndex;
    }

    @JsonIgnore
    public String getProductDisplayName() {
        return productDisplayName;
    }

    @JsonIgnore
    public void setProductDisplayName(String productDisplayName) {
        this.productDisplayName = productDisplayName;
    }

    @JsonIgnore
    public int getProductComboGroupID() {
        return productComboGroupID;
    }

    @JsonIgnore
    public void setProductComboGroupID(int productComboGroupID) {
        this.productComboGroupID = productComboGroupID;
    }

    @JsonIgnore
    public List<ComboGroups> getProductComboGroups() {
        return ProductComboGroups;
    }

    @JsonIgnore
    public void setProductComboGroups(List<ComboGroups> productComboGroups) {
        ProductComboGroups = productComboGroups;
    }

    /**
     * Has no annotation of its own; the field above supplies the ProductID key.
     */
    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
