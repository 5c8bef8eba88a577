/*
 * Asks the ordering server's FulfillmentTime endpoint, with a GET, whether a pickup time is
 * acceptable, and records the answer in the shared flag APIServices.isPickUpTimeValid.
 * doInBackground returns the raw body or "UNWANTED" on any exception. onPostExecute then runs on
 * the UI thread: it sets the flag, shows a dialog when the server declines, and passes the raw
 * body to the listener.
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

public class CheckPickupTimeValidAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private String TAG = this.getClass().getSimpleName();
    private LoadingDialog loadingDialog;
    private OnResultReceived mListner;
    private boolean flagProgress;

    public CheckPickupTimeValidAPIService(final String param, final Context mContext, final OnResultReceived mListner, final boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public interface OnResultReceived {
        void onResult(String Response);
    }

    // No loading dialog is shown for this request
    public void show() {
    }

    public void hide() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String link = AppConstants.BrandOrderingURL + "FulfillmentTime";
            // param is appended verbatim after the endpoint name, so it must include any separator
            // it needs.
            Log.e("URL", link + param);
            response = APIServices.GETWithBrandUIDandDeviceUID(mContext, link + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            response = "UNWANTED";
        }
        return response;
    }


    @Override
    protected void onPostExecute(String Response) {
        super.onPostExecute(Response);
        hide();
        // Reset before each evaluation so only a reply with isRequestSuccessful true leaves it
        // set; network errors, empty bodies and refusals all read as invalid.
        APIServices.isPickUpTimeValid = false;
        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString coerces a JSON boolean to text, so both true and "true" count as
                    // success.
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {

                        APIServices.isPickUpTimeValid = true;


                    } else {
                        // Shows a fixed localized message; the server's responseMessage is not
                        // included here.
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.pickupTimeUnavailableTitle),
                                mContext.getResources().getString(R.string.pickupTimeUnavailableMessage), true, mContext.getResources().getString(R.string.ok));
                    }

                    // By the time the listener runs, isPickUpTimeValid already holds this call's
                    // outcome.
                    if (mListner != null)
                        mListner.onResult(Response);

                } else {
                    // An empty body reaches the listener with the flag left false.
                    if (mListner != null)
                        mListner.onResult(Response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // Called with "UNWANTED" when the request threw, with the flag left false.
            if (mListner != null)
                mListner.onResult(Response);
        }
    }

}
