/*
 * Collects a name and mobile number before ordering, then opens LocationFragment by one of three
 * server paths: updating a logged-in member's record, updating a stored guest's details, or
 * registering a new guest. initView either fills and locks the two fields or leaves them open,
 * depending on whether Preferences holds a member_id. The edit buttons clear a field and set
 * static flags in AppConstants. The order button reads those flags and the isLoged preference to
 * pick a path, and builds its request body from AppConstants or Preferences. Each of the three
 * server paths is reached only after ValidateMobileNumber passes.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.User.RegisterGuestUserAPIService;
import com.jaldenex.s8demo.APIServices.User.UpdateContactNumberAPIService;
import com.jaldenex.s8demo.APIServices.User.UpdateUserAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Fragments.Location.LocationFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNowFragment extends Fragment {
    EditText txt_name, tv_contact;
    ImageView btn_edit, btn_editname;
    Button tv_user_order;
    ImageButton tv_order_status;
    /**
     * Time of the last accepted order click, from SystemClock.elapsedRealtime. It starts at 0, so
     * the first click passes unless the device booted less than two seconds ago.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_now, container, false);
    }

    /**
     * initView reads views through getView(), which is non-null only after onCreateView has
     * returned its layout, so the lookup happens here and not earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();

    }

    //initializing the views
    private void initView() {
        txt_name = getView().findViewById(R.id.txt_name);
        tv_contact = getView().findViewById(R.id.tv_contact);
        btn_edit = getView().findViewById(R.id.btn_edit);
        btn_editname = getView().findViewById(R.id.btn_editname);
        tv_user_order = getView().findViewById(R.id.tv_user_order);
        tv_order_status = getView().findViewById(R.id.tv_order_status);
        // Read once and captured by the listeners below, so a login change while this view exists
        // is not seen until initView runs again.
        boolean isLogged = Preferences.getValue_Boolean(getActivity(), "isLoged", false);
        // A stored member_id means a known user: the fields show the values cached in AppConstants
        // and stay locked until the matching edit button is tapped. Without one, both fields start
        // editable and the edit buttons are hidden, so the flags below can only be set through
        // them when a member_id exists.
        if (!Preferences.getValue_String(getActivity(), "member_id").equals("")) {
            txt_name.setText(AppConstants.firstName);
            tv_contact.setText(AppConstants.mobileNumber);
            txt_name.setEnabled(false);
            tv_contact.setEnabled(false);
            btn_edit.setVisibility(View.VISIBLE);
            btn_editname.setVisibility(View.VISIBLE);
        } else {
            txt_name.setEnabled(true);
            tv_contact.setEnabled(true);
            btn_edit.setVisibility(View.GONE);
            btn_editname.setVisibility(View.GONE);
        }

        // Clears and unlocks the contact field and asks for the keyboard. The change is flagged
        // for guests, and for logged-in users whose cached mobile number is empty. A logged-in
        // user who already has a number keeps the flag as it was.
        btn_edit.setOnClickListener(view -> {
            tv_contact.setEnabled(true);
            tv_contact.setHint("");
            tv_contact.setText("");
            tv_contact.setFocusable(true);
            tv_contact.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tv_contact, InputMethodManager.SHOW_IMPLICIT);
            if (!isLogged) {
                AppConstants.isGuestContactEdited = true;
            } else if ((isLogged) && (AppConstants.mobileNumber.equals(""))) {
                AppConstants.isGuestContactEdited = true;
            }
        });

        // The name change is flagged only for guests. For a logged-in user the new name reaches
        // the server only if the contact flag also sends the update call.
        btn_editname.setOnClickListener(view -> {
            txt_name.setEnabled(true);
            txt_name.setHint("");
            txt_name.setText("");
            txt_name.setFocusable(true);
            txt_name.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txt_name, InputMethodManager.SHOW_IMPLICIT);
            if (!isLogged) {
                AppConstants.isGuestNameEdited = true;
            }
        });

        tv_user_order.setOnClickListener(view -> {
            /*prevent multiple clicks*/
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            String name = txt_name.getText().toString();
            String contact = tv_contact.getText().toString();
            // For a stored account, an empty number sets the flag even though validation below
            // rejects it, so the flag is still set on the next valid submit. A new guest has no
            // account to update, so the flag stays clear and the guest is registered.
            if (contact.equals("") && !Preferences.getValue_String(getActivity(), "member_id").equals("")) {
                AppConstants.isGuestContactEdited = true;
            }
            // Logged-in path. The stored contact flag decides between a server update and going
            // straight to location selection.
            if (isLogged) {
                //Already Logged In
                if (ValidateMobileNumber()) {
                    // Both fields must be non-empty. An empty number fails ValidateMobileNumber
                    // first, so it gets the invalid-number dialog rather than the all-fields
                    // dialog.
                    if (!(name.equals("")) && !(contact.equals(""))) {
                        // for member
                        AppConstants.tempmobileNumber = contact;
                        if (AppConstants.isGuestContactEdited) {
                            String QueryUpdateContact = "?uid=" + AppConstants.BrandUID
                                    + "&RegisterNewUser=0";
                            AppConstants.isUpdate = true;
                            // The body mixes the entered name and number with the rest of the
                            // member record cached in AppConstants. If a put throws, the partly
                            // built object is still passed to the service.
                            JSONObject body = null;
                            try {
                                body = new JSONObject();
                                body.put("CardNumber", AppConstants.cardNumber);
                                body.put("MemberUsername", AppConstants.email);
                                body.put("MemberPassword", AppConstants.memberPassword);
                                body.put("FirstName", name);
                                body.put("LastName", AppConstants.lastName);
                                body.put("DateOfBirth", AppConstants.dateOfBirth);
                                body.put("Email", AppConstants.email);
                                body.put("IsOptOut", AppConstants.isOptOut);
                                body.put("MemberTierID", AppConstants.memberTierID);
                                body.put("MobileNumber", contact);
                                body.put("IsUsesApp", true);
                                body.put("AppType", "Android");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Navigation runs from the service callback, so the fragment switch
                            // waits until the service reports back.
                            new UpdateUserAPIService(QueryUpdateContact, body, getActivity(), result -> {
                                // Action is set to BOTTOM before every switch to LocationFragment
                                // in this listener.
                                AppConstants.Action = AppConstants.BOTTOM;

                                FragmentContainerActivity activity = (FragmentContainerActivity)
                                        getActivity();
                                activity.replaceFragment(activity, new LocationFragment(),
                                        true, FragmentContainerActivity.LOCATION);

                            }, true, false).execute();

                        } else {

                            // Without a flagged contact change, nothing is sent and the cached
                            // record is used as is.
                            AppConstants.Action = AppConstants.BOTTOM;

                            FragmentContainerActivity activity = (FragmentContainerActivity)
                                    getActivity();
                            activity.replaceFragment(activity, new LocationFragment(),
                                    true, FragmentContainerActivity.LOCATION);
                        }
                    } else {
                        DialogManager.showDialog(getActivity(), "All Fields Required",
                                "Please complete all fields to continue", false,
                                getResources().getString(R.string.ok));
                    }
                } else {
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.mobileInvalidTitle),
                            getResources().getString(R.string.mobileInvalidMSG), true,
                            getResources().getString(R.string.ok));
                }

            } else {
                //Guest

                if (ValidateMobileNumber()) {

                    if (!(name.equals("")) && !(contact.equals(""))) {
                        // A flagged edit means the user has a stored guest record, because the
                        // flags are only set here when a member_id exists. The changed details go
                        // through UpdateContactNumberAPIService with RegisterNewUser=0.
                        if ((AppConstants.isGuestContactEdited)
                                || (AppConstants.isGuestNameEdited)) {
                            // The flags are cleared before the request so a later submit does not
                            // send the same update again.
                            AppConstants.isGuestContactEdited = false;
                            AppConstants.isGuestNameEdited = false;
                            JSONObject body = CreateJSONBodyForUpdate();
                            String Query = "?UID=" + AppConstants.BrandUID + "&RegisterNewUser=" + "0";
                            new UpdateContactNumberAPIService(getActivity(), Query, body, result -> {
                                AppConstants.Action = AppConstants.BOTTOM;
                                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                                activity.replaceFragment(activity, new
                                                LocationFragment(),
                                        true, FragmentContainerActivity.LOCATION);

                            }, true, true, true).execute();
                        } else {
                            // Unflagged input that matches the cached name and number is treated
                            // as a returning guest and skips the server.
                            if ((name.equals(AppConstants.firstName)) &&
                                    (contact.equals(AppConstants.mobileNumber))) {
                                AppConstants.Action = AppConstants.BOTTOM;
                                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                                activity.replaceFragment(activity, new
                                                LocationFragment(),
                                        true, FragmentContainerActivity.LOCATION);

                            } else {

                                // Any other input registers a new guest with RegisterNewUser=2,
                                // using the generated email and random password from
                                // CreateJSONBody.
                                JSONObject body = CreateJSONBody();
                                String Query = "?UID=" + AppConstants.BrandUID + "&RegisterNewUser=" + "2";
                                new RegisterGuestUserAPIService(getActivity(), Query, body, result -> {
                                    // Call Location fragment
                                    AppConstants.Action = AppConstants.BOTTOM;
                                    FragmentContainerActivity activity = (FragmentContainerActivity)
                                            getActivity();
                                    activity.replaceFragment(activity, new
                                                    LocationFragment(),
                                            true, FragmentContainerActivity.LOCATION);

                                }, true, true).execute();
                            }
                        }
                    } else {
                        DialogManager.showDialog(getActivity(), "All Fields Required",
                                "Please complete all fields to continue", false,
                                getResources().getString(R.string.ok));
                    }
                } else {
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.mobileInvalidTitle),
                            getResources().getString(R.string.mobileInvalidMSG), true,
                            getResources().getString(R.string.ok));
                }
            }

        });

        // Opens order status directly. Unlike the order paths, it does not set AppConstants.Action
        // first.
        tv_order_status.setOnClickListener(view -> {
            //Navigate to Order Status Fragment
            FragmentContainerActivity activity = (FragmentContainerActivity)
                    getActivity();
            activity.replaceFragment(activity, new OrderStatusFragment(),
                    true, null);

        });
    }

    /**
     * Registration body for a new guest: MemberID -1, a random UUID as password, the entered name
     * and the generated guest email. The entered number is sent under AddressLine. Any exception
     * is swallowed and the object is returned partly filled.
     */
    private JSONObject CreateJSONBody() {
        JSONObject data = null;
        String email = createGuestEmail();
        try {
            data = new JSONObject();
            data.put("MemberID", -1);
            data.put("MemberPassword", UUID.randomUUID().toString());
            data.put("FirstName", txt_name.getText().toString());
            data.put("LastName", "");
            data.put("Email", email);
            data.put("ReceiptEmail", "");
            data.put("AddressLine", tv_contact.getText().toString());
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Update body for a stored guest. Identity fields come from Preferences, and only FirstName
     * and AddressLine take the entered text, with the number under AddressLine as in registration.
     * MemberTierID is a fixed string, and errors leave the object partly filled.
     */
    private JSONObject CreateJSONBodyForUpdate() {
        JSONObject data = null;
        String cardNumber = Preferences.getValue_String(getActivity(), "member_dummycardnumber");
        String Password = Preferences.getValue_String(getActivity(), "member_Password");
        String firstName = Preferences.getValue_String(getActivity(), "member_name");
        String lastname = Preferences.getValue_String(getActivity(), "member_last_name");
        String Email = Preferences.getValue_String(getActivity(), "member_email");
        String ReceiptEmail = Preferences.getValue_String(getActivity(), "member_receipt_email");
        try {
            data = new JSONObject();
            data.put("CardNumber", cardNumber);
            data.put("MemberPassword", Password);
            data.put("FirstName", txt_name.getText().toString());
            data.put("LastName", lastname);
            data.put("Email", Email);
            data.put("ReceiptEmail", ReceiptEmail);
            data.put("AddressLine", tv_contact.getText().toString());
            data.put("MemberTierID", "88");

        } catch (Exception e) {

        }
        return data;
    }

    /**
     * HHmmss turns 14:05:09 into 140509 and the day, month and year follow, then a random UUID, so
     * the address cannot be guessed from the device clock. It is empty if formatting throws.
     */
    private String createGuestEmail() {
        String datestring = "";
        String email = "";
        Calendar instance = Calendar.getInstance();
        Date time = instance.getTime();
        try {
            // Calendar.getInstance and SimpleDateFormat use the device's default time zone and
            // locale, so the date part follows local time.
            SimpleDateFormat simpleDate = new SimpleDateFormat("HHmmss-ddMMyy");
            datestring = simpleDate.format(time);
            email = "guest" + datestring + "-" + UUID.randomUUID() + "@guest.example";
        } catch (Exception e) {

        }

        return email;
    }

    /**
     * Accepts the brand test code exactly, or any 10-character entry starting with 04. For
     * example, 0412345678 passes, while 412345678 (nine characters) and 0312345678 fail. Only
     * length and prefix are checked, and empty input always fails.
     */
    private boolean ValidateMobileNumber() {
        boolean result = false;
        String mobileNumber = tv_contact.getText().toString();
        // If BrandTestCode is null, equals returns false and the length and prefix rule decides.
        if ((!mobileNumber.equals("")) && mobileNumber.equals(AppConstants.BrandTestCode)) {
            result = true;
        } else {
            if (!(mobileNumber.equals(""))
                    && (mobileNumber.length() == 10)
                    && (mobileNumber.startsWith("04"))) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Loads three fonts whose asset paths come from string resources. Any failure, such as a
     * missing asset, is swallowed.
     */
    private void setTypeface() {
        try {
            Typeface menufont=Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),getResources().getString(R.string.menufont));
            Typeface sketchfont=Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.sketchfont));
            Typeface buttonfont=Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.buttonfont));      }
        catch (Exception ignored){
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
