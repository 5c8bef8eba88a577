/*
 * Fetches the app-version record for the configured brand on a background thread. When the server
 * reports success, it stores the minimum loyalty Android version in the shared
 * AppConstants.minLoyaltyAppVersion and then notifies the caller. doInBackground writes the raw
 * body, or the sentinel "UNWANTED" on any exception, into the response field, and onPostExecute
 * reads that field on the main thread to decide what to parse. The callback gets the raw body
 * unless parsing throws, so callers must check for "UNWANTED" or an empty string themselves.
 */
package com.jaldenex.s8demo.APIServices.AppRelated;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionCheckerAPIService extends AsyncTask<Void, Void, String> {

    private LoadingDialog loadingDialog;
    private OnResultReceived mListner;
    private boolean flagProgress;
    private Context mContext;
    /**
     * Starts empty and is overwritten by doInBackground; onPostExecute reads this field rather
     * than its argument, though both hold the same value.
     */
    private String response = "";
    private String TAG;


    public interface OnResultReceived {
        void onResult(String result);
    }

    public AppVersionCheckerAPIService(Context mContext, OnResultReceived mListner, boolean flagProgress) {
        TAG = getClass().getSimpleName();
        this.mContext = mContext;
        this.mListner = mListner;
        this.flagProgress = flagProgress;

    }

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
    protected String doInBackground(Void... voids) {
        try {

            String url = AppConstants.BrandOrderingURL + "AppVersionOrderAheadAndroid?BrandCode=" + AppConstants.BrandCode;
            Log.e("URL", url);
            response = APIServices.GET(mContext, url);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Sentinel that makes onPostExecute skip JSON parsing and pass the failure straight to
            // the listener.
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

                    JSONObject object = new JSONObject(response);
                    // When isRequestSuccessful is false the stored minimum keeps its previous
                    // value, but the listener still receives the body.
                    if (object.getBoolean("isRequestSuccessful")) {

                        // An empty version means no minimum is enforced
                        String minLoyaltyAppVersion = object.getString("minLoyaltyAndroidVersion");
                        if (minLoyaltyAppVersion.equals("")) {
                            AppConstants.minLoyaltyAppVersion = 0.0;

                        } else {
                            // For example "8.3" becomes 8.3.
                            AppConstants.minLoyaltyAppVersion = Double.parseDouble(minLoyaltyAppVersion);

                        }


                    }
                    if (mListner != null)
                        mListner.onResult(result);
                } else if (mListner != null) {
                    mListner.onResult(result);
                }
            } catch (JSONException e) {
                // A malformed body or a missing isRequestSuccessful or minLoyaltyAndroidVersion
                // key ends here, and the listener is not called.
                e.printStackTrace();
            }
        } else if (mListner != null) {
            mListner.onResult(result);
        }
    }
}
