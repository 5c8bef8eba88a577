/*
 * Loads the user's saved cart from the server off the UI thread and, on success, stores it in
 * AppConstants with a derived summary of totals, unit count and minimum order amount. onPreExecute
 * shows the optional loading dialog. doInBackground issues the GET and keeps the body in the
 * response field. onPostExecute hides the dialog, parses the body and calls the listener with the
 * raw text. A request exception becomes the sentinel "UNWANTED", which bypasses parsing. A body
 * that is not JSON or lacks isRequestSuccessful ends without any listener call, unlike successful,
 * refused or empty replies.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.AddToCartResponse;
import com.jaldenex.s8demo.Models.SavedCartDetails;
import com.jaldenex.s8demo.Models.SavedServerCartProducts;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCartFromServerAPIService extends AsyncTask<Void, Void, String> {
    private String param;
    private LoadingDialog loadingDialog;
    /**
     * Same string doInBackground returns, which onPostExecute reads here instead of from result.
     */
    private String response = "";
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * When false, no dialog is built and hide does nothing; when true, hide depends on show having
     * created the dialog first.
     */
    private boolean flagProgress;
    private OnResultReceived mListner;

    public GetUserCartFromServerAPIService(String Param, Context mContext, OnResultReceived mListener,
            boolean flagProgress) {
        this.mContext = mContext;
        this.param = Param;
        this.mListner = mListener;
        this.flagProgress = flagProgress;
    }

    public void show() {
        if (flagProgress) {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    public void hide() {
        if (flagProgress) {
            loadingDialog.hide();
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String url = AppConstants.BrandOrderingURL + "UserCart";
            Log.e("URL", url + param);

            response = APIServices.GETWithBrandUIDandDeviceUID(mContext, url + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception from the request becomes this sentinel, which onPostExecute forwards
            // to the listener unparsed.
            response = "UNWANTED";
        }
        return response;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();

        if (!response.equals("UNWANTED")) {
            try {
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "Response: " + jsonObject);
                    // getString renders a boolean as text, so true and "true" both match; any
                    // other value leaves the stored cart and summary untouched.
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                        ObjectMapper mapper = new ObjectMapper()
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        try {
                            // Assigned before the null checks below, so a reply that maps but has
                            // no products still replaces the global cart while the previous
                            // summary and minimum amount stay.
                            AppConstants.savedUserCartDetails = mapper.readValue(response, SavedCartDetails.class);
                            if (AppConstants.savedUserCartDetails != null) {
                                if (AppConstants.savedUserCartDetails.getCartDetails() != null) {
                                    if (AppConstants.savedUserCartDetails.getCartDetails().getProducts()
                                            != null) {
                                        // The summary is built fresh and published only after the
                                        // cart details and their product list were both found
                                        // non-null.
                                        AddToCartResponse cartSummary = new AddToCartResponse();
                                        cartSummary.setTotalEx(
                                                AppConstants.savedUserCartDetails.getCartDetails().getTotalEx());
                                        cartSummary.setTotalInc(
                                                AppConstants.savedUserCartDetails.getCartDetails().getTotalInc());
                                        cartSummary.setTotalTax(
                                                AppConstants.savedUserCartDetails.getCartDetails().getTotalTax());
                                        int totalProducts = 0;
                                        for (SavedServerCartProducts product : AppConstants.savedUserCartDetails
                                                .getCartDetails()
                                                .getProducts()) {
                                            // Counts units rather than lines: quantities 2 and 3
                                            // give a product count of 5, and an empty product list
                                            // gives 0.
                                            totalProducts += product.getQuantity();
                                        }
                                        cartSummary.setNoOfProducts(totalProducts);
                                        // The minimum order amount comes from the same reply, so
                                        // it matches the totals just copied.
                                        AppConstants.minimumCartAmount = AppConstants.savedUserCartDetails
                                                .getCartDetails()
                                                .getMinimumAmountToOrder();
                                        AppConstants.currentAddToCartResponse = cartSummary;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Mapping or summary errors are only printed; the listener below is
                            // still called.
                            e.printStackTrace();
                        }
                    }
                    if (mListner != null) {
                        mListner.onResult(result);
                    }
                } else {
                    if (mListner != null) {
                        mListner.onResult(result);
                    }
                }
            } catch (JSONException e) {
                // A non-JSON body or a missing isRequestSuccessful key ends here, and the listener
                // is not called.
                e.printStackTrace();
            }
        } else {
            if (mListner != null) {
                mListner.onResult(result);
            }
        }

    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
