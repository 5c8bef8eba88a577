package com.jaldenex.s8demo.Models;

/**
 * Pairs a payment GUID with a status code. The notification flag starts false and changes only
 * through its setter.
 */
public class TrackOrderStatus {
    public String paymentGUID;
    public  int currentStatus;
    private boolean isNotificstionSent = false;

    public TrackOrderStatus(String paymentGUID, int currentStatus)
    {
        this.paymentGUID = paymentGUID;
        this.currentStatus = currentStatus;
    }

    public boolean isNotificstionSent() {
        return isNotificstionSent;
    }

    public void setNotificstionSent(boolean notificstionSent) {
        isNotificstionSent = notificstionSent;
    }
}
