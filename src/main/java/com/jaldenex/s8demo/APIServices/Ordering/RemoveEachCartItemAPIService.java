/*
 * Removes items from the user's server cart by passing a JSON array body to the UserCart endpoint
 * through APIServices.DeleteUserCartItem. The request runs in doInBackground. The optional loading
 * dialog is shown before it and hidden after it on the UI thread. onPostExecute reports a refused
 * removal in a dialog that includes the server's message. It hands the raw reply to the listener
 * on every route except an unparseable body.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveEachCartItemAPIService extends AsyncTask<Void, Void, String> {
    private String param;
    /**
     * Serialized with toString when the request is sent; a null array throws inside doInBackground
     * and ends as the "UNWANTED" sentinel.
     */
    private JSONArray body;
    private LoadingDialog loadingDialog;
    /**
     * Holds the same text doInBackground returns, which onPostExecute tests in place of its result
     * argument.
     */
    private String response = "";
    private OnResultReceived mListner;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Controls whether show builds a dialog; hide calls the dialog under the same flag, so it
     * relies on show having run first.
     */
    private boolean flagProgress;

    public RemoveEachCartItemAPIService(String param, Context mContext, JSONArray body, OnResultReceived mListener,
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

            String url = AppConstants.BrandOrderingURL + "UserCart";
            Log.e("URL", url + param);

            // Uses the same UserCart endpoint as the cart read and update services, differing by
            // the APIServices helper and the array body.
            response = APIServices.DeleteUserCartItem(mContext, url + param, body.toString());
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any request failure becomes this sentinel; onPostExecute then calls the listener
            // without a dialog, unlike the parse-failure route below.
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
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "Response: " + jsonObject);
                    // The dialog text appends the server's responseMessage, or nothing when that
                    // key is missing.
                    if (!jsonObject.getString("isRequestSuccessful").equals("true")) {
                        DialogManager.showDialog(mContext,
                                mContext.getResources().getString(R.string.deleteCartFailTitle),
                                mContext.getResources().getString(R.string.removeCartItemFailMessage) + " "
                                        + jsonObject.optString("responseMessage"),
                                true,
                                mContext.getResources().getString(R.string.deleteCartFailButton));
                    }
                    // Also reached after a refusal, so the listener receives refused replies and
                    // has to check isRequestSuccessful itself.
                    if (mListner != null) {
                        mListner.onResult(result);
                    }
                } else {
                    // An empty body is passed on without any dialog.
                    if (mListner != null) {
                        mListner.onResult(result);
                    }
                }
            } catch (JSONException e) {
                // A non-JSON body or a missing isRequestSuccessful key ends here with the failure
                // dialog and no listener call, so the caller keeps the row.
                e.printStackTrace();
                DialogManager.showDialog(mContext,
                        mContext.getResources().getString(R.string.deleteCartFailTitle),
                        mContext.getResources().getString(R.string.removeCartItemFailMessage),
                        true,
                        mContext.getResources().getString(R.string.deleteCartFailButton));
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
