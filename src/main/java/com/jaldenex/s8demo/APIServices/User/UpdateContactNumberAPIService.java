/*
 * Sends a POST with a JSON body to the brand's MemberOO endpoint on a background thread, then
 * reads the JSON reply on the main thread. When the reply has isRequestSucceed "true" and the task
 * was built with useDummyCard, member identity fields are written both to saved preferences and to
 * the static AppConstants fields, so both stores agree after the call. A reply that reports
 * failure shows a dialog and does not call the listener. An empty reply, or the "UNWANTED" marker
 * set when the request throws, goes straight to the listener.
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

public class UpdateContactNumberAPIService extends AsyncTask<Void,Void,String> {

    private Context mContext;
    private boolean flagProgress;
    private String param;
    JSONObject body;
    private OnResultReceived mListner;
    /**
     * Starts as "" and is overwritten in doInBackground; onPostExecute branches on this field
     * rather than on its result parameter, and both hold the same string.
     */
    private String response = "";
    private boolean processLogin;
    private boolean useDummyCard;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Receives the raw reply text, or "UNWANTED" when the request threw.
     */
    public interface OnResultReceived{
        void onResult(String result);
    }

    /**
     * param is appended directly to the endpoint URL, so any query string it carries needs its own
     * leading "?" and encoding; a null body makes body.toString() throw inside the try, which
     * yields "UNWANTED".
     */
    public UpdateContactNumberAPIService(Context context, String param, JSONObject body, OnResultReceived  listner, boolean flagProgress, boolean processLogin, boolean useDummyCard){
        mContext= context;
        this.param = param;
        this.body = body;
        this.flagProgress = flagProgress;
        this.mListner = listner;
        this.processLogin = processLogin;
        this.useDummyCard = useDummyCard;
    }

    // No progress indicator is shown for this request
    public void show(){
        if (flagProgress){
        }
    }

    /**
     * Mirrors show(), so nothing is hidden even when flagProgress is true.
     */
    public void hide(){
        if (flagProgress){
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
            String url = AppConstants.BrandURL + "MemberOO";
            Log.e("URL",url+param);
            response = APIServices.POSTWithMemberIDandUIDandBody(mContext, url + param, body.toString());
            // The response carries member credentials, so only its size is logged
            Log.e(TAG," Response length: "+(response == null ? 0 : response.length()));
        } catch (Exception e) {
            Log.e(TAG,"Error:... "+e.getMessage());
            // Sentinel string that onPostExecute compares against exactly to tell a thrown request
            // from a real reply.
            response = "UNWANTED";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();
        if (!response.equals("UNWANTED")){
            try {
                if (!response.equals("")){
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when the key is absent, as does malformed
                    // JSON above; the catch below only prints the trace, so the listener is not
                    // called in that case.
                    if (jsonObject.getString("isRequestSucceed").equals("true")){

                        // Stores are only updated in dummy-card mode; member_contact and
                        // mobileNumber take the addressLine value, and both email fields take
                        // memberUsername. optString yields "" for any missing key, so absent
                        // fields overwrite saved values with empty strings.
                        if (useDummyCard){
                            Preferences.setValue_String(mContext,"member_id",jsonObject.optString("memberID"));
                            Preferences.setValue_String(mContext,"member_dummycardnumber",jsonObject.optString("cardNumber"));
                            Preferences.setValue_String(mContext,"member_Username",jsonObject.optString("memberUsername"));
                            Preferences.setValue_String(mContext,"member_Password",jsonObject.optString("memberPassword"));
                            Preferences.setValue_String(mContext,"member_name",jsonObject.optString("firstName"));
                            Preferences.setValue_String(mContext,"member_last_name",jsonObject.optString("lastName"));
                            Preferences.setValue_String(mContext,"member_contact",jsonObject.optString("addressLine"));
                            Preferences.setValue_String(mContext,"member_email",jsonObject.optString("memberUsername"));
                            Preferences.setValue_String(mContext,"member_receipt_email",jsonObject.optString("receiptEmail"));
                            // Inside this branch useDummyCard is true, so the static flag and the
                            // saved "use_dummy_card" value both become true; SplashActivity reads
                            // that key on the next launch.
                            AppConstants.useDummyCard = useDummyCard;
                            Preferences.setValue_Boolean(mContext,"use_dummy_card",AppConstants.useDummyCard);

                            AppConstants.memberID = jsonObject.optString("memberID");
                            AppConstants.mobileNumber = jsonObject.optString("addressLine");
                            AppConstants.dummyCardNumber = jsonObject.optString("cardNumber");
                            AppConstants.memberUsername = jsonObject.optString("memberUsername");
                            AppConstants.firstName = jsonObject.optString("firstName");
                            AppConstants.lastName = jsonObject.optString("lastName");
                            AppConstants.memberPassword = jsonObject.optString("memberPassword");
                            AppConstants.email = jsonObject.optString("memberUsername");
                            AppConstants.receiptemail = jsonObject.optString("receiptEmail");
                        }

                        // Only the success path notifies the listener; the else branch below shows
                        // a dialog instead.
                        if (mListner != null){
                            mListner.onResult(result);
                        }
                    }
                    else {
                        // optString lets a missing responseMessage add an empty string after the
                        // space rather than throw.
                        DialogManager.showDialog(mContext,mContext.getResources().getString(R.string.registrationFailTitle),mContext.getResources().getString(R.string.registrationFailMessage)+" "+jsonObject.optString("responseMessage"),true,mContext.getResources().getString(R.string.registrationFailButton));
                    }
                }
                else {
                    if (mListner != null){
                        mListner.onResult(result);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            if (mListner != null){
                mListner.onResult(result);
            }
        }
    }
}
