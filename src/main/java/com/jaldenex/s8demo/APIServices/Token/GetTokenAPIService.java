package com.jaldenex.s8demo.APIServices.Token;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests an OAuth password-grant token and saves access_token, refresh_token and token_type in
 * Preferences.
 */
public class GetTokenAPIService extends AsyncTask<Void, Void, String> {

    private OnResultReceived mListner;
    private String response = "";
    private Context mContext;
    private final String TAG = this.getClass().getSimpleName();
    private static final String USER_NAME = "sampleappuser";
    private static final String PASSWORD = "YOUR_PASSWORD";
    private static final String GRANT_TYPE = "password";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public GetTokenAPIService(Context mContext, OnResultReceived mListner)
    {
        this.mContext = mContext;
        this.mListner = mListner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Form-encoded body for the token request (response in JSON)

            Uri.Builder uriBuilder = new Uri.Builder()
                    .appendQueryParameter("username", USER_NAME)
                    .appendQueryParameter("password", PASSWORD)
                    .appendQueryParameter("grant_type", GRANT_TYPE)
                    .appendQueryParameter("client_id", CLIENT_ID)
                    .appendQueryParameter("client_secret", CLIENT_SECRET);
            String url = "https://token.example/token";
            // The Uri has no scheme or path, so getEncodedQuery yields only the form body, such as
            // "username=sampleappuser&password=...". It has no leading "?".
            // A null result stays null. onPostExecute treats null as "no response" and shows the
            // error dialog.
            response = APIServices.urlPostWithBodyAfterJwt(url, uriBuilder.build().getEncodedQuery(), "POST");
            // The response holds the tokens, so only its presence is logged
            Log.e(TAG, " Response received: " + (response != null));
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            response = null; // If there is an error, we set null to response so we don't run code for a valid response
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // null covers both an exception and a missing response.
        if (response != null) {
            try {
                if (!response.equals("")) {
                    JSONObject mainObject = new JSONObject(response);

                    // When the reply holds an "error" key, no tokens are saved and the listener is
                    // not called.
                    if(mainObject.has("error"))
                    {
                        // Error
                        DialogManager.showDialog(mContext, "Error", mainObject.optString("error"), true, mContext.getResources().getString(R.string.dismiss));
                    }
                    else
                    {
                        // No Error
                        Preferences.setValue_String(mContext, "access_token"   , mainObject.optString("access_token"));
                        // optString gives "" for a missing key, so an absent token replaces any
                        // stored value with "".
                        Preferences.setValue_String(mContext, "refresh_token"  , mainObject.optString("refresh_token"));
                        Preferences.setValue_String(mContext, "token_type"     , mainObject.optString("token_type"));

                        // Inform that the token was saved
                        if (mListner != null) {
                            mListner.onResult(result);
                        }
                    }



                } else {
                    // An empty body shows the server dialog and does not call the listener.
                    DialogManager.showDialog(mContext, mContext.getResources().getString(R.string.serverTitle), mContext.getResources().getString(R.string.serverMessage), false, mContext.getResources().getString(R.string.serverButton));
                }
            } catch (JSONException e) {
                // On a parse error, nothing is saved, no dialog is shown and no callback is made.
                e.printStackTrace();
            }
        } else {
            DialogManager.showDialog(mContext, "Error", "Server is not responding, Please try again later", false, mContext.getResources().getString(R.string.dismiss));
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
