/*
 * Creates a guest account through the MemberOO endpoint and saves its details so the app can run
 * on a dummy card. doInBackground POSTs the JSON body with APIServices.POSTWithBody and maps any
 * exception to "UNWANTED". On success, onPostExecute stores the guest fields under member_*
 * Preferences keys and in AppConstants, then calls the listener. RegisterAPIService later checks
 * AppConstants.dummyCardNumber and reads those keys back to move the guest details onto a full
 * member. show() and hide() test flagProgress but take no action, so no loading dialog appears.
 */
package com.jaldenex.s8demo.APIServices.User;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterGuestUserAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private OnResultReceived mListner;
    private String TAG = getClass().getSimpleName();
    JSONObject body;
    private boolean flagProgress = true;
    private boolean processLogin;

    public RegisterGuestUserAPIService(Context mContext, String param, JSONObject body, OnResultReceived mListner, boolean flagProgress, boolean processLogin) {

        this.mContext = mContext;
        this.param = param;
        this.body = body;
        this.flagProgress = flagProgress;
        this.mListner = mListner;
        this.processLogin = processLogin;
    }

    public void show() {
        if (this.flagProgress) {
        }
    }

    public void hide() {
        if (this.flagProgress) {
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

            String memberURL = AppConstants.BrandURL + "MemberOO";
            Log.e("URL", memberURL + param);
            // Sends only the URL and body through POSTWithBody, not the member-id variant the full
            // registration uses.
            response = APIServices.POSTWithBody(mContext, memberURL + param, body.toString());
            // The response carries the member's password, so its content is not logged
            Log.e(TAG, " Response received");

        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        this.hide();

        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {

                    JSONObject obj = new JSONObject(response);

                    // Uses the same "isRequestSucceed" key as RegisterAPIService; a missing key
                    // throws JSONException, which is caught below without calling the listener.
                    if (obj.getString("isRequestSucceed").equals("true")) {

                        Preferences.setValue_String(mContext, "member_id", obj.optString("memberID"));
                        Preferences.setValue_String(mContext, "member_uid", obj.optString("memberUID"));
                        // The returned card number is stored as the dummy card number. These keys
                        // are the ones CreateJSONBodyForUpdate in RegisterAPIService reads back.
                        Preferences.setValue_String(mContext, "member_dummycardnumber", obj.optString("cardNumber"));
                        Preferences.setValue_String(mContext, "member_Username", obj.optString("memberUsername"));
                        Preferences.setValue_String(mContext, "member_Password", obj.optString("memberPassword"));
                        Preferences.setValue_String(mContext, "member_name", obj.optString("firstName"));
                        Preferences.setValue_String(mContext, "member_last_name", obj.optString("lastName"));
                        // The contact number is taken from addressLine and the email from
                        // memberUsername, here and in AppConstants below.
                        Preferences.setValue_String(mContext, "member_contact", obj.optString("addressLine"));
                        Preferences.setValue_String(mContext, "member_email", obj.optString("memberUsername"));
                        Preferences.setValue_String(mContext, "member_receipt_email", obj.optString("receiptEmail"));

                        // Persisted under use_dummy_card, which RegisterAPIService sets back to
                        // false after a full registration.
                        AppConstants.useDummyCard = true;

                        Preferences.setValue_Boolean(mContext, "use_dummy_card", AppConstants.useDummyCard);

                        AppConstants.memberID = obj.optString("memberID");
                        AppConstants.memberUID = obj.optString("memberUID");
                        AppConstants.mobileNumber = obj.optString("addressLine");

                        // A non-empty dummyCardNumber is what makes RegisterAPIService send the
                        // guest details update after registering.
                        AppConstants.dummyCardNumber = obj.optString("cardNumber");
                        AppConstants.memberUsername = obj.optString("memberUsername");
                        AppConstants.firstName = obj.optString("firstName");
                        AppConstants.lastName = obj.optString("lastName");
                        AppConstants.memberPassword = obj.optString("memberPassword");
                        AppConstants.email = obj.optString("memberUsername");
                        AppConstants.receiptemail = obj.optString("receiptEmail");
                        AppConstants.memberTierID = obj.optString("memberTierID");

                        if (this.mListner != null) {
                            this.mListner.onResult(s);
                        }
                    } else {

                        // A rejected request only shows the dialog with the server's
                        // responseMessage; the listener is not called.
                        DialogManager.showDialog(mContext,
                                mContext.getResources().getString(R.string.registrationFailTitle),
                                mContext.getResources().getString(R.string.registrationFailMessage) + " " + obj.optString("responseMessage"),
                                true,
                                mContext.getResources().getString(R.string.registrationFailButton));
                    }

                } else {

                    // An empty reply is passed to the listener without parsing.
                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }
                }

            } catch (JSONException e1) {
                // Bad JSON prints the trace only; the listener is not called.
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
