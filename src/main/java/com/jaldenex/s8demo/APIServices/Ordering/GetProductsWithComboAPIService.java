/*
 * Fetches the brand's product list with combos off the UI thread and, on success, rebuilds the
 * shared product and sold-out lists in AppConstants. onPreExecute shows the optional loading
 * dialog. doInBackground runs the GET and keeps the body in the response field. onPostExecute
 * hides the dialog, parses the body and passes the raw text to the listener. A request exception
 * becomes the sentinel "UNWANTED", which skips parsing. The listener gets the unparsed string
 * whether or not parsing succeeded, so callers must check success themselves.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.GetProductResponse;
import com.jaldenex.s8demo.Models.ProductDetails;
import com.jaldenex.s8demo.Models.Products;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductsWithComboAPIService extends AsyncTask<Void, Void, String> {
    private String param;
    private LoadingDialog loadingDialog;
    /**
     * Holds the same string doInBackground returns; onPostExecute tests this field rather than its
     * result argument.
     */
    private String response = "";
    private OnResultReceived mListner;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * When false, show builds no dialog and hide does nothing; when true, hide relies on show
     * having created the dialog first.
     */
    private boolean flagProgress;


    public GetProductsWithComboAPIService(String Param, Context mContext, OnResultReceived mListener,
                                          boolean flagProgress) {
        this.mContext = mContext;
        this.param = Param;
        this.mListner = mListener;
        this.flagProgress = flagProgress;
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
    protected String doInBackground(Void... params) {

        try {

            String url = AppConstants.BrandOrderingURL + "ProductListWithCombo";
            Log.e("URL", url + param);

            response = APIServices.GETWithBrandUIDandDeviceUID(mContext, url + param);
            Log.e(TAG, " Response: " + response);
        } catch (Exception e) {
            Log.e(TAG, "Error:... " + e.getMessage());
            // Any exception from the request becomes this sentinel, which onPostExecute forwards
            // to the listener without parsing.
            response = "UNWANTED";
        }
        return response;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hide();


        if (!response.equals("UNWANTED")) {
            try {
                if (!response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Android's org.json getString renders a boolean as text, so both true and
                    // "true" pass; a missing key throws, and the outer catch still calls the
                    // listener.
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                        ObjectMapper mapper = new ObjectMapper()
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        try {
                            // The two global lists are cleared only after this read succeeds, so a
                            // body that fails to map leaves the previous lists in place.
                            GetProductResponse productResponse = mapper.readValue(response, GetProductResponse.class);
                            AppConstants.currentProductResponse = productResponse;
                            AppConstants.ProductList.clear();
                            AppConstants.SoldOutProductList.clear();
                            if (productResponse.getProductDetails().size() > 0) {
                                for (ProductDetails details : productResponse.getProductDetails()) {
                                    for (Products product : details.getProducts()) {
                                        // Each product gets its parent category's id, name and
                                        // description, so entries in the flat ProductList keep
                                        // their category.
                                        product.setProductCategoryId(details.getProductCategoryId());
                                        product.setProductCategoryName(details.getProductCategoryName());
                                        product.setProductCategoryDescription(details.getProductCategoryDescription());
                                    }
                                    AppConstants.ProductList.addAll(details.getProducts());
                                    for (Products product : details.getProducts()) {
                                        if (product.isSoldOut()) {
                                            // Example: a category with three products, one sold
                                            // out, adds three entries to ProductList and that
                                            // product's PLU number, as a Long, to
                                            // SoldOutProductList.
                                            AppConstants.SoldOutProductList.add(Long.valueOf(product.getProductPLUNumber()));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception partway through the loops is only printed, so the lists
                            // keep whatever was added before it and the listener is still called.
                            e.printStackTrace();
                        }
                    }
                    if (mListner != null) {
                        // Reached whether or not the flag was "true"; a refused request leaves the
                        // globals untouched.
                        mListner.onResult(result);
                    }
                } else {
                    if (mListner != null) {
                        mListner.onResult(result);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mListner != null) {
                    mListner.onResult(result);
                }
            }
        } else {
            if (mListner != null) {
                mListner.onResult(result);
            }
        }

    }

    public interface OnResultReceived {
        void onResult(String result);
    }
}
