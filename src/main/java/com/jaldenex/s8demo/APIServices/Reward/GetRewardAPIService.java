/*
 * Fetches the member's rewards with a GET on a background thread and rebuilds the static
 * AppConstants.RewardList from the JSON array in the reply. onPreExecute may show a loading
 * dialog, doInBackground makes the request, and onPostExecute hides the dialog, fills the list and
 * then calls the listener. Because the list is shared, listeners and screens should read it only
 * after the callback, since each run clears and refills it.
 */
package com.jaldenex.s8demo.APIServices.Reward;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.Reward;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRewardAPIService extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private OnResultReceived mListner;
    private String response = "", param;
    private LoadingDialog loadingDialog;
    private boolean flagProgress;
    private String TAG = this.getClass().getSimpleName();

    /**
     * param is appended unchanged to the address; flagProgress decides whether a loading dialog is
     * shown.
     */
    public GetRewardAPIService(String param, Context c, OnResultReceived mlistner, boolean flagProgress) {
        mContext = c;
        this.param = param;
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
            String urlReq = AppConstants.BrandURL + "MemberReward";
            Log.e("URL", urlReq + param);
            response = APIServices.GETWithMemberUID(mContext, urlReq + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Thrown errors become the "UNWANTED" marker; RewardList is then left unchanged and
            // the listener receives the marker.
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
                if (!response.equals("")) {
                    // The reply must be a top-level JSON array; an object throws here, before the
                    // clear, so the previous list survives.
                    JSONArray array = new JSONArray(response);
                    // Cleared only after parsing succeeds, so the list mirrors exactly this reply;
                    // a reply of [] leaves it empty.
                    AppConstants.RewardList.clear();
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if an element is not an object, leaving the
                            // list holding only the elements before it and skipping the callback.
                            JSONObject rewardObject = array.getJSONObject(i);
                            Reward reward = new Reward();
                            // optString returns "" for a missing key and the string form of other
                            // values, so isRedeemed stores true as "true" and absent fields never
                            // throw.
                            reward.setIssuedDate(rewardObject.optString("issuedDate"));
                            reward.setRewardName(rewardObject.optString("rewardName"));
                            reward.setRewardNameExternal(rewardObject.optString("rewardNameExternal"));
                            reward.setCardNumber(rewardObject.optString("cardNumber"));
                            reward.setIssuedAt(rewardObject.optString("issuedAt"));
                            reward.setIsRedeemed(rewardObject.optString("isRedeemed"));
                            reward.setRedeemedAt(rewardObject.optString("redeemedAt"));
                            reward.setRedeemedDate(rewardObject.optString("redeemedDate"));
                            reward.setRewardID(rewardObject.optString("rewardID"));
                            reward.setExpiryDate(rewardObject.optString("expiryDate"));
                            AppConstants.RewardList.add(reward);
                        }
                    }
                    // Called only after every reward is added, so the listener can read the full
                    // RewardList.
                    if (mListner != null) {
                        mListner.onResult(s); //--- OnResult Interface Callback Method
                    }
                } else {
                    // An empty reply leaves RewardList untouched, and the listener receives "".
                    if (mListner != null) {
                        mListner.onResult(s);
                    }
                }
            } catch (JSONException ex) {
                // Any parse failure only prints a stack trace; the listener is not called.
                ex.printStackTrace();
            }
        }else{
            //--- OnResult Interface Callback Method With Unwanted Parameter
            if (mListner != null) {
                mListner.onResult(s);
            }
        }
    }

    public interface OnResultReceived {
        public void onResult(String s);
    }
}
