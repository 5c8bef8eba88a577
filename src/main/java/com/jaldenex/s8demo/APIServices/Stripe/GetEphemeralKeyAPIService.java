/*
 * Requests an ephemeral key with a POST on a background thread. On the main thread it stores the
 * parsed reply in the shared AppConstants.currentEphemeralJSON and passes the raw reply text to
 * OnResultReceived. When flagProgress is true, a LoadingDialog is created in onPreExecute and
 * hidden in onPostExecute. AsyncTask runs these two in that order, which hide relies on because
 * loadingDialog is null until show has run. A failed request is passed on as the text "UNWANTED".
 */
package com.jaldenex.s8demo.APIServices.Stripe;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEphemeralKeyAPIService extends AsyncTask<Void, Void, String> {

    private OnResultReceived mListner;
    private String response = "";
    private Context mContext;
    private LoadingDialog loadingDialog;
    private String TAG = this.getClass().getSimpleName();
    private boolean flagProgress;
    private String param;

    public GetEphemeralKeyAPIService(String param, Context mContext, OnResultReceived mListner, boolean flagProgress)
    {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public void show() {
        if (flagProgress)
        {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    public void hide() {

        if(flagProgress)
        {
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
        try
        {
            String url = AppConstants.BrandOrderingURL + "StripeEphemeralKey";
            Log.e("URL", url + param);
            // param is appended directly to the endpoint name.
            response = APIServices.POSTWithBrandUIDandDeviceUID(mContext, url + param);
            // The response holds the ephemeral key secret, so only its presence is logged
            Log.e(TAG, " Response received: " + (response != null && !response.equals("")));
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception becomes "UNWANTED", so onPostExecute passes it on without parsing.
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

                    JSONObject mainObject = new JSONObject(response);

                    Log.e(TAG, "Response parsed");

                    // The whole object is kept without checking any field, and it replaces the one
                    // from an earlier call. An empty reply or "UNWANTED" leaves the earlier object
                    // in place.
                    AppConstants.currentEphemeralJSON = mainObject;

                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                } else {

                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                }

            } catch (JSONException e) {

                // A reply that is not a JSON object ends here: nothing is stored and the listener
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
