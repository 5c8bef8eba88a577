/*
 * Result of an add-to-cart request as read by Jackson: a success flag, a message, the product
 * count and three cart totals. Each key is mapped on both the field and its getter and is also
 * exposed through a plain setter.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddToCartResponse {

    /**
     * A real boolean here, unlike GetProductResponse, which reads its isRequestSuccessful as a
     * String.
     */
    @JsonProperty("isRequestSuccessful")
    private boolean isRequestSuccessful;

    @JsonProperty("responseMessage")
    private String responseMessage;

    @JsonProperty("noOfProducts")
    private int noOfProducts;

    /**
     * Totals arrive as doubles and are stored unrounded; totalInc, totalTax and totalEx are kept
     * as separate values and never checked against each other here.
     */
    @JsonProperty("totalInc")
    private double totalInc;

    @JsonProperty("totalTax")
    private double totalTax;

    @JsonProperty("totalEx")
    private double totalEx;

    @JsonProperty("isRequestSuccessful")
    public boolean isRequestSuccessful() {
        return isRequestSuccessful;
    }

    public void setRequestSuccessful(boolean requestSuccessful) {
        isRequestSuccessful = requestSuccessful;
    }

    @JsonProperty("responseMessage")
    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @JsonProperty("noOfProducts")
    public int getNoOfProducts() {
        return noOfProducts;
    }

    public void setNoOfProducts(int noOfProducts) {
        this.noOfProducts = noOfProducts;
    }

    @JsonProperty("totalInc")
    public double getTotalInc() {
        return totalInc;
    }

    public void setTotalInc(double totalInc) {
        this.totalInc = totalInc;
    }

    @JsonProperty("totalTax")
    public double getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    @JsonProperty("totalEx")
    public double getTotalEx() {
        return totalEx;
    }

    public void setTotalEx(double totalEx) {
        this.totalEx = totalEx;
    }
}
