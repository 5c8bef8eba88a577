/*
 * Posts a member password reset request on a background thread and calls the listener with
 * whatever comes back. The reply is never parsed: any non-empty text, including an error payload,
 * shows the confirmation dialog, while an empty reply or the "UNWANTED" marker skips the dialog.
 * In every case the listener receives the raw string, so the caller must judge success itself.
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

public class ForgotPasswordAPIService extends AsyncTask<Void, Void, String> {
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
    public ForgotPasswordAPIService(Context c, String param, OnResultReceived mlistner, boolean flagProgress) {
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
            String urlReq = AppConstants.BrandURL + "MemberPasswordReset";
            Log.e("URL", urlReq + param);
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
            // No status field is checked, so any non-empty body counts as a sent reset here.
            if (!response.equals("")) {
                DialogManager.showDialog(mContext, mContext.getString(R.string.passwordResetConfirmTitle),
                        mContext.getString(R.string.passwordResetConfirmMessage), false, mContext.getResources().getString(R.string.passwordResetConfirmButton));
                if (mListner != null) {
                    mListner.onResult(s); //--- OnResult Interface Callback Method
                }
            } else {
                // An empty reply shows no dialog, but the listener still receives "".
                if (mListner != null) {
                    mListner.onResult(s);
                }
            }
        }else{
            //--- OnResult Interface Callback Method With Unwanted Parameter
            if (mListner != null) {
                mListner.onResult(s);
            }
        }
    }

    /**
     * Called on the UI thread with the raw reply, "" or "UNWANTED".
     */
    public interface OnResultReceived {
        public void onResult(String s);
    }
}
