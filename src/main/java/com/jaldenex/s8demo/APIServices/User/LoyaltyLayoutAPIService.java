/*
 * Downloads the brand's loyalty layout from the ordering server: promotion tiles and carousel
 * images. It rebuilds AppConstants.promotionItemList and AppConstants.carouselItemList from the
 * reply. On a successful reply, the raw JSON and today's date are also saved to Preferences under
 * Carousel_JSON_Response and Last_CarouselCheck_Date. The listener then gets the raw reply string.
 * show and hide do nothing, so flagProgress has no visible effect.
 */
package com.jaldenex.s8demo.APIServices.User;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.PromotionItem;
import com.jaldenex.s8demo.Models.carouselPlayList;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyLayoutAPIService extends AsyncTask<Void, Void, String> {
    private String response = "";
    private String TAG = this.getClass().getSimpleName(), param;
    private OnResultReceived mListner;
    private LoadingDialog loadingDialog;
    private Context mContext;
    private boolean flagProgress;

    public LoyaltyLayoutAPIService(Context mContext, String param, OnResultReceived mListner, boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.flagProgress = flagProgress;
        this.mListner = mListner;
    }

    public void show() {
    }

    public void hide() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {

            // This endpoint is built on BrandOrderingURL, not BrandURL like the member services.
            String requestURL = AppConstants.BrandOrderingURL + "LoyaltyLayout";
            Log.e("URL", requestURL + param);
            response = APIServices.GETWithBrandUIDandDeviceUID(mContext, requestURL + param);
            Log.e(TAG, " Response: " + response);

        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any failure becomes "UNWANTED", which onPostExecute passes straight to the listener.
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
                // When the reply is an empty string, neither branch below runs, so the listener is
                // not called.
                if (!response.equals("")) {
                    JSONObject res = new JSONObject(response);
                    if (res.getString("isRequestSuccessful").equals("true")) {
                        // Both arrays are read before anything is saved or cleared; getJSONArray
                        // throws if either key is missing, and that leaves the earlier lists and
                        // the cached JSON untouched.
                        JSONArray carouselResponse = res.getJSONArray("carouselPlayList");
                        JSONArray informationTableList = res.getJSONArray("informationTableList");

                        //save json result to preferences - Promotions
                        Preferences.setValue_String(mContext, "Carousel_JSON_Response", response);
                        //save current date
                        Date c = Calendar.getInstance().getTime();
                        // Only the calendar day is kept, in the device's default time zone, so
                        // every check on the same day produces the same stored string.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c);
                        Preferences.setValue_String(mContext, "Last_CarouselCheck_Date", formattedDate);

                        // Both lists are emptied together before refilling, so they always come
                        // from the same reply and keep the server's order.
                        AppConstants.promotionItemList.clear();
                        AppConstants.carouselItemList.clear();

                        if (informationTableList != null && informationTableList.length() > 0) {
                            for (int j = 0; j < informationTableList.length(); j++) {
                                JSONObject c1 = informationTableList.getJSONObject(j);
                                PromotionItem promo = new PromotionItem();
                                // getString throws on any missing field. One incomplete promotion
                                // stops the loop after earlier items were already added, and the
                                // listener is not called.
                                promo.setDescription(c1.getString("description"));
                                promo.setHeading(c1.getString("heading"));
                                promo.setLinkOutURL(c1.getString("linkOutURL"));
                                promo.setThumbnailImageURL(c1.getString("thumbnailImageURL"));
                                promo.setMediaImageURL(c1.getString("mediaImageURL"));
                                AppConstants.promotionItemList.add(promo);
                            }
                        }

                        if (informationTableList != null && carouselResponse.length() > 0) {
                            for (int k = 0; k < carouselResponse.length(); k++) {
                                JSONObject c2 = carouselResponse.getJSONObject(k);
                                carouselPlayList carouselPlayList = new carouselPlayList();
                                // Each carousel entry needs both image URLs; a missing one throws,
                                // just as in the promotion loop.
                                carouselPlayList.setMediaImageURL(c2.getString("mediaImageURL"));
                                carouselPlayList.setThumbnailImageURL(c2.getString("thumbnailImageURL"));
                                AppConstants.carouselItemList.add(carouselPlayList);
                            }
                        }

                        if (mListner != null) {
                            mListner.onResult(result);
                        }

                    } else {
                        // A reply without success leaves the lists and the cache as they were, but
                        // the listener is still called.
                        if (mListner != null) {
                            mListner.onResult(result);
                        }
                    }


                }
            } else {
                if (mListner != null) {
                    mListner.onResult(result);
                }
            }
        } catch (JSONException e) {
            // After a parse error the listener is not called, and the lists may be partly filled.
            e.printStackTrace();
        }
    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
