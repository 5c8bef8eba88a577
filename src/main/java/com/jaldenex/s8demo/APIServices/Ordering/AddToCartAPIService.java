/*
 * Sends the cart contents to the ordering server's UserCart endpoint as a POST and, on success,
 * stores the mapped reply in AppConstants.currentAddToCartResponse for other code to read.
 * AsyncTask runs onPreExecute, doInBackground and onPostExecute in that order, so the optional
 * loading dialog is created on the UI thread before the request and closed after it. The
 * background step yields either the raw body or the sentinel "UNWANTED", and onPostExecute
 * branches on that string before handing the body to the listener.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.AddToCartResponse;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private JSONObject body;
    /**
     * Written in doInBackground and read in onPostExecute, where it equals the Response argument
     * because doInBackground returns it.
     */
    private String response = "";
    private String TAG = this.getClass().getSimpleName();
    private LoadingDialog loadingDialog;
    private OnResultReceived mListner;
    /**
     * When false, show and hide do nothing and no dialog is ever created.
     */
    private boolean flagProgress;

    public AddToCartAPIService(final Context mContext, final String param, final JSONObject body, final OnResultReceived mListner, final boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.body = body;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public interface OnResultReceived {
        void onResult(String Response);
    }

    public void show() {
        if (flagProgress)
            loadingDialog = new LoadingDialog(mContext, false);
    }

    public void hide() {
        // Relies on show having run first in onPreExecute; with flagProgress true, loadingDialog
        // is null until then.
        if (flagProgress)
            loadingDialog.hide();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // param is appended verbatim after the endpoint name, so it must carry any separator
            // it needs.
            String link = AppConstants.BrandOrderingURL + "UserCart";
            Log.e("URL", link + param);
            // A null body throws here and is caught below, ending as "UNWANTED" like any network
            // error.
            response = APIServices.POSTUsingBrandUIDDeviceUIDBody(mContext, link + param, body.toString());
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Sentinel that onPostExecute checks to tell a failed call from a server reply.
            response = "UNWANTED";
        }
        return response;
    }


    @Override
    protected void onPostExecute(String Response) {
        super.onPostExecute(Response);
        hide();

        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "Response: " + jsonObject);
                    // getString coerces a JSON boolean to text, so both true and "true" pass this
                    // check.
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {

                        // Unknown fields in the reply are ignored instead of failing the mapping.
                        ObjectMapper objectMapper = new ObjectMapper()
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


                        try {
                            // If mapping fails the exception is swallowed and the previous cart
                            // response stays in place.
                            AppConstants.currentAddToCartResponse = objectMapper.readValue(response, AddToCartResponse.class);
                        } catch (Exception e) {
                        }
                    } else {
                        // The server's responseMessage is appended to the localized failure text.
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.addToCartFailTitle),
                                mContext.getResources().getString(R.string.addToCartFailMessage) + " " + jsonObject.getString("responseMessage"), true, mContext.getResources().getString(R.string.addToCartFailButton));
                    }

                    // The listener gets the raw body whether the server reported success or
                    // failure.
                    if (mListner != null)
                        mListner.onResult(Response);

                } else {
                    if (mListner != null)
                        mListner.onResult(Response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            if (mListner != null)
                mListner.onResult(Response);
        }
    }

}
