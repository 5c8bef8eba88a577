/*
 * Holds one product category that Jackson fills from JSON, where each field takes the key named in
 * its @JsonProperty. There are getters and no setters, so the values are fixed once the object is
 * read.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One menu category in a product list response, with its products.
 */
public class ProductDetails {

    @JsonProperty("productCategoryId")
    private int productCategoryId;

    @JsonProperty("productCategoryName")
    private String productCategoryName;

    @JsonProperty("productCategoryDescription")
    private String productCategoryDescription;

    /**
     * Jackson leaves this null when the reply has no "products" key, so a caller that loops over
     * it should expect null.
     */
    @JsonProperty("products")
    private List<Products> products;

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductCategoryDescription() {
        return productCategoryDescription;
    }

    public List<Products> getProducts() {
        return products;
    }
}
