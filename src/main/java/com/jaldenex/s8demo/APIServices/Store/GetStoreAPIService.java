/*
 * Fetches the brand's location list on a background thread and rebuilds the shared
 * AppConstants.LocationList from it on the main thread. doInBackground sends a GET to the
 * LocationList endpoint and keeps the raw reply text in response. onPostExecute parses that reply,
 * turns each entry into a Store, and keeps or drops it by its number and the current account. It
 * then passes the raw text to OnResultReceived. A failed request is carried from the background
 * step to the main thread as the text "UNWANTED".
 */
package com.jaldenex.s8demo.APIServices.Store;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreAPIService extends AsyncTask<Void, Void, String> {

    private OnResultReceived mListner;
    /**
     * Holds the raw reply. doInBackground writes it and onPostExecute reads this field rather than
     * its argument, which carries the same string.
     */
    private String response = "";
    private Context mContext;
    private LoadingDialog loadingDialog;
    private String TAG = this.getClass().getSimpleName();
    private boolean flagProgress;
    private String param;

    public GetStoreAPIService(String param, Context mContext, OnResultReceived mListner, boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
    }


    public void show() {
        // No progress dialog is shown for this request
    }

    public void hide() {
        // No progress dialog is shown for this request
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        show();
    }


    @Override
    protected String doInBackground(Void... params) {
        try {
            String url = AppConstants.BrandOrderingURL + "LocationList";
            Log.e("URL", url + param);
            // param is appended directly to the endpoint name, with no separator added.
            response = APIServices.GETWithBrandUID(mContext, url + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception from the request becomes the sentinel "UNWANTED", so onPostExecute
            // skips parsing and hands "UNWANTED" straight to the listener.
            response = "UNWANTED";
        }

        return response;

    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();
        // Three outcomes reach the listener: "UNWANTED" after a failed request, "" as it came, or
        // a parsed reply. Only a parsed reply can touch LocationList, and a JSONException while
        // parsing prints the trace without calling the listener.
        if (!response.equals("UNWANTED")) {
            try {

                if (!response.equals("")) {


                    JSONObject mainObject = new JSONObject(response);

                    // getBoolean throws JSONException when the key is missing or its value is
                    // neither a boolean nor the text true or false, and that ends the whole pass.
                    // The value is turned into text so it can be compared with "true".
                    String status = mainObject.getBoolean("isRequestSuccessful") + "";

                    if (status.equals("true")) {
                        // The shared list is emptied only on a successful reply, so a failed,
                        // empty or unsuccessful reply leaves the previous locations in place.
                        AppConstants.LocationList.clear();
                        JSONArray childJson = mainObject.getJSONArray("locationList");

                        if (childJson.length() > 0) {
                            Log.e(TAG, "Alex: we got some locations");
                            for (int i = 0; i < childJson.length(); i++) {
                                JSONObject object = childJson.getJSONObject(i);
                                Store store = new Store();

                                store.setLocationNumber(object.optString("locationNumber"));
                                store.setLocationName(object.optString("locationName"));
                                store.setLocationPhoneNumber(object.optString("locationPhoneNumber"));
                                store.setLocationAddress(object.optString("locationAddress"));
                                store.setLocationFullAddress(object.optString("locationFullAddress"));
                                store.setLocationAddress1(object.optString("locationAddress1"));
                                store.setLocationAddress2(object.optString("locationAddress2"));
                                store.setLocationSuburb(object.optString("locationSuburb"));
                                store.setLocationState(object.optString("locationState"));
                                store.setLocationPostCode(object.optString("locationPostCode"));
                                store.setLocationCity(object.optString("locationCity"));
                                store.setCoordinateX(object.optString("coordinateX"));
                                store.setCoordinateY(object.optString("coordinateY"));
                                store.setLocationEmail(object.optString("locationEmail"));
                                store.setDistance(object.optString("distance"));
                                store.setLocationDateTime(object.optString("locationDateTime"));
                                // The online-ordering flag is kept as text; IsStoreAcceptingOrders
                                // later overwrites it for the entry at AppConstants.Pos.
                                store.setIsAcceptingOrders(object.optString("isAllowOnlineOrder"));

                                // locationNumber must be an integer string. optString gives ""
                                // when the key is absent; a location without a number is left out.
                                int locationNumber;
                                try {
                                    locationNumber = Integer.valueOf(store.getLocationNumber());
                                } catch (NumberFormatException e) {
                                    continue;
                                }

                                // Test and demo accounts see every location, others only numbers 0 to 9899
                                if (AppConstants.mobileNumber.equals(AppConstants.BrandTestCode)
                                        || AppConstants.tempmobileNumber.equals(AppConstants.BrandTestCode)
                                        || AppConstants.BrandCode.equals("220443")) {
                                    AppConstants.LocationList.add(store);
                                } else {
                                    // For example, "120" gives 120 and is kept, while "9900" and
                                    // "-1" are dropped. A non-numeric number such as "A1" was
                                    // already skipped above, even for test and demo accounts.
                                    if (locationNumber > -1 && locationNumber < 9900) {
                                        AppConstants.LocationList.add(store);
                                    }
                                }

                            }
                        } else {
                            Log.e(TAG, "Alex: we didn't get anything ):");
                            AppConstants.LocationList.clear();
                        }
                    }
                    // Runs whether or not isRequestSuccessful was true, so when the listener is
                    // called the list may still hold the previous locations.
                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                } else {

                    if (mListner != null) {
                        mListner.onResult(result);
                    }

                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

        } else {
            if (mListner != null) {
                mListner.onResult(result);
            }

        }

    }

    /**
     * Called on the main thread with the raw reply text, "" or "UNWANTED".
     */
    public interface OnResultReceived {
        void onResult(String result);
    }


}
