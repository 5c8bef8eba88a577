/*
 * Holds the JSON reply for a saved cart. Jackson maps it through @JsonProperty keys into a success
 * flag, a message and a nested cartDetails object with the cart's header values and its product
 * lines. Each line is a SavedServerCartProducts, which carries SavedServerCartMods. Through
 * productsInCombo, a line also carries SavedServerCartComboProduct entries, and these in turn list
 * SavedServerCartProducts again, so a decoded cart is a tree of alternating product and combo
 * levels. The classes only store values; no method here computes, checks or links them.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Top-level object of the reply. isRequestSuccessful and responseMessage sit beside cartDetails,
 * so a caller can read the flag before touching cartDetails, which stays null when its key is
 * absent.
 */
public class SavedCartDetails {
    /**
     * Pins the JSON key to "isRequestSuccessful"; otherwise Jackson's default bean naming would
     * derive "requestSuccessful" from the boolean accessors isRequestSuccessful() and
     * setRequestSuccessful().
     */
    @JsonProperty("isRequestSuccessful")
    private boolean isRequestSuccessful;
    @JsonProperty("responseMessage")
    private String responseMessage;
    @JsonProperty("cartDetails")
    private cartDetails cartDetails;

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

    @JsonProperty("cartDetails")
    public SavedCartDetails.cartDetails getCartDetails() {
        return cartDetails;
    }

    public void setCartDetails(SavedCartDetails.cartDetails cartDetails) {
        this.cartDetails = cartDetails;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing SavedCartDetails, and
     * code outside this class must create one as outer.new cartDetails(). Keys missing from the
     * JSON leave fields at Java defaults: 0 for numbers, false for isLocked, and null for strings
     * and for the products list.
     */
    public class cartDetails{
        @JsonProperty("recID")
        private int recID;
        @JsonProperty("sessionRecID")
        private int sessionRecID;
        @JsonProperty("deviceUID")
        private String deviceUID;
        @JsonProperty("memberId")
        private int memberId;
        /**
         * Held as text, not a number, so leading zeros or non-digit characters pass through
         * unchanged.
         */
        @JsonProperty("cardNumber")
        private String cardNumber;

        @JsonProperty("brandCode")
        private String brandCode;

        @JsonProperty("locationNumber")
        private int locationNumber;

        @JsonProperty("locationName")
        private String locationName;

        @JsonProperty("deviceType")
        private String deviceType;

        /**
         * The totals arrive as sent; nothing here checks that totalInc equals totalEx plus
         * totalTax, or compares them with minimumAmountToOrder.
         */
        @JsonProperty("totalInc")
        private double totalInc;

        @JsonProperty("totalEx")
        private double totalEx;

        @JsonProperty("totalTax")
        private double totalTax;

        @JsonProperty("status")
        private String status;

        @JsonProperty("isLocked")
        private boolean isLocked;

        @JsonProperty("saleOrderTypeID")
        private int saleOrderTypeID;

        @JsonProperty("orderNotes")
        private String orderNotes;

        @JsonProperty("productPriceTierID")
        private int productPriceTierID;

        @JsonProperty("modPriceTierID")
        private int modPriceTierID;

        @JsonProperty("minimumAmountToOrder")
        private double minimumAmountToOrder;

        /**
         * Each entry is one cart line, and its own mods and productsInCombo lists nest further
         * levels. Code walking the cart must handle null or empty lists at every level, because a
         * missing key leaves a list null.
         */
        @JsonProperty("products")
        private List<SavedServerCartProducts> products;

        public int getRecID() {
            return recID;
        }

        public void setRecID(int recID) {
            this.recID = recID;
        }

        public int getSessionRecID() {
            return sessionRecID;
        }

        public void setSessionRecID(int sessionRecID) {
            this.sessionRecID = sessionRecID;
        }

        public String getDeviceUID() {
            return deviceUID;
        }

        public void setDeviceUID(String deviceUID) {
            this.deviceUID = deviceUID;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getBrandCode() {
            return brandCode;
        }

        public void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public int getLocationNumber() {
            return locationNumber;
        }

        public void setLocationNumber(int locationNumber) {
            this.locationNumber = locationNumber;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public double getTotalInc() {
            return totalInc;
        }

        public void setTotalInc(double totalInc) {
            this.totalInc = totalInc;
        }

        public double getTotalEx() {
            return totalEx;
        }

        public void setTotalEx(double totalEx) {
            this.totalEx = totalEx;
        }

        public double getTotalTax() {
            return totalTax;
        }

        public void setTotalTax(double totalTax) {
            this.totalTax = totalTax;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void setLocked(boolean locked) {
            isLocked = locked;
        }

        public int getSaleOrderTypeID() {
            return saleOrderTypeID;
        }

        public void setSaleOrderTypeID(int saleOrderTypeID) {
            this.saleOrderTypeID = saleOrderTypeID;
        }

        public String getOrderNotes() {
            return orderNotes;
        }

        public void setOrderNotes(String orderNotes) {
            this.orderNotes = orderNotes;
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

        /**
         * Returns the stored list itself, not a copy, so edits through the result change this
         * cart.
         */
        public List<SavedServerCartProducts> getProducts() {
            return products;
        }

        public void setProducts(List<SavedServerCartProducts> products) {
            this.products = products;
        }

        public double getMinimumAmountToOrder() {
            return minimumAmountToOrder;
        }

        public void setMinimumAmountToOrder(double minimumAmountToOrder) {
            this.minimumAmountToOrder = minimumAmountToOrder;
        }
    }
}
