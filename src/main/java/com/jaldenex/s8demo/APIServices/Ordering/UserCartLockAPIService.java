/*
 * Sends a PUT with a JSON body to the ordering server's UserCartLockV3 endpoint on a background
 * thread and, on success, copies paymentGUID, stripeClientSecret, totalAmount and cartSummaryID
 * from the reply into static fields of AppConstants before calling the listener. onPreExecute may
 * show a loading dialog, doInBackground makes the request, and onPostExecute hides the dialog,
 * then parses the reply and either calls back or shows an error dialog. Callers should read those
 * AppConstants fields only inside the callback, because they are written just before it fires.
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

public class UserCartLockAPIService extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private OnResultReceived mListner;
    /**
     * Starts as "" and is replaced in doInBackground; onPostExecute reads this field, which holds
     * the same value as its s argument.
     */
    private String response = "", param;
    private LoadingDialog loadingDialog;
    private JSONObject body;
    private boolean flagProgress;
    private String TAG = this.getClass().getSimpleName();

    public UserCartLockAPIService(Context c, String param, JSONObject body, OnResultReceived mlistner, boolean flagProgress) {
        mContext = c;
        this.param = param;
        this.body = body;
        mListner = mlistner;
        this.flagProgress = flagProgress;
    }

    public void show() {
        if (flagProgress) {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    /**
     * Needs show to have run first with the same flagProgress, since loadingDialog is only created
     * there.
     */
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
    protected String doInBackground(Void... voids) {

        try {
            // param is appended unchanged, so the caller must pass it already formatted for the
            // address.
            String urlReq = AppConstants.BrandOrderingURL + "UserCartLockV3";
            Log.e("URL", urlReq + param);
            // The response carries the Stripe client secret, so it is not logged
            response = APIServices.PUTUsingBrandUIDDeviceUIDBody(mContext, urlReq + param, body.toString());
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any failure, including a null body, becomes the "UNWANTED" marker so onPostExecute
            // can tell it apart from a real reply.
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        hide();
        if (!response.equals("UNWANTED")) {
            try {
                // An empty reply ends here with no dialog and no callback.
                if (!response.equals("")) {
                    JSONObject respoObj = new JSONObject(response);
                    if (respoObj.getString("isRequestSuccessful").equals("true")) {
                        try {
                            AppConstants.paymentGUID = respoObj.getString("paymentGUID");
                            AppConstants.stripeClientSecret = respoObj.getString("stripeClientSecret");
                            AppConstants.totalAmount = respoObj.getDouble("totalAmount");
                            AppConstants.cartSummaryID = respoObj.getInt("cartSummaryID");
                        } catch (Exception e) {
                            AppConstants.paymentGUID = "";
                            AppConstants.stripeClientSecret = "";
                        }
                        if (mListner != null) {
                            mListner.onResult(s); //--- OnResult Interface Callback Method
                        }
                    } else {
                        // Cleared so a later payment step cannot pick up values from a previous
                        // lock; the listener is not called on this path.
                        AppConstants.paymentGUID = "";
                        AppConstants.stripeClientSecret = "";
                        DialogManager.showDialog(mContext, "Error", "Please try again later.", true, mContext.getResources().getString(R.string.addToCartFailButton));
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }else{
            //--- OnResult Interface Callback Method With Unwanted Parameter
            if (mListner != null) {
                mListner.onResult(s);
            }
        }
    }

    /**
     * Receives the raw reply text, or "UNWANTED" when the request threw.
     */
    public interface OnResultReceived {
        public void onResult(String s);
    }
}
