/*
 * Fetches the member's current points and account flags from the MemberRefresh endpoint on a
 * background thread and copies them into AppConstants fields. onPreExecute may open a loading
 * dialog. doInBackground performs the GET and turns any exception into the marker string
 * "UNWANTED". onPostExecute closes the dialog and parses the JSON. It then either updates state
 * and calls the listener, or shows a failure dialog and clears the stored login.
 * RegisterAPIService starts this task after a registration whose email is already authenticated,
 * and shows its success dialog from the callback.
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
import com.jaldenex.s8demo.Utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRefreshAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private String TAG = getClass().getSimpleName();
    private boolean flagProgress = true;
    private boolean processLogin;

    public MemberRefreshAPIService(Context mContext, String param, OnResultReceived mListner, boolean flagProgress, boolean processLogin) {

        this.mContext = mContext;
        this.param = param;
        this.flagProgress = flagProgress;
        this.processLogin = processLogin;
        this.mListner = mListner;
    }

    /**
     * Creates the dialog only when flagProgress is set; hide() relies on this having run first in
     * onPreExecute.
     */
    public void show() {
        if (this.flagProgress) {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    /**
     * Runs on the main thread from onPostExecute, after show() created the dialog for the same
     * flagProgress value.
     */
    public void hide() {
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

            String memberURL = AppConstants.BrandURL + "MemberRefresh";
            // The query holds the member's credentials, so only the endpoint is logged
            Log.e("URL", memberURL);
            // param is appended directly, so it must already be a query string beginning with "?",
            // like the one RegisterAPIService builds with a URI-encoded username and password.
            response = APIServices.GET(mContext, memberURL + param);
            Log.e(TAG, " Response: " + response);

        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // "UNWANTED" marks a request that threw, so onPostExecute can tell it apart from an
            // empty reply; in both cases the listener still receives the raw string.
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        this.hide();

        // s is the same string doInBackground returned in response, so the checks on response also
        // describe what the listener receives.
        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {


                    JSONObject obj = new JSONObject(response);

                    // getString throws JSONException if the key is absent, and that lands in the
                    // catch below, where the listener is not called.
                    if (obj.getString("isRequestSuccessful").equals("true")) {

                        AppConstants.points = AppConstants.formatString(obj.optString("points"), 2);
                        AppConstants.productPoints = obj.optString("productPoints");
                        AppConstants.isEmailAuthenticated = obj.optString("isEmailAuthenticated");
                        AppConstants.isEmailChanged = obj.optString("isEmailChanged");
                        AppConstants.memberTierID = obj.optString("memberTierID");
                        AppConstants.noOfActiveVouchers = obj.optInt("noOfActiveVouchers");


                        if (this.mListner != null) {
                            this.mListner.onResult(s);
                        }

                    } else {

                        // A rejected refresh is handled as bad credentials: the dialog is shown,
                        // the saved member id, login flag, username and password are cleared, and
                        // the listener is not called.
                        DialogManager.showDialog(mContext,
                                mContext.getResources().getString(R.string.loginFailTitle1),
                                mContext.getResources().getString(R.string.loginFailMessage1),
                                true,
                                mContext.getResources().getString(R.string.loginFailButton1));

                        Preferences.setValue_String(mContext, "member_id", "");
                        Preferences.setValue_Boolean(mContext, "isLoged", false);
                        Preferences.setValue_String(mContext, "username", "");
                        Preferences.setValue_String(mContext, "password", "");
                        AppConstants.memberID = "";


                    }

                } else {

                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }
                }

            } catch (JSONException e1) {
                // Malformed JSON only prints the trace; the listener is not called on this path.
                e1.printStackTrace();
            }


        } else {

            if (this.mListner != null) {
                this.mListner.onResult(s);
            }

        }
    }

    /**
     * Callback Interface
     */
    public interface OnResultReceived {
        void onResult(String result);
    }
}
