/*
 * Plain holder for one member reward, filled field by field through setters. Most values stay as
 * server text and are not parsed here. Only isExpired is a real boolean, and it is set on its own
 * rather than worked out from expiryDate.
 */
package com.jaldenex.s8demo.Models;

/**
 * A member reward from MemberReward. Dates are "yyyy-MM-dd'T'HH:mm:ss" text; isRedeemed is "true" or "false".
 */
public class Reward {
    private String issuedDate;
    private String rewardName;
    private String rewardNameExternal;
    private String cardNumber;
    private String issuedAt;
    /**
     * Kept as a String, so callers must compare text, for example "true".equals(getIsRedeemed()),
     * rather than test a boolean; the getter returns null if the setter never ran.
     */
    private String isRedeemed;
    private String redeemedAt;
    private String redeemedDate;
    private String rewardID;
    /**
     * Stored as text only; nothing here compares it with the current time, so isExpired can
     * disagree with it if the two are set from different sources.
     */
    private String expiryDate;
    /**
     * A primitive, so it reads false until setIsExpired is called, unlike the String fields, which
     * read null.
     */
    private boolean isExpired;

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardNameExternal() {
        return rewardNameExternal;
    }

    public void setRewardNameExternal(String rewardNameExternal) {
        this.rewardNameExternal = rewardNameExternal;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setIssuedAt(String issuedAt) {
        this.issuedAt = issuedAt;
    }

    public String getIsRedeemed() {
        return isRedeemed;
    }

    public void setIsRedeemed(String isRedeemed) {
        this.isRedeemed = isRedeemed;
    }

    public void setRedeemedAt(String redeemedAt) {
        this.redeemedAt = redeemedAt;
    }

    public String getRedeemedDate() {
        return redeemedDate;
    }

    public void setRedeemedDate(String redeemedDate) {
        this.redeemedDate = redeemedDate;
    }

    public String getRewardID() {
        return rewardID;
    }

    public void setRewardID(String rewardID) {
        this.rewardID = rewardID;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }
}
