/*
 * Posts a JSON body to IssueLoyaltyProductByPromotion on a background thread and calls the
 * listener only when the reply's isRequestSuccessful is "true". A failed request is turned into a
 * message chosen by its responseCode and shown in a dialog, with no callback. The "UNWANTED"
 * marker from a thrown error still reaches the listener, while an empty or unparsable reply ends
 * quietly.
 */
package com.jaldenex.s8demo.APIServices.Reward;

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

public class IssueLoyaltyProductByPromotionAPIService extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private OnResultReceived mListner;
    private String response = "", param;
    private LoadingDialog loadingDialog;
    /**
     * Serialised in doInBackground, so a null body throws there and turns into "UNWANTED".
     */
    private JSONObject body;
    private boolean flagProgress;
    private String TAG = this.getClass().getSimpleName();

    public IssueLoyaltyProductByPromotionAPIService(String param, JSONObject body, Context c, OnResultReceived mlistner, boolean flagProgress) {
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
            String urlReq = AppConstants.BrandURL + "IssueLoyaltyProductByPromotion";
            Log.e("URL", urlReq + param);
            // param is appended unchanged to the address, and the body is sent as its JSON text.
            response = APIServices.POSTWithMemberIDandUIDandBody(mContext, urlReq + param, body.toString());
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Thrown errors become the "UNWANTED" marker, which onPostExecute forwards to the
            // listener.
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
                    // getString turns a JSON boolean true into "true", so either form counts as
                    // success.
                    if (respoObj.getString("isRequestSuccessful").equals("true")) {
                        if (mListner != null) {
                            mListner.onResult(s); //--- OnResult Interface Callback Method
                        }
                    } else {
                        // The general message stays for any code outside "1" to "5", such as "0"
                        // or "6".
                        String ErrorMSG = mContext.getResources().getString(R.string.voucherRedeemFailedMSG);
                        // getString turns a number into text, so a numeric 3 becomes "3" and
                        // matches case "3"; a missing responseCode throws and goes to the catch,
                        // showing no dialog.
                        switch (respoObj.getString("responseCode")) {
                            case "1":
                                ErrorMSG = mContext.getResources().getString(R.string.voucherRedeemFailedMSG1);
                                break;
                            case "2":
                                ErrorMSG = mContext.getResources().getString(R.string.voucherRedeemFailedMSG2);
                                break;
                            case "3":
                                ErrorMSG = mContext.getResources().getString(R.string.voucherRedeemFailedMSG3);
                                break;
                            case "4":
                                ErrorMSG = mContext.getResources().getString(R.string.voucherRedeemFailedMSG4);
                                break;
                            case "5":
                                ErrorMSG = mContext.getResources().getString(R.string.voucherRedeemFailedMSG5);
                                break;
                        }
                        // The listener is not called on failure, so the caller only learns of it
                        // through this dialog.
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.voucherRedeemFailedTitle), ErrorMSG, true, mContext.getResources().getString(R.string.voucherRedeemFailedBtn));
                    }
                }
            } catch (JSONException ex) {
                // Bad JSON or a missing isRequestSuccessful key only prints a stack trace, with no
                // dialog and no callback.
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
     * Receives the raw reply on success, or "UNWANTED" when the request threw.
     */
    public interface OnResultReceived {
        public void onResult(String s);
    }
}
