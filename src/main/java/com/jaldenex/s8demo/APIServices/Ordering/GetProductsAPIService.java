/*
 * Downloads the brand's product catalogue from the ProductList endpoint and rebuilds three shared
 * caches in AppConstants: the full mapped reply, a flat list of products and a list of sold-out
 * PLU numbers. The reply groups products under categories. onPostExecute maps it with Jackson,
 * copies each category's id, name and description onto its products, and flattens them in category
 * order. doInBackground supplies the raw body or "UNWANTED", and the listener receives that body
 * afterwards, even when it is not valid JSON.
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

public class GetProductsAPIService extends AsyncTask<Void, Void, String> {

        private Context mContext;
        private String param;
        private String response = "";
        private String TAG = this.getClass().getSimpleName();
        private LoadingDialog loadingDialog;
        private OnResultReceived mListner;
        /**
         * Controls whether show and hide create and close a LoadingDialog.
         */
        private boolean flagProgress;


        public GetProductsAPIService(final String param, final Context mContext, final OnResultReceived mListner, final boolean flagProgress) {
                this.mContext = mContext;
                this.param = param;
                this.mListner = mListner;
                this.flagProgress = flagProgress;
        }

        public interface OnResultReceived {
                void onResult(String Response);
        }

        public void show() {
                if (flagProgress)
                        loadingDialog = new LoadingDialog(mContext, false);
        }

        public void hide() {
                // Closes the dialog created in show; both run on the UI thread, around the
                // request.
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
                        // param is appended verbatim after the endpoint name.
                        String link = AppConstants.BrandOrderingURL + "ProductList";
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
                if (!response.equals("UNWANTED")) {

                        try {

                                if (!response.equals("")) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // A reply without success leaves every cache as it was;
                                        // getString coerces a JSON boolean, so true and "true"
                                        // both pass.
                                        if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                                                // Unknown fields are ignored, so extra server fields
                                                // do not break the mapping.
                                                ObjectMapper objectMapper = new ObjectMapper()
                                                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


                                                try {
                                                        GetProductResponse myGetProductResponse = objectMapper.readValue(response, GetProductResponse.class);
                                                        // Stored before the lists are cleared, so it is
                                                        // updated even if the flattening below throws.
                                                        AppConstants.currentProductResponse= myGetProductResponse;
                                                        // Both lists are emptied before refilling, so
                                                        // products the server no longer sends disappear
                                                        // locally.
                                                        AppConstants.ProductList.clear();

                                                        AppConstants.SoldOutProductList.clear();

                                                        // An empty productDetails list leaves both lists
                                                        // empty; if getProductDetails returns null, size
                                                        // throws and the catch below ends processing with
                                                        // both lists empty.
                                                        if(myGetProductResponse.getProductDetails().size()>0) {
                                                                for (ProductDetails tmpPd : myGetProductResponse.getProductDetails()) {
                                                                        // Copy the category info onto each product
                                                                        for(Products p:tmpPd.getProducts()){
                                                                                // Each product is updated in place, so the same
                                                                                // instances held by currentProductResponse also
                                                                                // carry the category fields.
                                                                                p.setProductCategoryId(tmpPd.getProductCategoryId());
                                                                                p.setProductCategoryName(tmpPd.getProductCategoryName());
                                                                                p.setProductCategoryDescription(tmpPd.getProductCategoryDescription());
                                                                        }
                                                                        // Products are added category by category, keeping
                                                                        // each category's own order. Example: category A
                                                                        // with [p1, p2] then B with [p3] gives [p1, p2, p3].
                                                                        AppConstants.ProductList.addAll(tmpPd.getProducts());
                                                                        for(Products p:tmpPd.getProducts()){
                                                                                // Sold-out products are recorded by PLU number as a
                                                                                // Long and also stay in ProductList.
                                                                                if(p.isSoldOut())
                                                                                AppConstants.SoldOutProductList.add(Long.valueOf(p.getProductPLUNumber()));
                                                                        }
                                                                }
                                                        }


                                                } catch (Exception e) {
                                                        // Any failure here stops the loops and leaves the
                                                        // lists with whatever was added before it; the
                                                        // listener below is still called.
                                                        e.printStackTrace();
                                                }

                                        }

                                        if (mListner != null)
                                                mListner.onResult(Response);

                                } else {
                                        if (mListner != null)
                                                mListner.onResult(Response);
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON or a missing isRequestSuccessful still reaches
                                // the listener, with the caches unchanged, since this throw
                                // happens before any of them is touched.
                                if (mListner != null)
                                        mListner.onResult(Response);
                        }


                } else {
                        // A request exception passes "UNWANTED" to the listener and leaves every
                        // cache unchanged.
                        if (mListner != null)
                                mListner.onResult(Response);
                }
        }

}
