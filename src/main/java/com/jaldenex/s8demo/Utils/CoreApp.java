package com.jaldenex.s8demo.Utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.jaldenex.s8demo.APIServices.Ordering.GetOrderStatusAPIService;
import com.jaldenex.s8demo.Models.TrackOrderStatus;
import com.jaldenex.s8demo.R;
import com.stripe.android.PaymentConfiguration;

import java.lang.reflect.Field;

/**
 * Created once per process, before any activity. It sets the font, Stripe configuration,
 * notification channel and order polling.
 */
public class CoreApp extends Application {

    public static final String TAG = CoreApp.class.getSimpleName();
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        // The screens look up their views through the activity, so the screen being replaced must
        // be gone before the new one sets up its views, as with the old fragment ordering.
        FragmentManager.enableNewStateManager(false);

        //The below code will set the default font for the application
        String appfont = "MONOSPACE";
        // The first argument is looked up as a static field name on Typeface. If no field has that
        // name, the exception is printed and the default font stays. The theme's typeface is
        // monospace, so the views take the font set in that field.
        CoreApp.setDefaultFont(this, appfont, getResources().getString(R.string.appfont));

        //The below code will set the Stripe API key
        String stripeKey;
        // Compared case-insensitively with "true". Any other value selects the non-live
        // publishable key.
        if (getResources().getString(R.string.isStripeLive).toLowerCase().equals("true")){
            stripeKey =  getResources().getString(R.string.publishable_key_live);
        }else {
            stripeKey =  getResources().getString(R.string.publishable_key);
        }
        // Runs here so the key is set before any Stripe component is created.
        PaymentConfiguration.init(
                getApplicationContext(),
                stripeKey
        );
        // The below code is used for creating order status notification channel
        createNotificationChannel();

        //initialize order status timer
        handler = new Handler();
        // Handler() binds to the main looper, so polling runs on the UI thread. It first runs
        // after 10 s, then reposts itself every 5 s for the life of the process.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrackAllOrderStatus();
                handler.postDelayed(this, 5000);
            }
        }, 10000);//will run every 5 seconds. Initially it will wait for 10 seconds.

    }
    
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel ID must match the one used when posting order notifications. Creating an
            // existing ID again does not change its importance.
            NotificationChannel channel = new NotificationChannel("S8App_Channel_1", "S8APP", importance);
            channel.setDescription("S8App Order Status");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    //The below code is used for replacing default application font with the one passed
    public static void setDefaultFont(Context context,
                                      String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(),
                fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    protected static void replaceFont(String staticTypefaceFieldName,
                                      final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class
                    .getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The receiver is null because the field is static.
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // The below code is used for tracking the order status . Checks the system every 5 seconds for status change
    private void TrackAllOrderStatus() {
        // The static list must not be structurally changed while this loop runs, or the for-each
        // throws ConcurrentModificationException.
        for (TrackOrderStatus curOrder : AppConstants.OrderListToTrack){
            // Orders whose notification has already been sent are no longer polled.
            if (!curOrder.isNotificationSent()){
                TrackOrderStatus(curOrder.paymentGUID,curOrder.currentStatus);
            }
        }
    }

    private void TrackOrderStatus(String paymentGUID,int currentStatus) {
        // Gets the order status from the API for the GUID passed
        String url = "?BrandCode=" + AppConstants.BrandCode;
        url += ("&paymentGUID=" + paymentGUID);

        GetOrderStatusAPIService service = new GetOrderStatusAPIService(url,getApplicationContext(), currentStatus,paymentGUID, jsonResponse -> {
        },false);
        service.execute();

    }
}
