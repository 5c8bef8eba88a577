/*
 * Posts a JSON body to the TermsAndCondition endpoint off the UI thread and hands the raw reply to
 * the listener. show and hide have empty bodies, so no loading dialog is built. onPostExecute
 * gives the listener the text whether it parses or not, including the "UNWANTED" sentinel after a
 * request exception.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONObject;

public class TermsAndConditionAPIService extends AsyncTask<Void, Void, String> {
    private String param;
    private LoadingDialog loadingDialog;
    private String response = "";
    private OnResultReceived mListner;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    private boolean flagProgress;
    /**
     * Serialized with toString in doInBackground, where a null body throws and the result becomes
     * "UNWANTED".
     */
    JSONObject body;

    public TermsAndConditionAPIService(String param, Context mContext, JSONObject body, OnResultReceived mListener,
            boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.body = body;
        this.mListner = mListener;
        this.flagProgress = flagProgress;
    }

    // No loading dialog is shown for this call
    public void show() {
        if (flagProgress) {
        }
    }

    public void hide() {
        if (flagProgress) {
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

            String url = AppConstants.BrandOrderingURL + "TermsAndCondition";
            Log.e("URL", url + param);

            // Unlike the cart services, this uses the brand-only POST helper and sends the body as
            // a JSON object string.
            response = APIServices.POSTWithBrandUIDandBody(mContext, url + param, body.toString());
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Request exceptions collapse into this sentinel, which the listener then receives as
            // its result.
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
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                }
            } catch (Exception e) {

            }
            // Reached for empty, non-JSON and refused replies alike, since the catch above
            // swallows any parse error.
            if (mListner != null) {
                mListner.onResult(result);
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
