/*
 * Plain holder for one store, filled through setters with values kept as the server's text,
 * including coordinates, distance and the order flag. Opening and closing times live in two
 * per-instance maps keyed by weekday name. The two weekday getters turn a missing entry into "",
 * so a view can show the result without a null check.
 */
package com.jaldenex.s8demo.Models;

import java.util.HashMap;
import java.util.Map;

/**
 * A store from LocationList. All values are kept as the text the server sent.
 */
public class Store {
    private String locationNumber;
    private String locationName;
    private String locationPhoneNumber;
    private String locationAddress;
    private String locationFullAddress;
    private String locationAddress1;
    private String locationAddress2;
    private String locationSuburb;
    private String locationState;
    private String locationPostCode;
    private String locationCity;
    /**
     * Both coordinates are text, so any map or distance work must parse them to numbers first.
     */
    private String coordinateX;
    private String coordinateY;
    private String locationEmail;
    /**
     * Kept as sent, with no unit or number format applied here.
     */
    private String distance;
    private String locationDateTime;
    /**
     * Text rather than boolean, so a check must compare strings; a missing value reads null.
     */
    private String isAcceptingOrders;
    private String isAcceptingOrdersReason;
    /**
     * Created empty for each store, so the weekday lookups never meet a null map. Keys must match
     * the caller's day name exactly, since HashMap lookups are case-sensitive: "Monday" and
     * "monday" are different keys.
     */
    private Map<String, String> weekdayOpen = new HashMap<>();
    private Map<String, String> weekdayClose = new HashMap<>();

    /**
     * Opening time for a weekday name, or "" when none is known.
     */
    public String getWeekdayOpenString(String day) {
        // For a day with no entry, or a null day (HashMap accepts a null key lookup), get returns
        // null, and the next line gives "". For example, getWeekdayOpenString("Sunday") with no
        // Sunday entry returns "".
        String open = weekdayOpen.get(day);
        return open == null ? "" : open;
    }

    /**
     * Closing time for a weekday name, or "" when none is known.
     */
    public String getWeekdayCloseString(String day) {
        // Same rule as the opening time: an absent day yields "" rather than null.
        String close = weekdayClose.get(day);
        return close == null ? "" : close;
    }

    public String getLocationNumber() {
        return locationNumber;
    }

    public void setLocationNumber(String locationNumber) {
        this.locationNumber = locationNumber;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationPhoneNumber() {
        return locationPhoneNumber;
    }

    public void setLocationPhoneNumber(String locationPhoneNumber) {
        this.locationPhoneNumber = locationPhoneNumber;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setLocationFullAddress(String locationFullAddress) {
        this.locationFullAddress = locationFullAddress;
    }

    public String getLocationAddress1() {
        return locationAddress1;
    }

    public void setLocationAddress1(String locationAddress1) {
        this.locationAddress1 = locationAddress1;
    }

    public String getLocationAddress2() {
        return locationAddress2;
    }

    public void setLocationAddress2(String locationAddress2) {
        this.locationAddress2 = locationAddress2;
    }

    public String getLocationSuburb() {
        return locationSuburb;
    }

    public void setLocationSuburb(String locationSuburb) {
        this.locationSuburb = locationSuburb;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationPostCode() {
        return locationPostCode;
    }

    public void setLocationPostCode(String locationPostCode) {
        this.locationPostCode = locationPostCode;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(String coordinateX) {
        this.coordinateX = coordinateX;
    }

    public String getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(String coordinateY) {
        this.coordinateY = coordinateY;
    }

    public void setLocationEmail(String locationEmail) {
        this.locationEmail = locationEmail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLocationDateTime(String locationDateTime) {
        this.locationDateTime = locationDateTime;
    }

    public String getIsAcceptingOrders() {
        return isAcceptingOrders;
    }

    public void setIsAcceptingOrders(String isAcceptingOrders) {
        this.isAcceptingOrders = isAcceptingOrders;
    }

    public void setIsAcceptingOrdersReason(String isAcceptingOrdersReason) {
        this.isAcceptingOrdersReason = isAcceptingOrdersReason;
    }
}
