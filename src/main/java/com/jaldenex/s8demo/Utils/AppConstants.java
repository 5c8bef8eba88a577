/*
 * Holds the app's process-wide mutable state as public static fields, covering brand settings,
 * store location, menu and cart building, order tracking, the member profile and payment. It also
 * has stateless helpers for connectivity, location, tinting, number formatting, email checks and
 * barcodes. Screens and services read and write the fields directly, so each value is only as
 * current as its last writer. The ephemeral key provider reads BrandCode, cardNumber, memberID and
 * currentEphemeralJSON, and the application's timer walks OrderListToTrack. Static fields are not
 * persisted, so all values reset when the process restarts.
 */
package com.jaldenex.s8demo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.AddToCartProducts;
import com.jaldenex.s8demo.Models.AddToCartResponse;
import com.jaldenex.s8demo.Models.GetProductResponse;
import com.jaldenex.s8demo.Models.ModCategories;
import com.jaldenex.s8demo.Models.OrderStatus;
import com.jaldenex.s8demo.Models.Products;
import com.jaldenex.s8demo.Models.PromotionItem;
import com.jaldenex.s8demo.Models.Reward;
import com.jaldenex.s8demo.Models.SavedCartDetails;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.Models.TrackOrderStatus;
import com.jaldenex.s8demo.Models.Transaction;
import com.jaldenex.s8demo.Models.carouselPlayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppConstants {
    public static String BrandInstagram;
    public static String BrandURL;
    public static String BrandTAndCURL;
    public static String BrandOrderingURL;
    /**
     * Used as the BrandCode query value for key and order status requests. It has no initial
     * value, so concatenating it before it is set yields the text null.
     */
    public static String BrandCode;
    public static String BrandTestCode;
    public static String BrandUID;

    public static String CountryCode;
    public static String CurrencyName;
    public static String CurrencySymbol;
    public static String addressLine = "";
    public static String addressCity = "";
    public static String addressState = "";
    public static String addressCountry = "";
    public static String addressPostCode = "";

    public static String IceCreamCategory = "None";
    public static boolean locationAccessGranted = false;
    public static double memberLatitude = 0;
    public static double memberLongitude = 0;
    public static ArrayList<Store> LocationList = new ArrayList<>();
    public static ArrayList<Store> filteredLocationList = new ArrayList<>();
    public static boolean isLocationFiltered = false;
    public static boolean shouldGoBackToMapPage = false;
    public static boolean shouldGoBackComboProdPage = false;

    public static int MenuImage;
    public static String MenuName = "";
    public static String subMenuName = "";
    public static String MenuDescription = "";
    public static int Pos;
    public static String Action = "";
    public static String CODE = "";
    public static String CARD = "";
    public static String Menudetails = "";
    public static final String WITH_CARD = "WITH_CARD";
    public static final String WITHOUT_CARD = "WITHOUT_CARD";

    public static List<Products> ProductList = new ArrayList<>();
    public static List<Long> SoldOutProductList = new ArrayList<>();
    public static int MainProdID = -1;
    public static GetProductResponse currentProductResponse;

    public static List<ModCategories> ModCategoryList = new ArrayList<>();

    public static List<AddToCartProducts> CartProductList = new ArrayList<>();
    public static List<AddToCartMods> CartModsList = new ArrayList<>();
    public static final String ITEM = "item";
    public static final String BOTTOM = "bottom";
    public static List<AddToCartMods> ModsList = new ArrayList<>();
    public static List<AddToCartMods> ComboModsList = new ArrayList<>();
    public static List<AddToCartMods> SelectedComboModsItemList = new ArrayList<>();
    public static List<AddToCartMods> SelectedComboMAINModItemList = new ArrayList<>();
    /**
     * Starts at -1, which is no valid list index, until code assigns one.
     */
    public static int comboProductIndex = -1;
    public static List<AddToCartProducts> CombogroupSelectedProductList = new ArrayList<>();
    public static double BrandCartMinimum;
    public static double minimumCartAmount = 0;
    public static AddToCartResponse currentAddToCartResponse;

    public static ArrayList<OrderStatus> OrderStatusList = new ArrayList<>();
    public static boolean isComingBack = false;
    public static String DeviceUID = "";
    public static String currentGUID;
    public static String paymentGUID;
    /**
     * Read by the ephemeral key provider's callback, which passes its toString() to Stripe. It has
     * no initial value, so it must be assigned before that callback runs.
     */
    public static JSONObject currentEphemeralJSON;
    public static int cartSummaryID;

    /**
     * The application class walks this list every 5 seconds on the main thread, starting 10
     * seconds after launch. It requests a status for each entry whose notification has not been
     * sent.
     */
    public static ArrayList<TrackOrderStatus> OrderListToTrack = new ArrayList<>();
    public static String RegisterAction = "";

    public static String memberUID = "";
    /**
     * memberID and cardNumber feed the ephemeral key query, and they start empty, so a request
     * made before they are set sends empty values.
     */
    public static String memberID = "";
    public static String memberUsername = "";
    public static String memberPassword = "";
    public static String firstName = "";
    public static String lastName = "";
    public static String points = "";
    public static String productPoints = "";
    public static boolean isGuestNameEdited = false;
    public static boolean isGuestContactEdited = false;
    public static boolean isEmailInUse = false;
    public static boolean isDisplayCartPopup = false;
    public static boolean isAuthenticationFailed  = false;

    public static String dateOfBirth = "";
    public static String gender = "";
    public static String mobileNumber = "";
    public static String tempmobileNumber = "";
    public static String verificationCode = "";
    public static String email = "";
    public static boolean isNewRegistration = false;
    public static boolean isUsingSMSVerification = false;
    public static String receiptemail = "";
    public static String postcode = "";
    public static String cardNumber = "";
    public static String stripeClientSecret;
    public static boolean useDummyCard = true;
    public static String dummyCardNumber = "";

    public static boolean isPasswordResetSuccessful = false;

    public static String isEmailAuthenticated = "";
    public static String isEmailChanged = "";
    public static String isOptOut = "";
    public static String tempgender = "";
    public static double minLoyaltyAppVersion;
    public static boolean isUpdate = true;

    public static boolean cameFromNotification = false;

    public static int noOfActiveVouchers = 0;
    public static String memberTierID = "";
    public static ArrayList<Reward> RewardList = new ArrayList<>();
    public static ArrayList<Transaction> TransactionList = new ArrayList<>();

    public static SavedCartDetails savedUserCartDetails;
    public static boolean finishwalkthrough = false;

    public static ArrayList<PromotionItem> promotionItemList = new ArrayList<>();
    public static ArrayList<carouselPlayList> carouselItemList = new ArrayList<>();
    public static boolean showlocationDisclaimer = true;

    public static boolean ShowResendAlert = true;
    public static AddToCartMods CurrentModCombo;
    public static double totalAmount;

    public static boolean isNetworkConnection(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when no network is active (null NetworkInfo) or when the active one is not
        // both available and connected.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    public static boolean isLocationServiceEnabled(Context context){
        //checks to see if location services enabled on device
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true, getBestProvider returns only an enabled provider, or null when
        // none is enabled.
        String locationProvider = lm.getBestProvider(new Criteria(), true);

        // The passive provider only receives fixes that other requests produce, so on its own it
        // does not count as location being on.
        if (locationProvider == null || locationProvider.equals("") || LocationManager.PASSIVE_PROVIDER.equals(locationProvider)) {
            return false;
        }
        return true;
    }

    public static Drawable getTintedDrawable(Drawable drawable, int color) {
        // wrap can return a different object from the one given, so callers must use the returned
        // drawable for the tint to show.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        // SRC_IN keeps the drawable's alpha shape and fills it with the tint colour, so a black
        // icon on transparency becomes a solid icon of that colour.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static String GetDeviceID(Context context){
        // ANDROID_ID can change after a factory reset, so it does not identify a device across
        // every reset.
        return Settings.Secure.getString(context.getApplicationContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String formatString(String decimalNumber, int decimalPlace){
        String formattedResult = "";
        double valueDouble;

        // A non-empty value must parse as a double, otherwise NumberFormatException is thrown. A
        // null input throws before this test.
        if(!decimalNumber.equals("")){
            valueDouble = Double.parseDouble(decimalNumber);
            // Locale.ROOT keeps a dot as the separator on every device, and the value is rounded:
            // for example, "3.456" with 2 places gives "3.46".
            formattedResult = String.format(Locale.ROOT,"%."+decimalPlace+"f",valueDouble);
        }else {
            // An empty input yields zero only for 1 or 2 places; any other place count returns an
            // empty string.
            if(decimalPlace == 1){
                formattedResult = "0.0";
            }
            else if(decimalPlace == 2){
                formattedResult = "0.00";
            }
        }

        return formattedResult;
    }

    // Returns true when the email does NOT match the pattern
    public static boolean isInvalidEmail(String email){
        Pattern pattern;
        final String EMAIL_PATTERN = "[A-Z0-9a-z._%-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}";

        pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
       return !matcher.matches();
    }

    /**
     * Encodes a CODE_128 linear barcode. Returns null when encoding throws
     * WriterException.
     */
    public static Bitmap generateBarcode(String myCodeText) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            int width = 512;
            int height = 512;
            // The matrix is requested at 512 by 512, but only its top-left 500 by 150 cells are
            // copied below, one bitmap pixel each.
            BitMatrix bitMatrix = multiFormatWriter.encode(myCodeText, BarcodeFormat.CODE_128, width, height);
            // RGB_565 has no alpha channel, so every pixel is written explicitly as black or
            // white.
            bitmap = Bitmap.createBitmap(500, 150, Bitmap.Config.RGB_565);
            for (int x = 0; x < 500; x++) {
                for (int y = 0; y < 150; y++) {
                    if (bitMatrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    } else {
                        bitmap.setPixel(x, y, Color.WHITE);
                    }
                }
            }
        } catch (WriterException e) {
            Log.e("QR ERROR", ""+e);
        }
        return bitmap;
    }
}
