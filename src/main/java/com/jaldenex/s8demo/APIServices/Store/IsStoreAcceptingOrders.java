/*
 * Asks the LocationList endpoint again and updates only the online-ordering flag of the Store at
 * AppConstants.Pos in the shared AppConstants.LocationList. It follows the same pattern as the
 * location list request: a background request, then parsing on the main thread, with "UNWANTED"
 * marking a failed request. Here, though, locationList is read as a single JSON object rather than
 * an array. AppConstants.LocationList must already hold an entry at index Pos before the reply is
 * handled.
 */
package com.jaldenex.s8demo.APIServices.Store;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class IsStoreAcceptingOrders  extends AsyncTask<Void, Void, String>  {

    private OnResultReceived mListner;
    private String response = "";
    private Context mContext;
    private LoadingDialog loadingDialog;
    private String TAG = this.getClass().getSimpleName();
    private boolean flagProgress;
    private String param;

    public IsStoreAcceptingOrders(String param, Context mContext, OnResultReceived mListner, boolean flagProgress)
    {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public void show() {
        // No progress dialog is shown for this request
    }

    public void hide() {
        // No progress dialog is shown for this request
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }




    @Override
    protected String doInBackground(Void... params) {
        try {
            String url = AppConstants.BrandOrderingURL + "LocationList";
            Log.e("URL", url + param);
            response = APIServices.GETWithBrandUID(mContext, url + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception becomes "UNWANTED", so onPostExecute passes it to the listener without
            // parsing.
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

                    JSONObject mainObject = new JSONObject(result);
                    // getString returns a boolean value as text, so true in the reply compares
                    // equal to "true". A missing key throws, and then the listener is not called.
                    String status = mainObject.getString("isRequestSuccessful");

                    if (status.equals("true")) {

                        JSONObject child = mainObject.getJSONObject("locationList");
                            // length counts the object's keys, so an empty object leaves the
                            // stored flag unchanged.
                            if (child.length() > 0) {
                                    // getBoolean throws JSONException if isAllowOnlineOrder is
                                    // absent, which skips the listener. Otherwise the flag is
                                    // stored as "true" or "false", so the check below compares
                                    // against that exact text.
                                    AppConstants.LocationList.get(AppConstants.Pos).setIsAcceptingOrders(child.getBoolean("isAllowOnlineOrder")+"");
                                if (AppConstants.LocationList.get(AppConstants.Pos).getIsAcceptingOrders().equals("false"))
                                {
                                    AppConstants.LocationList.get(AppConstants.Pos).setIsAcceptingOrdersReason("5"); //REASON 5 = ONLINE ORDERS NOT ACCEPTED
                                }
                            }
                    }
                    // Also reached when the status is not "true", in which case the stored flag is
                    // unchanged.
                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                } else {

                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                }

            } catch (JSONException e) {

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
