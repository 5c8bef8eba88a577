/*
 * Runs a GET against the brand UserStatus endpoint off the UI thread, with param appended as the
 * query part, and passes the raw reply to the listener unparsed. flagProgress decides whether
 * onPreExecute creates a LoadingDialog and whether onPostExecute hides it. Both steps are guarded
 * by the same flag.
 */
package com.jaldenex.s8demo.APIServices.User;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

/**
 * Checks a loyalty card and its verification code before registration. The raw reply
 * (isRequestSucceed, memberStatusID) goes to the listener, which decides what to show.
 */
public class UserStatusAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private String TAG = getClass().getSimpleName();
    private boolean flagProgress;

    public UserStatusAPIService(Context mContext, String param, OnResultReceived mListner, boolean flagProgress) {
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
        // hide relies on show having run first with the same flag, which onPreExecute ensures.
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
            String requestURL = AppConstants.BrandURL + "UserStatus";
            Log.e("URL", requestURL + param);
            response = APIServices.GET(mContext, requestURL + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception replaces the reply with "UNWANTED", so the listener gets that sentinel
            // instead of JSON and should test for it before parsing.
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();
        // A null listener is allowed, and the reply is then discarded after the dialog is hidden.
        if (mListner != null) {
            mListner.onResult(result);
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
