/*
 * Asks the server whether a scanned member card is valid and records the outcome in the shared
 * APIServices.isScannedCardValid flag. doInBackground calls APIServices.GET, not the brand and
 * device variant used by the cart services. onPostExecute resets the flag and sets it only for a
 * success reply. When the server refuses the card, it shows an invalid-card dialog. Callers should
 * read the flag once the listener fires.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardCheckAPIService extends AsyncTask<Void, Void, String> {
    private String param;
    private LoadingDialog loadingDialog;
    private String response = "";
    private OnResultReceived mListner;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    private boolean flagProgress;

    public MemberCardCheckAPIService(String param, Context mContext, OnResultReceived mListener,
            boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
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
            String url = AppConstants.BrandOrderingURL + "MemberCardCheck";

            Log.e("URL", url + param);

            response = APIServices.GET(mContext, url + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any request exception becomes this sentinel; the flag then stays false, no dialog is
            // shown, and the listener gets "UNWANTED".
            response = "UNWANTED";

        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();
        // Cleared first, so every outcome except a success reply, including errors and empty
        // bodies, leaves the card marked invalid.
        APIServices.isScannedCardValid = false;

        if (!response.equals("UNWANTED")) {
            try {
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString renders a boolean as text, so true and "true" both count; a
                    // missing key throws and ends in the catch below.
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                        APIServices.isScannedCardValid = true;
                    } else {
                        // Only a parsed reply whose flag is not true shows this dialog; empty or
                        // failed responses show nothing.
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.cardInvalidTitle),
                                mContext.getResources().getString(R.string.cardInvalidMessage), true,
                                mContext.getResources().getString(R.string.ok));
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
                // A non-JSON body or missing key ends here with the flag false, no dialog and no
                // listener call.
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
