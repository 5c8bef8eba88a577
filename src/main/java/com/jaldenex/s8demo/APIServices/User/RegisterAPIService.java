/*
 * Submits a new member's registration to the S8Member endpoint and, on success, signs the member
 * in and stores the account locally. doInBackground POSTs the JSON body and maps any exception to
 * "UNWANTED". onPostExecute parses the reply and sends the user to MainFragment, either at once or
 * after a MemberRefreshAPIService confirms the credentials. It then writes the member fields to
 * Preferences and AppConstants, starts LoginAPIService and, when a guest card exists,
 * UpdateContactNumberAPIService. The guest card details come from the Preferences keys that
 * RegisterGuestUserAPIService writes. The listener is called on the failure, empty and bad-JSON
 * paths as well as on success.
 */
package com.jaldenex.s8demo.APIServices.User;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private String TAG = getClass().getSimpleName();
    private boolean flagProgress = true;
    private JSONObject body;

    /**
     * On a successful registration mContext must be a FragmentContainerActivity, because
     * onPostExecute casts it to AppCompatActivity and FragmentContainerActivity to navigate.
     */
    public RegisterAPIService(String param, JSONObject body, Context mContext, OnResultReceived mListner, boolean flagProgress) {

        this.mContext = mContext;
        this.param = param;
        this.body = body;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public void show() {
        if (this.flagProgress) {
            loadingDialog = new LoadingDialog(mContext, false);
        }
    }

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

            String memberURL = AppConstants.BrandURL + "S8Member";
            Log.e("URL", memberURL + param);
            // The body is serialised with toString() here, so a null body throws inside the try
            // and is reported as "UNWANTED".
            response = APIServices.POSTWithMemberIDandUIDandBody(mContext, memberURL + param, body.toString());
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
                    Log.e(TAG, "Response parsed");

                    // This endpoint reports success under "isRequestSucceed", not the refresh
                    // call's "isRequestSuccessful". A missing key throws JSONException and jumps
                    // to the catch, so nothing is stored.
                    if (obj.getString("isRequestSucceed").equals("true")) {

                        // Only the string "true" takes the confirmed-email path; any other value
                        // logs the member in and navigates at once. A missing key throws, and
                        // nothing below runs.
                        if (obj.getString("isEmailAuthenticated").equals("true")){

                            try {

                                // Credentials come from this reply, not from Preferences, and are
                                // URI-encoded so characters such as "&" cannot break the query;
                                // for example, password "a&b" is sent as "a%26b".
                                String loginParam = "?UID=" + AppConstants.BrandUID;
                                loginParam += "&Username=" + Uri.encode(obj.optString("memberUsername"));
                                loginParam += "&Password=" + Uri.encode(obj.optString("memberPassword"));

                                // The refresh runs with a loading dialog. Its callback fires only
                                // when the refresh succeeds, comes back empty or fails with
                                // "UNWANTED". If the login is rejected, the refresh shows its own
                                // failure dialog and clears the credentials this method stores
                                // below.
                                MemberRefreshAPIService service = new MemberRefreshAPIService(mContext, loginParam, result -> {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                    builder.setTitle(mContext.getResources().getString(R.string.registrationSuccessTitle));
                                    builder.setMessage(mContext.getResources().getString(R.string.registrationSuccessMessage));
                                    // Not cancelable, so the button is the only way out, and that
                                    // button completes the login and navigation.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(mContext.getResources().getString(R.string.registrationSuccessButton), (dialog, which) -> {
                                        dialog.dismiss();

                                        // The login flag is set only after the user confirms. The
                                        // back stack is then emptied (null name with
                                        // POP_BACK_STACK_INCLUSIVE), so MainFragment is left as
                                        // the only screen.
                                        Preferences.setValue_Boolean(mContext, "isLoged", true);

                                        ((AppCompatActivity) mContext).getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        FragmentContainerActivity activity = (FragmentContainerActivity) mContext;
                                        activity.replaceFragment(activity, new MainFragment(), false, FragmentContainerActivity.MAIN);
                                    });

                                    builder.show();

                                }, true, false);

                                // execute() only queues the refresh, whose onPostExecute runs
                                // after this method returns. On a successful refresh, its values
                                // replace the points, product points, email flags and tier written
                                // below.
                                service.execute();

                            } catch (IllegalStateException ex) {
                                // AsyncTask.execute throws IllegalStateException when the task has
                                // already been started; it is logged, and the rest of the success
                                // handling still runs.
                                Log.e("IllegalStateException", ex.getMessage());
                            }

                        }else{

                            // Without a confirmed email, the member is marked logged in and sent
                            // to MainFragment straight away, with no dialog.
                            Preferences.setValue_Boolean(mContext, "isLoged", true);

                            ((AppCompatActivity) mContext).getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            FragmentContainerActivity activity = (FragmentContainerActivity) mContext;
                            activity.replaceFragment(activity, new MainFragment(), false, null);

                        }

                        // Runs after either email branch: a registered member stops using the
                        // guest dummy card, and the choice is persisted under use_dummy_card.
                        AppConstants.useDummyCard = false;
                        AppConstants.isNewRegistration = true;

                        Preferences.setValue_Boolean(mContext, "use_dummy_card", AppConstants.useDummyCard);

                        Preferences.setValue_String(mContext, "member_id", obj.optString("memberID"));
                        // username and password must be stored before the login parameters below
                        // read them back from Preferences.
                        Preferences.setValue_String(mContext, "username", obj.optString("memberUsername"));
                        Preferences.setValue_String(mContext, "password", obj.optString("memberPassword"));
                        Preferences.setValue_String(mContext, "member_cardnumber", obj.optString("cardNumber"));

                        AppConstants.memberID = obj.optString("memberID");
                        AppConstants.cardNumber = obj.optString("cardNumber");
                        AppConstants.memberUsername = obj.optString("memberUsername");
                        AppConstants.firstName = obj.optString("firstName");
                        AppConstants.lastName = obj.optString("lastName");
                        AppConstants.points = AppConstants.formatString(obj.optString("points"), 2);
                        AppConstants.dateOfBirth = obj.optString("dateOfBirth");
                        AppConstants.memberPassword = obj.optString("memberPassword");
                        AppConstants.mobileNumber = obj.optString("mobileNumber");
                        AppConstants.email = obj.optString("email");
                        AppConstants.isOptOut = obj.optString("isOptOut");
                        AppConstants.memberUID = obj.optString("memberUID");
                        AppConstants.isEmailAuthenticated = obj.optString("isEmailAuthenticated");
                        AppConstants.isEmailChanged = obj.optString("isEmailChanged");
                        AppConstants.memberTierID = obj.optString("memberTierID");
                        AppConstants.productPoints = obj.optString("productPoints");


                        // Same URI-encoded query shape as above, but read back from Preferences,
                        // which now hold the values just copied from the reply.
                        String loginParam = "?UID=" + AppConstants.BrandUID;
                        loginParam += "&Username=" + Uri.encode(Preferences.getValue_String(mContext, "username"));
                        loginParam += "&Password=" + Uri.encode(Preferences.getValue_String(mContext, "password"));
                        // The login is queued with an empty callback, so this class ignores its
                        // result.
                        LoginAPIService service = new LoginAPIService(mContext, loginParam, false, result -> {
                        }, true, false, null);
                        service.execute();

                        // Move the guest (dummy card) details over to the newly registered member
                        if (!AppConstants.dummyCardNumber.equals("")) {
                            // dummyCardNumber is set by RegisterGuestUserAPIService when a guest
                            // account was created. The body reads that guest's saved details, and
                            // the empty callback means this class ignores the update's result.
                            JSONObject body = CreateJSONBodyForUpdate();
                            String updateParam = "?UID=" + AppConstants.BrandUID;
                            updateParam += "&RegisterNewUser=" + "0";
                            UpdateContactNumberAPIService updateContactService = new UpdateContactNumberAPIService(mContext, updateParam, body, result -> {
                            }, true, true, false);
                            updateContactService.execute();
                        }


                    } else {

                        // The server's responseMessage is appended after the fixed text; optString
                        // yields "" when it is missing, so the message then ends in a space.
                        DialogManager.showDialog(mContext,
                                mContext.getResources().getString(R.string.registrationFailTitle),
                                mContext.getResources().getString(R.string.registrationFailMessage) + " " + obj.optString("responseMessage"),
                                true,
                                mContext.getResources().getString(R.string.registrationFailButton));
                    }

                    // Reached after both success and failure, so callers get the raw reply either
                    // way and must inspect it themselves.
                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }

                } else {

                    if (this.mListner != null) {
                        this.mListner.onResult(s);
                    }
                }

            } catch (JSONException e1) {
                // Unlike MemberRefreshAPIService, bad JSON still reaches the listener here, so the
                // caller always gets the raw string.
                e1.printStackTrace();
                if (this.mListner != null) {
                    this.mListner.onResult(s);
                }
            }


        } else {

            if (this.mListner != null) {
                this.mListner.onResult(s);
            }

        }
    }

    /**
     * Builds the update body from the guest details stored under the member_* Preferences keys,
     * with MemberTierID fixed to "89". If a put throws, the object is still returned, holding the
     * fields added before it.
     */
    private JSONObject CreateJSONBodyForUpdate() {

        JSONObject jsonBody = null;

        String dummyCardNumber = Preferences.getValue_String(mContext, "member_dummycardnumber");
        String password = Preferences.getValue_String(mContext, "member_Password");
        String firstName = Preferences.getValue_String(mContext, "member_name");
        String lastName = Preferences.getValue_String(mContext, "member_last_name");
        String email = Preferences.getValue_String(mContext, "member_email");
        String receiptEmail = Preferences.getValue_String(mContext, "member_receipt_email");

        try {

            jsonBody = new JSONObject();
            jsonBody.put("CardNumber", dummyCardNumber);
            jsonBody.put("MemberPassword", password);
            jsonBody.put("FirstName", firstName);
            jsonBody.put("LastName", lastName);
            jsonBody.put("Email", email);
            jsonBody.put("ReceiptEmail", receiptEmail);
            jsonBody.put("MemberTierID", "89");
        } catch (Exception e) {
        }

        return jsonBody;
    }

    /**
     * Callback Interface
     */
    public interface OnResultReceived {
        void onResult(String result);
    }
}
