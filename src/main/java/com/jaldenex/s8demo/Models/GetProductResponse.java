/*
 * Product listing response read by Jackson: a success flag and message, the price tier name and
 * IDs, a location time string and a list of ProductDetails. The getters and setters are plain
 * pass-throughs with no annotations, so the JSON keys come from the field annotations.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GetProductResponse {

    /**
     * No name is given, so the key is the field name itself; the value is kept as a String, unlike
     * the boolean in AddToCartResponse.
     */
    @JsonProperty
    private String isRequestSuccessful;

    @JsonProperty("responseMessage")
    private String responseMessage;

    @JsonProperty("tierName")
    private String tierName;

    /**
     * Same-named counterparts of the ProductPriceTierID and ModPriceTierID fields in
     * AddToCartBody.
     */
    @JsonProperty("productPriceTierID")
    private int productPriceTierID;

    @JsonProperty("modPriceTierID")
    private int modPriceTierID;

    /**
     * Kept as raw text; no parsing or time zone handling happens here.
     */
    @JsonProperty("locationDateTime")
    private String locationDateTime;

    @JsonProperty("productDetails")
    private List<ProductDetails> productDetails;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getIsRequestSuccessful() {
        return isRequestSuccessful;
    }

    public void setIsRequestSuccessful(String isRequestSuccessful) {
        this.isRequestSuccessful = isRequestSuccessful;
    }

    public int getProductPriceTierID() {
        return productPriceTierID;
    }

    public void setProductPriceTierID(int productPriceTierID) {
        this.productPriceTierID = productPriceTierID;
    }

    public int getModPriceTierID() {
        return modPriceTierID;
    }

    public void setModPriceTierID(int modPriceTierID) {
        this.modPriceTierID = modPriceTierID;
    }

    public String getTierName() {
        return tierName;
    }

    public void setTierName(String tierName) {
        this.tierName = tierName;
    }

    public String getLocationDateTime() {
        return locationDateTime;
    }

    public void setLocationDateTime(String locationDateTime) {
        this.locationDateTime = locationDateTime;
    }

    public List<ProductDetails> getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(List<ProductDetails> productDetails) {
        this.productDetails = productDetails;
    }
}
