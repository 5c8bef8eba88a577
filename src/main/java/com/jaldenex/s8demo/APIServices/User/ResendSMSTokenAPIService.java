/*
 * Requests a new SMS verification code from the ResendSMSToken endpoint and stores the code it
 * returns. doInBackground POSTs with APIServices.POSTWithMemberIDandUID and maps any exception to
 * "UNWANTED". onPostExecute closes the optional loading dialog and parses the reply. On success it
 * saves "mobileVeriCode" into AppConstants.verificationCode and calls the listener; otherwise it
 * shows a failure dialog.
 */
package com.jaldenex.s8demo.APIServices.User;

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

public class ResendSMSTokenAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private String TAG = getClass().getSimpleName();
    private boolean flagProgress = true;
    private boolean processLogin;

    /**
     * flagProgress decides whether onPreExecute opens a LoadingDialog and whether onPostExecute
     * hides it.
     */
    public ResendSMSTokenAPIService(String param, Context mContext, OnResultReceived mListner, boolean flagProgress) {

        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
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

            String requestURL = AppConstants.BrandURL + "ResendSMSToken";
            Log.e("URL", requestURL + param);
            // param is appended as given, so it must already start with "?".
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

                    // This endpoint reports success under "isRequestSuccessful", like
                    // MemberRefreshAPIService, not the "isRequestSucceed" key the registration
                    // calls use.
                    if (obj.getString("isRequestSuccessful").equals("true")) {

                        // getString throws if the code is absent. A success reply without
                        // mobileVeriCode therefore goes to the catch, which still calls the
                        // listener, but no code is stored.
                        AppConstants.verificationCode = obj.getString("mobileVeriCode");

                        if (this.mListner != null) {
                            this.mListner.onResult(s);
                        }

                    } else {

                        // A failed send shows the dialog only; the listener is not called, unlike
                        // on the empty, "UNWANTED" and bad-JSON paths.
                        DialogManager.showDialog(mContext,
                                mContext.getResources().getString(R.string.SMSSendFailedTitle),
                                mContext.getResources().getString(R.string.SMSSendFailedMessage),
                                true,
                                mContext.getResources().getString(R.string.SMSSendFailedBtn));
                    }
                } else {

                    // An empty reply is passed to the listener without parsing.
                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                if (this.mListner != null) {
                    this.mListner.onResult(s);
                }
            }


        } else {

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
