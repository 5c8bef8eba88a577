/*
 * Looks up the configured brand by its code on a background thread. On a successful reply it
 * copies the brand's URL, UID, code, country short name and currency details into static
 * AppConstants fields shared across the app. doInBackground stores the raw body, or "UNWANTED"
 * after any exception, in the response field. onPostExecute parses that field on the main thread
 * and then hands the raw result to the listener. Parsing errors are printed and suppress the
 * callback, so a caller waiting on it gets no reply.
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

public class GetBrandDetailsAPIService extends AsyncTask<Void, Void, String> {

    private LoadingDialog loadingDialog;
    private OnResultReceived mListner;
    private boolean flagProgress;
    private Context mContext;
    private String response = "";
    private String TAG,param;


    public interface OnResultReceived {
        void onResult(String result);
    }

    public GetBrandDetailsAPIService(Context mContext, OnResultReceived mListner, boolean flagProgress) {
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

            // The query uses the BrandCode held before this call; a successful reply then replaces
            // it with the brandCode the server returns.
            String url = "https://brand-api.example/api/brandnoimage?requesttype=brand&brandcode=" + AppConstants.BrandCode;

              Log.e("URL", url);
            response = APIServices.GET(mContext, url);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Sentinel that makes onPostExecute skip parsing and report the failure directly to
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
                    // Fields are assigned in order, so if a later key such as brandCurrencyName is
                    // missing, the earlier AppConstants values are already overwritten when
                    // JSONException is thrown.
                    if (object.getBoolean("isRequestSuccessful")) {

                        AppConstants.BrandURL = object.getString("brandURL");
                        AppConstants.BrandUID = object.getString("brandUID");
                        AppConstants.BrandCode = object.getString("brandCode");
                        AppConstants.CountryCode = object.getString("brandCountryShortName");
                        AppConstants.CurrencySymbol = object.getString("brandCurrencySymbol");
                        AppConstants.CurrencyName = object.getString("brandCurrencyName");

                      }
                    if (mListner != null)
                        mListner.onResult(result);
                } else if (mListner != null) {
                    mListner.onResult(result);
                }
            } catch (JSONException e) {
                // Reached on malformed JSON or any missing key; the listener is not called.
                e.printStackTrace();
            }
        } else if (mListner != null) {
            mListner.onResult(result);
        }
    }
}
