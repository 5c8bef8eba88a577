/*
 * Deletes the user's cart on the ordering server through the UserCart endpoint and, when the
 * server confirms, drops the locally cached cart state in AppConstants. The request runs in
 * doInBackground, with an optional loading dialog opened in onPreExecute and closed in
 * onPostExecute. The caller learns the outcome from the raw body passed to OnResultReceived. Any
 * exception during the request turns the body into the sentinel "UNWANTED".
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

public class ClearCartOnServerAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private String TAG = this.getClass().getSimpleName();
    private LoadingDialog loadingDialog;
    private OnResultReceived mListner;
    private boolean flagProgress;

    public ClearCartOnServerAPIService(final String param, final Context mContext, final OnResultReceived mListner, final boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public interface OnResultReceived {
        void onResult(String Response);
    }

    public void show() {
        if (flagProgress)
            loadingDialog = new LoadingDialog(mContext, false);
    }

    public void hide() {
        // show must have run first; AsyncTask calls onPreExecute before onPostExecute, which keeps
        // that order.
        if (flagProgress)
            loadingDialog.hide();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Same UserCart endpoint as the add-to-cart POST; here APIServices.DeleteUserCart
            // issues the request, with param appended verbatim.
            String link = AppConstants.BrandOrderingURL + "UserCart";
            Log.e("URL", link + param);
            response = APIServices.DeleteUserCart(mContext, link + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Sentinel that onPostExecute checks before trying to parse anything.
            response = "UNWANTED";
        }
        return response;
    }


    @Override
    protected void onPostExecute(String Response) {
        super.onPostExecute(Response);
        hide();

        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "Response: " + jsonObject);
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {

                        // Both caches are cleared only after the server confirms, so a failed
                        // delete leaves the local cart cache as it was.
                        AppConstants.savedUserCartDetails = null;
                        AppConstants.currentAddToCartResponse = null;
                    } else {
                        // The failure text ends with the server's responseMessage.
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.deleteCartFailTitle),
                                mContext.getResources().getString(R.string.deleteCartFailMessage) + " " + jsonObject.getString("responseMessage"), true, mContext.getResources().getString(R.string.deleteCartFailButton));
                    }

                    if (mListner != null)
                        mListner.onResult(Response);

                } else {
                    // An empty body changes no cache and still reaches the listener.
                    if (mListner != null)
                        mListner.onResult(Response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // A request exception passes "UNWANTED" to the listener and leaves both caches
            // untouched.
            if (mListner != null)
                mListner.onResult(Response);
        }
    }

}
