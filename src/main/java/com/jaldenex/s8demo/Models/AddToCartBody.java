/*
 * Request body for adding products to a cart, which Jackson serializes with each property written
 * under the capitalised key named in its annotation. Callers fill the device, member, card, brand,
 * location and price-tier values through setters. They then attach a list of AddToCartProducts,
 * each of which can nest combo products and modifiers.
 */
package com.jaldenex.s8demo.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AddToCartBody {

    @JsonProperty("DeviceUID")
    private String DeviceUID;

    /**
     * There is no setter, so bodies built through this class's methods send this initial value.
     */
    @JsonProperty("DeviceType")
    private String DeviceType = "Android";

    @JsonProperty("MemberId")
    private int MemberId;

    @JsonProperty("CardNumber")
    private String CardNumber;

    @JsonProperty("BrandCode")
    private String BrandCode;

    @JsonProperty("LocationNumber")
    private int LocationNumber;

    /**
     * Both tier IDs are plain ints, so a tier that is never set stays 0.
     */
    @JsonProperty("ProductPriceTierID")
    private int ProductPriceTierID;

    @JsonProperty("ModPriceTierID")
    private int ModPriceTierID;

    /**
     * Left null until setProducts is called; the setter keeps the caller's list by reference, so
     * later changes to that list show up in the body.
     */
    @JsonProperty("Products")
    private List<AddToCartProducts> Products;

    @JsonProperty("DeviceUID")
    public String getDeviceUID() {
        return DeviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        DeviceUID = deviceUID;
    }

    @JsonProperty("MemberId")
    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    @JsonProperty("CardNumber")
    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    @JsonProperty("BrandCode")
    public String getBrandCode() {
        return BrandCode;
    }

    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }

    @JsonProperty("LocationNumber")
    public int getLocationNumber() {
        return LocationNumber;
    }

    public void setLocationNumber(int locationNumber) {
        LocationNumber = locationNumber;
    }

    @JsonProperty("DeviceType")
    public String getDeviceType() {
        return DeviceType;
    }

    @JsonProperty("ProductPriceTierID")
    public int getProductPriceTierID() {
        return ProductPriceTierID;
    }

    public void setProductPriceTierID(int productPriceTierID) {
        ProductPriceTierID = productPriceTierID;
    }

    @JsonProperty("ModPriceTierID")
    public int getModPriceTierID() {
        return ModPriceTierID;
    }

    public void setModPriceTierID(int modPriceTierID) {
        ModPriceTierID = modPriceTierID;
    }

    @JsonProperty("Products")
    public List<AddToCartProducts> getProducts() {
        return Products;
    }

    public void setProducts(List<AddToCartProducts> products) {
        Products = products;
    }
}
