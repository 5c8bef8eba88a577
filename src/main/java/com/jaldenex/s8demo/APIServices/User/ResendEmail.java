/*
 * Asks the ResendActivation endpoint to send the activation email again and hands the raw reply to
 * the listener. doInBackground POSTs with APIServices.POSTWithMemberIDandUID and maps any
 * exception to "UNWANTED". onPostExecute logs whether "isRequestSucceed" was "true" but does not
 * act on it, so the caller must inspect the string.
 */
package com.jaldenex.s8demo.APIServices.User;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendEmail extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private OnResultReceived mListner;


    String TAG = getClass().getSimpleName();
    private JSONObject body;
    /**
     * The constructor never assigns it, so it stays false, and show() and hide() never touch the
     * loading dialog.
     */
    private boolean flagProgress;
    private LoadingDialog loadingDialog;

    public ResendEmail(String param, JSONObject body, Context mContext, OnResultReceived mListner) {
        this.param = param;
        this.mContext = mContext;
        this.body = body;
        this.mListner = mListner;
    }

    public void show() {
        if (this.flagProgress) {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    public void hide() {
        if (this.flagProgress) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.show();
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {

            String requestURL = AppConstants.BrandURL + "ResendActivation";
            // param is appended as given, so it must carry its own leading "?" and encoded values.
            Log.e("URL", requestURL + param);
            response = APIServices.POSTWithMemberIDandUID(mContext, requestURL + param);
            Log.e(TAG, " Response: " + response);

        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            response = "UNWANTED";
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        this.hide();

        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {

                    JSONObject obj = new JSONObject(response);

                    // Both outcomes fall through to the listener below; only malformed JSON or a
                    // missing key, which throw JSONException, stop it from being called.
                    if (obj.getString("isRequestSucceed").equals("true")) {

                        Log.e(TAG, "Request Successful");

                    } else {
                        Log.e(TAG, "Request Failed");
                    }
                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }

                } else {

                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        } else {

            // "UNWANTED" and empty replies also reach the listener, so callers see the same string
            // doInBackground returned.
            if (this.mListner != null) {
                this.mListner.onResult(s);
            }

        }
    }

    /**
     * Callback Interface
     */
    public interface OnResultReceived {
        void onResult(String result);
    }
}
