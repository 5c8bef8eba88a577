/*
 * Holds the status, payment result, totals and location details of one order in plain fields with
 * matching getters and setters. Unlike the other model classes it carries no JSON annotations.
 * Nothing is validated or derived, and each setter overwrites exactly one field.
 */
package com.jaldenex.s8demo.Models;

public class OrderStatus {

	/**
	 * Stays 0 until setCartSummaryRecId is called, as do the other int fields memberId and
	 * locationNumber.
	 */
	private int cartSummaryRecId;
	/**
	 * Three status values sit side by side: the orderStatus text, appOrderStatusID and
	 * orderStatusID. Each has its own setter and nothing keeps them consistent, so update every
	 * one that applies.
	 */
	private String orderStatus;
	private int appOrderStatusID;
	private int orderStatusID;
	private String paymentReferenceNumber;
	private String paymentStatus;
	/**
	 * Stored as a string without parsing, so its format is whatever the caller supplies.
	 */
	private String paymentDate;
	private int memberId;
	/**
	 * totalInc, totalEx and totalTax are set separately: for example, totalEx 10.0 and totalTax
	 * 1.0 do not make totalInc 11.0 unless a caller sets it.
	 */
	private double totalInc;
	private double totalEx;
	private double totalTax;
	private String locationName;
	private String businessAddressLine1;
	private String businessAddressLine2;
	private String businessStateName;
	private String businessPostCode;
	private String businessPhone;
	/**
	 * Unset coordinates stay at 0.0, which is also a real position, so a latitude and longitude of
	 * 0.0 cannot tell a missing location from one at that point.
	 */
	private double gpsLatitude;
	private double gpsLongitude;
	private int locationNumber;
	/**
	 * Null until set, and the object holds no link between this reason and any of the status
	 * values.
	 */
	private String posRejectReason;
	
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public int getOrderStatusID() {
		return orderStatusID;
	}
	public void setOrderStatusID(int orderStatusID) {
		this.orderStatusID = orderStatusID;
	}
	public String getPaymentReferenceNumber() {
		return paymentReferenceNumber;
	}
	public void setPaymentReferenceNumber(String paymentReferenceNumber) {
		this.paymentReferenceNumber = paymentReferenceNumber;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public String getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}
	public int getCartSummaryRecId() {
		return cartSummaryRecId;
	}
	public void setCartSummaryRecId(int cartSummaryRecId) {
		this.cartSummaryRecId = cartSummaryRecId;
	}

	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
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
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getBusinessAddressLine1() {
		return businessAddressLine1;
	}
	public void setBusinessAddressLine1(String businessAddressLine1) {
		this.businessAddressLine1 = businessAddressLine1;
	}
	public String getBusinessAddressLine2() {
		return businessAddressLine2;
	}
	public void setBusinessAddressLine2(String businessAddressLine2) {
		this.businessAddressLine2 = businessAddressLine2;
	}
	public String getBusinessStateName() {
		return businessStateName;
	}
	public void setBusinessStateName(String businessStateName) {
		this.businessStateName = businessStateName;
	}
	public String getBusinessPostCode() {
		return businessPostCode;
	}
	public void setBusinessPostCode(String businessPostCode) {
		this.businessPostCode = businessPostCode;
	}
	public String getBusinessPhone() {
		return businessPhone;
	}
	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}
	public double getGpsLatitude() {
		return gpsLatitude;
	}
	public void setGpsLatitude(double gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
	}
	public double getGpsLongitude() {
		return gpsLongitude;
	}
	public void setGpsLongitude(double gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}
	public int getLocationNumber() {
		return locationNumber;
	}
	public void setLocationNumber(int locationNumber) {
		this.locationNumber = locationNumber;
	}
	public int getAppOrderStatusID() {
		return appOrderStatusID;
	}
	public void setAppOrderStatusID(int appOrderStatusID) {
		this.appOrderStatusID = appOrderStatusID;
	}
	public String getPosRejectReason() {
		return posRejectReason;
	}

	public void setPosRejectReason(String posRejectReason) {
		this.posRejectReason = posRejectReason;
	}
}
