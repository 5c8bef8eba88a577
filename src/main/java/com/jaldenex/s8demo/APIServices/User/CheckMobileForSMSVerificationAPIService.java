/*
 * Asks the brand checkMobile endpoint by GET about a mobile number, then handles the JSON reply
 * itself on the UI thread. The listener hears of only two cases. One is success with
 * mobileResponse 1, after the code has been stored in AppConstants.verificationCode. The other is
 * the "UNWANTED" sentinel from a failed request. Other replies show a dialog instead, and an empty
 * reply or a JSON parse error leads to no dialog and no listener call.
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

public class CheckMobileForSMSVerificationAPIService extends AsyncTask<Void, Void, String> {
    private String response = "";
    private String TAG = this.getClass().getSimpleName(), param;
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private Context mContext;
    private boolean processLogin;
    private boolean flagProgress;

    public CheckMobileForSMSVerificationAPIService(Context mContext, String param, OnResultReceived mListner, boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.flagProgress = flagProgress;
        this.mListner = mListner;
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
    protected String doInBackground(Void... voids) {
        try {

            String requestURL = AppConstants.BrandURL + "checkMobile";
            Log.e("URL", requestURL + param);
            // param is appended unchanged after checkMobile, so it carries the query part of the
            // URL.
            response = APIServices.GET(mContext, requestURL + param);
            Log.e(TAG, " Response: " + response);

        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        hide();
        try {
            // These checks read the field response, which doInBackground set to the same string
            // that arrives as result.
            if (!response.equals("UNWANTED")) {
                if (!response.equals("")) {
                    JSONObject res = new JSONObject(response);
                    // The flag is compared as a string. getString coerces a JSON boolean true to
                    // "true", so that form matches as well.
                    if (res.getString("isRequestSuccessful").equals("true")) {
                        // Only mobileResponse 1 goes on to the listener. Any other number, such as
                        // 0 or 2, shows the mobileExist dialog instead.
                        if (res.getInt("mobileResponse") == 1) {
                            // The code is stored before the listener runs, so the listener can
                            // read it from AppConstants.
                            AppConstants.verificationCode = res.getString("mobileVeriCode");
                            if (mListner != null) {
                                mListner.onResult(result);
                            }
                        } else {
                            DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.mobileExistTitle),
                                    mContext.getResources().getString(R.string.mobileExistMessage), true, mContext.getResources().getString(R.string.mobileExistBtn));
                        }
                    } else {
                        // An isRequestSuccessful other than "true" shows the SMS-failed dialog and
                        // skips the listener.
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.SMSSendFailedTitle),
                                mContext.getResources().getString(R.string.SMSSendFailedMessage), true, mContext.getResources().getString(R.string.SMSSendFailedBtn));
                    }
                }
            } else {
                // On the sentinel no dialog is shown here, so reporting the failure is left to the
                // listener.
                if (mListner != null) {
                    mListner.onResult(result);
                }
            }
        } catch (JSONException e) {
            // A malformed reply or a missing key ends here, with no dialog and no listener call.
            e.printStackTrace();
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
