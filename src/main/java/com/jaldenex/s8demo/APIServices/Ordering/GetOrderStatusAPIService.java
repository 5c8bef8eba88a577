/*
 * Polls the OrderStatus endpoint for one tracked payment and raises a system notification when the
 * order's status changes to accepted or rejected. The caller passes the status it last knew and
 * the payment GUID. onPostExecute compares the server's appOrderStatusID with that status, marks
 * the matching entries in AppConstants.OrderListToTrack as notified, and posts a notification that
 * reopens the app at SplashActivity. As in the other ordering calls, doInBackground yields the raw
 * body or "UNWANTED", and on paths that parse the listener gets that string.
 */
package com.jaldenex.s8demo.APIServices.Ordering;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jaldenex.s8demo.Activities.SplashActivity;
import com.jaldenex.s8demo.DialogManager.LoadingDialog;
import com.jaldenex.s8demo.Models.TrackOrderStatus;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderStatusAPIService extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String param;
    private String response = "";
    private String TAG = this.getClass().getSimpleName();
    private LoadingDialog loadingDialog;
    /**
     * Typed with the open-orders listener interface, so callers pass a
     * GetOpenOrdersAPIService.OnResultReceived.
     */
    private GetOpenOrdersAPIService.OnResultReceived mListner;
    private boolean flagProgress;
    /**
     * Status the caller last saw; a value other than 0 or 1, such as -1, lets either outcome raise
     * a notification.
     */
    int mCurrentStatus=-1;
    /**
     * Payment GUID used to find this order's entries in OrderListToTrack.
     */
    String mCurrentGuid;


    public GetOrderStatusAPIService(final String param, final Context mContext,final int CurrentStatus,final String CurrentGuid, final GetOpenOrdersAPIService.OnResultReceived mListner, final boolean flagProgress) {
        this.mContext = mContext;
        this.param = param;
        this.mListner = mListner;
        this.flagProgress = flagProgress;
        this.mCurrentStatus=CurrentStatus;
        this.mCurrentGuid=CurrentGuid;
    }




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
            // param is appended verbatim after the endpoint name.
            String link = AppConstants.BrandOrderingURL + "OrderStatus";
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
                    if (jsonObject.getString("isRequestSuccessful").equals("true")) {
                        // A missing result object or appOrderStatusID throws JSONException and
                        // skips the notification. Example: mCurrentStatus -1 and status 1 enter
                        // the accepted branch; mCurrentStatus 1 and status 1 enter neither, so
                        // repeated polls after acceptance stay silent.
                        int status = jsonObject.getJSONObject("result").getInt("appOrderStatusID");

                        // Notify once when the order changes to accepted (1) or rejected (0)
                        if(status==1 && mCurrentStatus!=1){
                            // Every tracked entry with this GUID is flagged, not just the first
                            // match.
                            for(TrackOrderStatus tos: AppConstants.OrderListToTrack){
                            if(tos.paymentGUID.equals(mCurrentGuid))
                                tos.setNotificationSent(true);}
                            // NEW_TASK lets an activity start from a non-activity context, and
                            // CLEAR_TASK makes the tap open SplashActivity in a fresh task.
                            Intent intent = new Intent(mContext, SplashActivity.class);
                            // Marks the launch as coming from a notification.
                            intent.putExtra("fromNotification",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,0,intent,0);

                            // On Android 8 and above the notification appears only if a channel
                            // with this id has been created.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,"S8App_Channel_1")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("Order Accepted")
                                    .setContentText("Store accepted the order")
                                    .setDefaults(NotificationCompat.DEFAULT_SOUND| NotificationCompat.DEFAULT_LIGHTS)
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);


                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
                            // Notification id 1 is used by both branches, so a later status
                            // notification replaces an earlier one still showing.
                            notificationManager.notify(1,builder.build());


                        }
                        else if(status==0 && mCurrentStatus!=0){
                            for(TrackOrderStatus tos: AppConstants.OrderListToTrack) {
                                if (tos.paymentGUID.equals(mCurrentGuid))
                                    tos.setNotificationSent(true);
                            }
                            Intent intent = new Intent(mContext, SplashActivity.class);
                            intent.putExtra("fromNotification",true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,0,intent,0);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,"S8App_Channel_1")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("Order Rejected")
                                    .setContentText("Your order got rejected. Your payment will be refunded")
                                    .setDefaults(NotificationCompat.DEFAULT_SOUND| NotificationCompat.DEFAULT_LIGHTS)
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);


                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
                            notificationManager.notify(1,builder.build());


                        }


                     }

                    // Reached for success and failure replies alike, after any notification has
                    // been posted.
                    if (mListner != null)
                        mListner.onResult(Response);

                } else {
                    if (mListner != null)
                        mListner.onResult(Response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            if (mListner != null)
                mListner.onResult(Response);
        }
    }

    public interface OnResultReceived {
        void onResult(String Response);
    }

}
