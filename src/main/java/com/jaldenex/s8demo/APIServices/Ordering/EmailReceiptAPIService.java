/*
 * Posts a JSON body to the brand ordering EmailReceipt endpoint on a background thread and hands
 * the reply string to a listener on the UI thread. param is appended unchanged after EmailReceipt,
 * so it carries the query part of the URL. onPreExecute creates the loading dialog when
 * flagProgress is set, doInBackground runs the request, and onPostExecute hides the dialog before
 * calling the listener.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONObject;

/**
 * Asks the server to e-mail the receipt of an order and passes the raw reply to the listener.
 */
public class EmailReceiptAPIService extends AsyncTask<Void, Void, String> {
    private String param;
    private LoadingDialog loadingDialog;
    private String response = "";
    private OnResultReceived mListner;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    private boolean flagProgress;
    JSONObject body;

    public EmailReceiptAPIService(String param, Context mContext, JSONObject body, OnResultReceived mListener,
            boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.body = body;
        this.mListner = mListener;
        this.flagProgress = flagProgress;
    }

    public void show() {
        if (flagProgress) {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    public void hide() {
        if (flagProgress) {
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
        try {
            String url = AppConstants.BrandOrderingURL + "EmailReceipt";
            Log.e("URL", url + param);
            response = APIServices.POSTWithBrandUIDandBody(mContext, url + param, body.toString());
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception while building or sending the request, a null body included, turns the
            // result into the sentinel "UNWANTED". Listeners must compare against it before
            // parsing.
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();
        // A null listener is allowed, and the reply is then dropped.
        if (mListner != null) {
            mListner.onResult(result);
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
