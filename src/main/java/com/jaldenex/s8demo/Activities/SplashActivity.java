/*
 * Launch screen that prepares app-wide state before opening FragmentContainerActivity. It reads a
 * notification flag from the intent, copies brand settings from resources into AppConstants, then
 * either wipes preferences on first install and switches to dummy-card mode, or restores saved
 * member fields. When online, it requests a token, then brand details, then chooses the loyalty
 * login or the plain delayed navigation based on useDummyCard. Offline launches skip both requests
 * and navigate directly.
 */
package com.jaldenex.s8demo.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldenex.s8demo.APIServices.AppRelated.GetBrandDetailsAPIService;
import com.jaldenex.s8demo.APIServices.Token.GetTokenAPIService;
import com.jaldenex.s8demo.APIServices.User.LoginAPIService;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds to wait before leaving the splash screen.
     */
    private static final int SPLASH_DELAY = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getBoolean returns false when the key is missing, so any launch with extras but
                // no flag resets it; with no extras the static value is left as it was.
                AppConstants.cameFromNotification = extras.getBoolean("fromNotification");
            }
        }

        setBrandspecificSetting();
    }

    private void setBrandspecificSetting() {
        
        AppConstants.BrandOrderingURL = getResources().getString(R.string.brand_ordering_url);
        AppConstants.BrandCode = getResources().getString(R.string.brand_code);
        AppConstants.BrandInstagram = getResources().getString(R.string.instagram_url);
        // Double.valueOf throws NumberFormatException on a non-numeric resource, and nothing here
        // catches it.
        AppConstants.BrandCartMinimum = Double.valueOf(getResources().getString(R.string.cartMinimum));
        AppConstants.BrandTestCode = getResources().getString(R.string.brand_test_code);
        AppConstants.BrandTAndCURL = getResources().getString(R.string.brand_TandC_url);

        // parseBoolean is true only for "true" in any case; any other text gives false.
        AppConstants.isUsingSMSVerification = Boolean.parseBoolean(getResources().getString(R.string.isUsingSMSverifiation));

        boolean firstInstall = true;
        try {
            // Any stored value other than "false", ignoring case, counts as a first install, e.g.
            // "" gives true; an exception while reading or lowercasing also leaves the default
            // true.
            firstInstall = !Preferences.getValue_String(SplashActivity.this, "is_first_install").toLowerCase().equals("false");
        }
        catch (Exception ignored){

        }

        if (firstInstall) {
            // Preferences are cleared before the marker is written; in the other order the clear
            // would erase the marker and every launch would count as a first install.
            Preferences.ClearAllPreferences(this);
            Preferences.setValue_String(this, "is_first_install", "false");
            AppConstants.useDummyCard = true;
            Preferences.setValue_Boolean(this, "use_dummy_card", AppConstants.useDummyCard);
        }
        else{

            AppConstants.memberID = Preferences.getValue_String(this, "member_id");
            AppConstants.memberUID = Preferences.getValue_String(this, "member_uid");
            AppConstants.mobileNumber = Preferences.getValue_String(this, "member_contact");
            AppConstants.memberUsername = Preferences.getValue_String(this, "member_Username");
            AppConstants.firstName = Preferences.getValue_String(this, "member_name");
            AppConstants.lastName = Preferences.getValue_String(this, "member_last_name");
            AppConstants.email = Preferences.getValue_String(this, "member_email");
            AppConstants.receiptemail = Preferences.getValue_String(this, "member_receipt_email");

            try {
                AppConstants.dummyCardNumber = Preferences.getValue_String(this, "member_dummycardnumber");
                AppConstants.cardNumber = Preferences.getValue_String(this,"member_cardnumber");
                AppConstants.useDummyCard = Preferences.getValue_Boolean(this,"use_dummy_card",true);
            }
            catch (Exception e){
                AppConstants.dummyCardNumber = "";
                AppConstants.cardNumber = "";
                AppConstants.useDummyCard = true;
                Preferences.setValue_Boolean(this,"use_dummy_card",AppConstants.useDummyCard);
            }

            // Dummy-card members and members without a saved ID are forced to the logged-out
            // state.
            if (AppConstants.useDummyCard || AppConstants.memberID.equals("")){
                Preferences.setValue_Boolean(this,"isLoged",false);
            }

        }
        GetBrandSpecificSettingsFromAPIAndProceed();

    }

    /**
     * Brand details are only requested from the token callback, so the token call always finishes
     * first; the route is chosen from useDummyCard only after both have returned.
     */
    private void GetBrandSpecificSettingsFromAPIAndProceed() {  //To get Brand specific settings

        if (AppConstants.isNetworkConnection(SplashActivity.this)){
            new GetTokenAPIService(SplashActivity.this, new GetTokenAPIService.OnResultReceived() {
                @Override
                public void onResult(String result) {

                    new GetBrandDetailsAPIService(SplashActivity.this, new GetBrandDetailsAPIService.OnResultReceived() {
                        @Override
                        public void onResult(String result) {

                            if (AppConstants.useDummyCard){
                                LoginNONLoyaltyBrand();
                            }
                            else{
                                LoginForLoyaltyBrand();
                            }

                        }
                    }, false).execute();
                }
            }).execute();
        }
        else{
            LoginNONLoyaltyBrand();
        }
    }


    private void LoginForLoyaltyBrand() {  //for brands with loyalty

        // With no saved member ID there is nobody to log in, so the main screen opens after the
        // usual delay.
        if (Preferences.getValue_String(SplashActivity.this, "member_id").equals("")){
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(SplashActivity.this, FragmentContainerActivity.class);
                startActivity(intent);
                finish();
            }, SPLASH_DELAY);
        }
        else{
            if (AppConstants.isNetworkConnection(SplashActivity.this)){
                // Credentials come from the keys UpdateUserAPIService saves; Uri.encode escapes
                // them, e.g. "a b" becomes "a%20b".
                String param = "?UID="+ AppConstants.BrandUID;
                param += "&Username="+Uri.encode(Preferences.getValue_String(SplashActivity.this, "username"));
                param += "&Password="+Uri.encode(Preferences.getValue_String(SplashActivity.this, "password"));
                new LoginAPIService(SplashActivity.this, param, true, new LoginAPIService.OnResultReceived() {
                    @Override
                    public void onResult(String result) {
                        // Launches from a notification clear the existing task and open after the
                        // delay; other launches open the main screen at once.
                        if (AppConstants.cameFromNotification){
                            new Handler().postDelayed(() -> {
                                Intent intent = new Intent(SplashActivity.this, FragmentContainerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }, SPLASH_DELAY);
                        }
                        else {
                            startActivity(new Intent(SplashActivity.this, FragmentContainerActivity.class));
                            finish();
                        }
                    }
                }, true, true, null).execute();
            }
        }
    }

    /**
     * Both branches wait SPLASH_DELAY; the only difference is that a notification launch clears
     * the existing task.
     */
    private void LoginNONLoyaltyBrand() { //for dummy-card members or when offline
        if (AppConstants.cameFromNotification){
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(SplashActivity.this, FragmentContainerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }, SPLASH_DELAY);
        }
        else {
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(SplashActivity.this, FragmentContainerActivity.class);
                startActivity(intent);
                finish();
            }, SPLASH_DELAY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replaces the default exit transition with a slide-down animation when the splash is
        // paused.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

}
