/*
 * Pairs a payment GUID with a numeric order status and a notification-sent flag that starts false;
 * only the flag has accessors, while the other two fields are public.
 */
package com.jaldenex.s8demo.Models;

public class TrackOrderStatus {
    public String paymentGUID;
    public  int currentStatus;
    private boolean isNotificationSent = false;

    public TrackOrderStatus(String paymentGUID, int currentStatus)
    {
        this.paymentGUID = paymentGUID;
        this.currentStatus = currentStatus;
    }

    public boolean isNotificationSent() {
        return isNotificationSent;
    }

    public void setNotificationSent(boolean notificationSent) {
        isNotificationSent = notificationSent;
    }
}
