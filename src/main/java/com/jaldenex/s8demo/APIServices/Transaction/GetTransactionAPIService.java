/*
 * Fetches a member's transaction history from the brand server on a background thread. On the UI
 * thread it then rebuilds the shared AppConstants.TransactionList from the JSON array in the
 * reply. onPreExecute may show a loading dialog, and doInBackground appends param to the
 * MemberTransaction URL and issues the GET. onPostExecute hides the dialog, parses the reply and
 * passes the raw string to the caller's listener. A failed request reaches onPostExecute as the
 * marker string "UNWANTED", not as an exception.
 */
package com.jaldenex.s8demo.APIServices.Transaction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.Transaction;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTransactionAPIService extends AsyncTask<Void, Void, String> {
    /**
     * Holds the reply from doInBackground to onPostExecute; onPostExecute tests this field but
     * parses its result argument, which holds the same string.
     */
    private String response = "";
    /**
     * param is appended to the endpoint as it stands, so the caller must supply the query
     * separator and any encoding.
     */
    private String TAG = this.getClass().getSimpleName(), param;
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private Context mContext;
    private boolean flagProgress;

    public GetTransactionAPIService(String param, Context mContext, OnResultReceived mListner, boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    /**
     * The dialog is created only when flagProgress is set; hide checks the same flag, so with the
     * flag off loadingDialog stays null and is never used.
     */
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

            String requestURL = AppConstants.BrandURL + "MemberTransaction";
            Log.e("URL", requestURL + param);
            response = APIServices.GETWithMemberIDandUID(mContext, requestURL + param);
            Log.e(TAG, " Response: " + response);

        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any failure, including a network error, becomes "UNWANTED" so onPostExecute can tell
            // it apart from an empty reply.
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
                    JSONArray jsonArray = new JSONArray(result);
                    // The array is parsed before the list is cleared, so malformed JSON throws
                    // first and leaves the previous transactions in place.
                    AppConstants.TransactionList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject transactionObject = jsonArray.getJSONObject(i);
                        Transaction tran = new Transaction();
                        // optString gives an empty string for a missing key, so an absent field
                        // becomes "" instead of aborting the loop.
                        tran.setTransactionID(transactionObject.optString("transactionID"));
                        tran.setTransactionDate(transactionObject.optString("transactionDate"));
                        tran.setCardNumber(transactionObject.optString("cardNumber"));
                        tran.setStoreName(transactionObject.optString("storeName"));
                        tran.setTransactionTotal(transactionObject.optString("transactionTotal"));
                        tran.setAccruedPoints(transactionObject.optString("accruedPoints"));
                        tran.setRedeemedPoints(transactionObject.optString("redeemedPoints"));
                        tran.setCurrentBalance(transactionObject.optString("currentBalance"));
                        tran.setProductPoints(transactionObject.optString("productPoints"));
                        AppConstants.TransactionList.add(tran);
                    }
                    // By this point TransactionList holds one entry per array element, in server
                    // order, so the listener can read the list directly.
                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                } else {
                    // An empty reply leaves the list untouched, but the listener is still called
                    // with "".
                    if (mListner != null) {
                        mListner.onResult(result);
                    }
                }
            } else {
                if (mListner != null) {
                    mListner.onResult(result);
                }
            }

        } catch (JSONException e) {
            // On malformed JSON the listener is not called, so a caller waiting on it gets no
            // callback.
            e.printStackTrace();
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
