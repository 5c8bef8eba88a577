/*
 * Supplies Stripe with ephemeral keys. It queries the backend through GetEphemeralKeyAPIService
 * using brand, card and member values held in AppConstants, then hands the stored key JSON to
 * Stripe's listener.
 */
package com.jaldenex.s8demo.Models.StripePayment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.jaldenex.s8demo.APIServices.Stripe.GetEphemeralKeyAPIService;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

import io.reactivex.disposables.CompositeDisposable;

public class myEphemeralKeyProviderClass implements EphemeralKeyProvider {
    private Context mContext;

    public myEphemeralKeyProviderClass(Context context){
        mContext = context;
    }
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void createEphemeralKey(@NonNull @Size(min = 4) String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener) {

        // The member values are read from shared static state when Stripe calls, so they must be
        // set before Stripe requests a key.
        String url = "?BrandCode=" + AppConstants.BrandCode + "&CardNumber=" + AppConstants.cardNumber + "&MemberId=" + AppConstants.memberID + "&api_version=" + apiVersion;
        GetEphemeralKeyAPIService service = new GetEphemeralKeyAPIService(url,mContext, response -> {
            // The response argument is ignored, so currentEphemeralJSON must already hold the new
            // key when this runs, because its text is what Stripe receives.
            keyUpdateListener.onKeyUpdate(AppConstants.currentEphemeralJSON.toString());

        },true);
        service.execute();
    }
}
