/*
 * One combo group as mapped by Jackson: its ID, name, owning product ID, sort order and the list
 * of Products offered in it. Two ignored fields, a selection-done flag and a combo item index,
 * carry client state alongside the mapped data. Instances appear in the ignored ProductComboGroups
 * of AddToCartProducts and in the serialized ProductsInCombo of AddToCartComboProduct.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ComboGroups {

    @JsonProperty("productComboGroupID")
    private int productComboGroupID;

    @JsonProperty("productComboGroupName")
    private String productComboGroupName;

    @JsonProperty("productID")
    private int productID;

    /**
     * Held as given; nothing here sorts groups by it, so ordering is left to whoever reads the
     * list.
     */
    @JsonProperty("sortOrder")
    private int sortOrder;

    /**
     * Defaults to false on each instance, so every group tracks its own completion separately.
     */
    @JsonIgnore
    private boolean isSelectionDone;

    @JsonIgnore
    private int comboItemIndex;

    /**
     * Null unless Jackson or setProducts fills it.
     */
    @JsonProperty("products")
    private List<Products> products;

    @JsonProperty("productComboGroupID")
    public int getProductComboGroupID() {
        return productComboGroupID;
    }

    public void setProductComboGroupID(int productComboGroupID) {
        this.productComboGroupID = productComboGroupID;
    }

    @JsonProperty("productComboGroupName")
    public String getProductComboGroupName() {
        return productComboGroupName;
    }

    public void setProductComboGroupName(String productComboGroupName) {
        this.productComboGroupName = productComboGroupName;
    }

    @JsonProperty("productID")
    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    @JsonProperty("sortOrder")
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @JsonProperty("products")
    public List<Products> getProducts() {
        return products;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }

    public boolean isSelectionDone() {
        return isSelectionDone;
    }

    public void setSelectionDone(boolean selectionDone) {
        isSelectionDone = selectionDone;
    }

    public int getComboItemIndex() {
        return comboItemIndex;
    }

    public void setComboItemIndex(int comboItemIndex) {
        this.comboItemIndex = comboItemIndex;
    }
}
