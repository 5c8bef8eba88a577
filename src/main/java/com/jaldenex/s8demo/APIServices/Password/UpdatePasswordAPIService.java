/*
 * Posts a member password change on a background thread, then reads the isRequestSucceed flag from
 * the JSON reply and shows a success or failure dialog. The listener receives the raw reply after
 * either dialog, and also on an empty reply or the "UNWANTED" marker. The one path without a
 * callback is a reply that fails to parse or lacks the flag, which only prints a stack trace.
 */
package com.jaldenex.s8demo.APIServices.Password;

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

public class UpdatePasswordAPIService extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private OnResultReceived mListner;
    private String response = "", param;
    private LoadingDialog loadingDialog;
    private boolean flagProgress;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Unlike the other services, param comes before the Context here.
     */
    public UpdatePasswordAPIService(String param, Context c, OnResultReceived mlistner, boolean flagProgress) {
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
            String urlReq = AppConstants.BrandURL + "MemberChangePassword";
            // The query carries the new password, so only the address is logged
            Log.e("URL", urlReq);
            // param is appended unchanged, so it must already hold the query the endpoint expects.
            response = APIServices.POSTWithMemberIDandUID(mContext, urlReq + param);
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
                if (!response.equals("")) {
                    JSONObject respoObj = new JSONObject(response);
                    // getString turns a JSON boolean true into "true", so both true and "true"
                    // count as success; any other value takes the failure dialog.
                    if (respoObj.getString("isRequestSucceed").equals("true")) {
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.updatePasswordSuccessTitle),
                                mContext.getResources().getString(R.string.updatePasswordSuccessMessage), false, mContext.getResources().getString(R.string.updatePasswordSuccessButton));
                    } else {
                        DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.updatePasswordFailTitle),
                                mContext.getResources().getString(R.string.updatePasswordFailMessage), true, mContext.getResources().getString(R.string.updatePasswordFailButton));
                    }
                    // Runs after either dialog, so the listener fires whether the change succeeded
                    // or not and must read the reply itself.
                    if (mListner != null) {
                        mListner.onResult(s); //--- OnResult Interface Callback Method
                    }
                } else {
                    // An empty reply shows no dialog, but the listener still receives "".
                    if (mListner != null) {
                        mListner.onResult(s);
                    }
                }
            } catch (JSONException ex) {
                // Bad JSON or a missing isRequestSucceed key ends here, with no dialog and no
                // callback.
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
