/*
 * Receives Stripe PaymentSession callbacks. Only onPaymentSessionDataChanged reads its argument:
 * it checks Google Pay use, then a chosen payment method, then readiness to charge. None of the
 * callbacks or branches holds a statement, so the listener changes no state.
 */
package com.jaldenex.s8demo.Models.StripePayment;

import androidx.annotation.NonNull;

import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionData;

public class MyPaymentSessionListener implements PaymentSession.PaymentSessionListener{
        @Override
        public void onCommunicatingStateChanged(boolean isCommunicating) {

        }
        @Override
        public void onError(int errorCode, @NonNull String errorMessage) {

        }
        @Override
        public void onPaymentSessionDataChanged(@NonNull PaymentSessionData data) {
            if (data.getUseGooglePay()) {
                // customer intends to pay with Google Pay

            } else {
                if (data.getPaymentMethod() != null) {

                }
            }

            if (data.isPaymentReadyToCharge()) {

            }
        }

        public void MyPaymentSessionListener() {

        }
}
