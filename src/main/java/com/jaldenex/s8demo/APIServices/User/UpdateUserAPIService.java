/*
 * Sends a member update as a POST with a JSON body to the brand's S8Member endpoint on a
 * background thread, optionally behind a loading dialog. On a successful reply it marks the user
 * as logged in, saves the returned member ID, username, password and card number to preferences,
 * and refreshes many static AppConstants member fields. A failure reply shows a dialog with the
 * server's message. Unlike the contact-number task, the listener is called after both success and
 * failure replies, as well as for an empty reply or the "UNWANTED" marker.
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

public class UpdateUserAPIService extends AsyncTask<Void,Void,String> {

    private Context mContext;
    private boolean flagProgress;
    private String param;
    private JSONObject body;
    private OnResultReceived mListner;
    private String response = "";
    private boolean showMSG;
    /**
     * Created in show() only when flagProgress is true; hide() relies on show() having run first,
     * which onPreExecute guarantees.
     */
    private LoadingDialog loadingDialog;
    private String TAG = this.getClass().getSimpleName();


    public interface OnResultReceived{
        void onResult(String result);
    }

    public UpdateUserAPIService(String params, JSONObject body, Context context, OnResultReceived  listner, boolean flagProgress, boolean showMSG){
        mContext= context;
        this.param = params;
        this.body = body;
        this.mListner = listner;
        this.flagProgress = flagProgress;
        this.showMSG = showMSG;
    }

    public void show(){
        if (flagProgress){
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

    public void hide(){
        if (flagProgress){
            loadingDialog.hide();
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
            String url = AppConstants.BrandURL + "S8Member";
            Log.e("URL",url+param);
            // A null body throws here and is caught, turning the result into "UNWANTED".
            response = APIServices.POSTWithMemberIDandUIDandBody(mContext, url + param, body.toString());
            // The response carries member credentials, so only its size is logged
            Log.e(TAG," Response length: "+(response == null ? 0 : response.length()));
        } catch (Exception e) {
            Log.e(TAG,"Error:... "+e.getMessage());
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
                    if (jsonObject.getString("isRequestSucceed").equals("true")){
                        if (showMSG) {
                            DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.updateDetailsSuccessTitle), mContext.getResources().getString(R.string.updateDetailsSuccessMessage), false, mContext.getResources().getString(R.string.updateDetailsSuccessButton));
                        }
                        Preferences.setValue_String(mContext,"member_id", jsonObject.optString("memberID"));
                        // The "member_id", "username" and "password" keys written here are the
                        // ones SplashActivity uses to log in again on the next launch.
                        Preferences.setValue_Boolean(mContext,"isLoged", true);
                        Preferences.setValue_String(mContext,"username", jsonObject.optString("memberUsername"));
                        Preferences.setValue_String(mContext,"password", jsonObject.optString("memberPassword"));
                        Preferences.setValue_String(mContext,"member_cardnumber", jsonObject.optString("cardNumber"));

                        // Gender comes from AppConstants.tempgender, not from the reply, so that
                        // field must be set before the task runs for the saved value to match the
                        // update.
                        Preferences.setValue_String(mContext,"member_gender", AppConstants.tempgender);


                        AppConstants.memberID = jsonObject.optString("memberID");
                        AppConstants.cardNumber = jsonObject.optString("cardNumber");
                        AppConstants.memberUsername = jsonObject.optString("memberUsername");
                        AppConstants.firstName = jsonObject.optString("firstName");
                        AppConstants.lastName = jsonObject.optString("lastName");
                        // Unlike the other fields, points is not stored raw but passed through
                        // AppConstants.formatString with 2 first.
                        AppConstants.points =  AppConstants.formatString(jsonObject.optString("points"), 2);
                        AppConstants.productPoints = jsonObject.optString("productPoints");
                        AppConstants.dateOfBirth = jsonObject.optString("dateOfBirth");
                        AppConstants.memberPassword = jsonObject.optString("memberPassword");
                        AppConstants.mobileNumber = jsonObject.optString("mobileNumber");
                        AppConstants.email = jsonObject.optString("email");
                        AppConstants.isOptOut = jsonObject.optString("isOptOut");
                        AppConstants.memberUID = jsonObject.optString("memberUID");
                        AppConstants.isEmailAuthenticated = jsonObject.optString("isEmailAuthenticated");
                        AppConstants.isEmailChanged = jsonObject.optString("isEmailChanged");
                        AppConstants.postcode = jsonObject.optString("addressPostCode");
                        AppConstants.memberTierID = jsonObject.optString("memberTierID");
                    }
                    else{
                        // getString here throws JSONException when responseMessage is absent; the
                        // catch then skips the listener call below.
                        DialogManager.showDialog(mContext,mContext.getResources().getString(R.string.registrationFailTitle),mContext.getResources().getString(R.string.registrationFailMessage)+" "+jsonObject.getString("responseMessage")+" Please try again.",true,mContext.getResources().getString(R.string.registrationFailButton));

                    }
                    // Runs after both the success and the failure branch, so callers hear about
                    // rejected updates too.
                    if (mListner != null){
                        mListner.onResult(result);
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
