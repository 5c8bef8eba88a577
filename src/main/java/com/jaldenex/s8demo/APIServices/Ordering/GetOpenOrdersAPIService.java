/*
 * Fetches the user's open orders from the OpenOrders endpoint and rebuilds the shared
 * AppConstants.OrderStatusList from the reply. doInBackground performs the GET and yields the raw
 * body or "UNWANTED". onPostExecute then runs on the UI thread and parses the openOrders array,
 * field by field, into OrderStatus objects. The list is replaced only when isRequestSuccessful is
 * true. On every path that parses, the raw body then goes to the listener, which can read the
 * rebuilt list.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.OrderStatus;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOpenOrdersAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private String TAG = this.getClass().getSimpleName();
    private LoadingDialog loadingDialog;
    private OnResultReceived mListner;
    private boolean flagProgress;

    public GetOpenOrdersAPIService(final String param, final Context mContext, final OnResultReceived mListner, final boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }

    public interface OnResultReceived {
        void onResult(String Response);
    }

    /**
     * Creates the dialog only when flagProgress is true; hide later closes that same instance.
     */
    public void show() {
        if (flagProgress)
            loadingDialog = new LoadingDialog(mContext, false);
    }

    public void hide() {
        if (flagProgress)
            loadingDialog.hide();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String link = AppConstants.BrandOrderingURL + "OpenOrders";
            // param is appended verbatim after the endpoint name.
            Log.e("URL", link + param);
            response = APIServices.GETWithBrandUIDandDeviceUID(mContext, link + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            response = "UNWANTED";
        }
        return response;
    }


    @Override
    protected void onPostExecute(String Response) {
        super.onPostExecute(Response);
        hide();
        // Checks the field, which equals Response, for the failure sentinel.
        if (!response.equals("UNWANTED")) {

            try {

                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply reporting failure leaves the previous list untouched; only success
                    // clears and refills it.
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                        // Cleared before parsing, so an empty openOrders array leaves the list
                        // empty and not stale.
                        AppConstants.OrderStatusList.clear();
                        JSONArray OrderStatusArray = jsonObject.getJSONArray("openOrders");
                        if(OrderStatusArray.length()>0){
                            Log.e(TAG,"Holly: we got some locations");
                            OrderStatus os;
                            // Each array entry becomes one OrderStatus, added in the server's
                            // order.
                            for(int i=0; i<OrderStatusArray.length();i++){
                                JSONObject tmpOrderStatus= OrderStatusArray.getJSONObject(i);
                                os=new OrderStatus();
                                // getInt, getString and getDouble throw JSONException on a missing
                                // or unconvertible field; that aborts the loop and leaves the list
                                // holding only the entries parsed before it.
                                os.setOrderStatusID(tmpOrderStatus.getInt("orderStatusID"));
                                os.setOrderStatus(tmpOrderStatus.getString("orderStatus"));
                                os.setPaymentReferenceNumber(tmpOrderStatus.getString("paymentReferenceNumber"));
                                os.setPaymentStatus(tmpOrderStatus.getString("paymentStatus"));
                                os.setPaymentDate(tmpOrderStatus.getString("paymentDate"));
                                os.setCartSummaryRecId(tmpOrderStatus.getInt("cartSummaryRecId"));
                                os.setMemberId(tmpOrderStatus.getInt("memberId"));
                                os.setTotalInc(tmpOrderStatus.getDouble("totalInc"));
                                os.setTotalEx(tmpOrderStatus.getDouble("totalEx"));
                                os.setTotalTax(tmpOrderStatus.getDouble("totalTax"));
                                os.setLocationName(tmpOrderStatus.getString("locationName"));
                                os.setBusinessAddressLine1(tmpOrderStatus.getString("businessAddressLine1"));
                                os.setBusinessAddressLine2(tmpOrderStatus.getString("businessAddressLine2"));
                                os.setBusinessStateName(tmpOrderStatus.getString("businessStateName"));
                                os.setBusinessPostCode(tmpOrderStatus.getString("businessPostCode"));
                                os.setBusinessPhone(tmpOrderStatus.getString("businessPhone"));
                                // Coordinates are read as doubles, as the server sends them.
                                os.setGpsLatitude(tmpOrderStatus.getDouble("gpsLatitude"));
                                os.setGpsLongitude(tmpOrderStatus.getDouble("gpsLongitude"));
                                os.setLocationNumber(tmpOrderStatus.getInt("locationNumber"));




                                // Added to the shared list at once, so the list grows entry by
                                // entry as parsing proceeds.
                                AppConstants.OrderStatusList.add(os);
                            }

                        }




                    }

                    // Runs on the UI thread after the list is rebuilt, and also when the server
                    // reported failure.
                    if (mListner != null)
                        mListner.onResult(Response);

                } else {
                    // An empty body leaves the list unchanged and still reaches the listener.
                    if (mListner != null)
                        mListner.onResult(Response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // On a request exception the listener receives "UNWANTED" and the list keeps its
            // earlier contents.
            if (mListner != null)
                mListner.onResult(Response);
        }
    }

}
