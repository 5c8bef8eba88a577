/*
 * Wraps one private SharedPreferences file so callers read and write string and boolean values by
 * the key constants declared here. Getters return a default when a key is absent, and setters
 * write to disk in the background. Every method opens the same file by name, so all values share
 * one namespace and ClearAllPreferences erases them together.
 */
package com.jaldenex.s8demo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper methods for getting and setting values from the shared SharedPreferences.
 */
public class Preferences {

    /**
     * Changing this file name makes every value saved under the old name unreachable.
     */
    private final static String APP_PREFERENCES = "Antelope_Preferences";

    // Keys
    public static final String access_token = "access_token";
    public static final String username = "username";
    public static final String password = "password";
    public static final String refresh_token = "refresh_token";
    public static final String token_type = "token_type";
    /**
     * Some stored key strings differ from their constant names, as here and for
     * member_scannedcardnumber. Changing a key string orphans data already saved under the old
     * key.
     */
    public static final String isLogged = "isLoged";
    public static final String member_id = "member_id";
    public static final String member_name = "member_name";
    public static final String member_last_name = "member_last_name";
    public static final String member_email = "member_email";
    public static final String member_contact = "member_contact";
    public static final String member_gender = "member_gender";
    public static final String member_uid = "member_uid";
    public static final String member_Username = "member_Username";
    public static final String member_Password = "member_Password";
    public static final String location_access_actioned = "location_access_actioned";
    public static final String member_cardnumber = "member_cardnumber";
    public static final String Token_Expiry_Date = "Token_Expiry_Date";
    public static final String member_receipt_email = "member_receipt_email";
    public static final String Latitude = "Latitude";
    public static final String Longitude = "Longitude";
    public static  final String is_walkthrough_done = "is_walkthrough_done";
    public static  final String is_first_install = "is_first_install";
    public static final String use_dummy_card = "use_dummy_card";
    public static final String member_dummycardnumber = "member_dummycardnumber";
    public static final String member_scannedcardnumber = "member_scanedcardnumber";
    public static final String Carousel_JSON_Response = "Carousel_JSON_Response";
    public static final String Last_CarouselCheck_Date = "Last_CarouselCheck_Date";
    public static String favouriteCart = "favourite_cart";

    /**
     * Gets the string value from the Preferences based on the key passed.
     *
     */
    public static String getValue_String(Context context, String key) {
        // An absent key yields "", so a stored empty string and a missing value look the same. A
        // key holding a non-string value throws ClassCastException.
        return context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Sets the string value in the SharedPreferences based on the key passed.
     *
     */
    public static void setValue_String(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk asynchronously. An immediate
        // get sees the new value, but a process kill just afterwards may lose it.
        editor.apply();
    }

    /**
     * Gets the boolean value from the Preferences based on the key passed.
     *
     */
    public static boolean getValue_Boolean(Context context, String key, boolean defaultValue) {
        // defaultValue is returned only when the key is absent.
        return context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Sets the boolean value in the SharedPreferences based on the key passed.
     *
     */
    public static void setValue_Boolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Clears all the preferences
     *
     */
    public static void ClearAllPreferences(Context context){
        // clear removes every key in this file, including any stored walkthrough, first-install
        // and location flags, not only login values.
        context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

}
