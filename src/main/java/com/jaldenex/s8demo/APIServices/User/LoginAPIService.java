/*
 * Signs a member in against the S8MemberLoginV2 endpoint and, on success, copies the member's
 * profile into Preferences and into the static fields of AppConstants. One task serves three
 * callers, told apart by flags: the splash screen (isFromSplash), the login form (processLogin)
 * and a silent re-login (neither flag set). After a good login, a temporary password sends the
 * form to ResetPasswordFragment. Otherwise, if the member is not yet flagged as logged in, a
 * MemberRefreshAPIService call follows; it shows the success dialog and notifies
 * voucherCountChangedListener. A refused login clears the stored credentials on the splash and
 * silent paths, and shows a failure dialog on the form.
 */
package com.jaldenex.s8demo.APIServices.User;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Fragments.Password.ResetPasswordFragment;
import com.jaldenex.s8demo.Interfaces.VoucherCountChangedListener;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAPIService extends AsyncTask<Void, Void, String> {
    private String response = "";
    private String TAG = this.getClass().getSimpleName(), param;
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private Context mContext;
    /**
     * Set for a login started from the form; it decides whether the reset screen, the refresh call
     * and the first set of failure strings apply.
     */
    private boolean processLogin;
    private boolean flagProgress;
    /**
     * Set for a login started from the splash screen; on a refused login it chooses the branch
     * that clears the stored values without showing a dialog.
     */
    private boolean isFromSplash;
    private VoucherCountChangedListener voucherCountChangedListener;

    public LoginAPIService(Context mContext, String param, boolean isFromSplash, OnResultReceived mListner, boolean flagProgress, boolean processLogin,VoucherCountChangedListener voucherCountChangedListener) {
        this.mContext = mContext;
        this.isFromSplash = isFromSplash;
        this.param = param;
        this.flagProgress = flagProgress;
        this.processLogin = processLogin;
        this.mListner = mListner;
        this.voucherCountChangedListener = voucherCountChangedListener;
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

            String requestURL = AppConstants.BrandURL + "S8MemberLoginV2";
            // Unlike the other services, this logs only the bare URL and not the response body, so
            // neither param nor the profile reaches the log.
            Log.e("URL", requestURL);
            response = APIServices.GET(mContext, requestURL + param);
            Log.e(TAG, " Response received");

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
            if (!response.equals("UNWANTED")) {
                if (!response.equals("")) {

                    JSONObject res = new JSONObject(response);
                    // The success key here is isRequestSucceed; getString throws if it is absent,
                    // and that leads to the catch below.
                    if (res.getString("isRequestSucceed").equals("true")) {

                        Log.d(TAG, res.optString("points"));

                        AppConstants.useDummyCard = false;
                        // useDummyCard is written to Preferences as well as memory, so it stays
                        // off after the app restarts.
                        Preferences.setValue_Boolean(mContext, "use_dummy_card", AppConstants.useDummyCard);
                        // Preferences keep the values needed to log in again later; the
                        // AppConstants fields below hold the full profile only for the running
                        // process.
                        Preferences.setValue_String(mContext, "member_id", res.optString("memberID"));
                        Preferences.setValue_String(mContext, "member_cardnumber", res.optString("cardNumber"));
                        Preferences.setValue_String(mContext, "username", res.optString("memberUsername"));
                        Preferences.setValue_String(mContext, "password", res.optString("memberPassword"));
                        Preferences.setValue_String(mContext, "member_name", res.optString("firstName"));
                        Preferences.setValue_String(mContext, "member_contact", res.optString("mobileNumber"));

                        AppConstants.memberID = res.optString("memberID");
                        AppConstants.cardNumber = res.optString("cardNumber");
                        AppConstants.memberUsername = res.optString("memberUsername");
                        AppConstants.firstName = res.optString("firstName");
                        AppConstants.lastName = res.optString("lastName");

                        AppConstants.points = AppConstants.formatString(res.optString("points"), 2);
                        AppConstants.dateOfBirth = res.optString("dateOfBirth");
                        AppConstants.memberPassword = res.optString("memberPassword");
                        AppConstants.mobileNumber = res.optString("mobileNumber");
                        AppConstants.email = res.optString("email");
                        AppConstants.productPoints = res.optString("productPoints");
                        AppConstants.isOptOut = res.optString("isOptOut");
                        AppConstants.memberUID = res.optString("memberUID");
                        AppConstants.isEmailAuthenticated = res.optString("isEmailAuthenticated");
                        AppConstants.isEmailChanged = res.optString("isEmailChanged");
                        AppConstants.postcode = res.optString("addressPostCode");
                        AppConstants.memberTierID = res.optString("memberTierID");

                        // With a temporary password, the form moves to ResetPasswordFragment and
                        // its listener is still called below. Any other caller returns here, so
                        // its listener is never called, although the profile is already loaded.
                        if (res.optString("isUseTempPassword").equals("true")) {
                            // mContext must be a FragmentContainerActivity on this path, or the
                            // cast throws ClassCastException.
                            if (processLogin) {
                                ((FragmentContainerActivity) mContext).replaceFragment(mContext, new ResetPasswordFragment(), true,null);
                            } else {
                                return;
                            }
                        } else {

                            // The refresh runs only when isLoged is false. A member already
                            // flagged as logged in skips it and goes straight to the listener.
                            if (!Preferences.getValue_Boolean(mContext, "isLoged", false)) {
                                String uidAndUsername = "";
                                String loginParam = "";

                                if (processLogin) {
                                    // The query is rebuilt from the values just stored: UID, then
                                    // Username and Password, each run through Uri.encode so a
                                    // character such as & or a space cannot split the query; for
                                    // example "a b" becomes "a%20b".
                                    uidAndUsername = "?UID=" + AppConstants.BrandUID;
                                    uidAndUsername = uidAndUsername + "&Username=" + Uri.encode(AppConstants.memberUsername);
                                    loginParam = uidAndUsername + "&Password=" + Uri.encode(AppConstants.memberPassword);
                                } else {
                                    // A silent or splash login that is not yet marked as logged in
                                    // stops here without calling mListner.
                                    return;
                                }

                                final String finalCredentials = loginParam;
                                // The callback does not read refreshResult: it shows the login
                                // success dialog and then notifies voucherCountChangedListener
                                // when one was given.
                                new MemberRefreshAPIService(mContext, finalCredentials, refreshResult -> {
                                    DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.loginSuccessTitle),
                                            mContext.getResources().getString(R.string.loginSuccessMessage), false, mContext.getResources().getString(R.string.loginSuccessButton));


                                    if (voucherCountChangedListener!=null){
                                        voucherCountChangedListener.onVoucherCountChangedListener();
                                    }
                                }, true, false).execute();
                            }

                        }

                        // The form reaches this line in every success case, and the other callers
                        // only when isLoged was already true; a refresh started above may still be
                        // running.
                        if (mListner != null) {
                            mListner.onResult(result);
                        }
                    } else {
                        // On the splash path a refusal sets isAuthenticationFailed and clears the
                        // stored ID, credentials and isLoged before the listener runs, so the next
                        // start does not retry the same credentials.
                        if (isFromSplash) {
                            AppConstants.isAuthenticationFailed = true;
                            Preferences.setValue_String(mContext, "member_id", "");
                            Preferences.setValue_Boolean(mContext, "isLoged", false);
                            Preferences.setValue_String(mContext, "username", "");
                            Preferences.setValue_String(mContext, "password", "");
                            AppConstants.memberID = "";
                            if (mListner != null) {
                                mListner.onResult(result);
                            }
                        } else {
                            // The form only gets a dialog. Its listener is not called and nothing
                            // stored is cleared, so an earlier session's values remain.
                            if (processLogin) {
                                DialogManager.showDialog(mContext,  mContext.getResources().getString(R.string.loginFailTitle) ,  mContext.getResources().getString(R.string.loginFailMessage), true, mContext.getResources().getString(R.string.loginFailButton));
                            } else {
                                // A refused silent re-login uses the second set of strings and
                                // logs the member out by clearing the same values as the splash
                                // path.
                                DialogManager.showDialog(mContext,  mContext.getResources().getString(R.string.loginFailTitle1) ,  mContext.getResources().getString(R.string.loginFailMessage1), true, mContext.getResources().getString(R.string.loginFailButton1));
                                Preferences.setValue_String(mContext, "member_id", "");
                                Preferences.setValue_Boolean(mContext, "isLoged", false);
                                Preferences.setValue_String(mContext, "username", "");
                                Preferences.setValue_String(mContext, "password", "");
                                AppConstants.memberID = "";
                                if (mListner != null) {
                                    mListner.onResult(result);
                                }
                            }
                        }
                    }
                } else {
                    // An empty reply is handled like a missing one: only the splash and silent
                    // callers are told.
                    if (mListner != null && (isFromSplash || !processLogin)) {
                        mListner.onResult(result);
                    }
                }
            } else {
                // No reply: as below, the login form's listener is not called
                if (mListner != null && (isFromSplash || !processLogin)) {
                    mListner.onResult(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // As after a refused login, the splash and the silent logins go on; the login form's
            // listener would mark the member as logged in, so it is not called
            if (mListner != null && (isFromSplash || !processLogin)) {
                mListner.onResult(result);
            }
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
