/*
 * Shows the signed-in member's profile as an editable form, checks the input and sends the changes
 * to the server as a JSON member record. onResume fills the fields from AppConstants and stored
 * preferences, and the Update button runs isValidate before building the payload. When SMS
 * verification is on and the mobile number has changed, the update is held back: a code is
 * requested first, and the same payload is sent only from popUpSMSView's dialog once the typed
 * code matches AppConstants.verificationCode. The birthdate field is shared by IsDefaultBirthday,
 * onDateSet and both payload builders, so the order in which they run decides which date gets
 * sent.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.User.CheckMobileForSMSVerificationAPIService;
import com.jaldenex.s8demo.APIServices.User.LoginAPIService;
import com.jaldenex.s8demo.APIServices.User.UpdateUserAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Fragments.Password.ConfirmPasswordFragment;
import com.jaldenex.s8demo.Models.CustomOnItemSelectedListener;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AgeCalculator;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the date picked in the birth-date dialog through onDateSet; onClick only acts on the
 * view with id edt_birthdate.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    private static final String DATE_PICKER_TAG = "date_picker";
    private TextView tv_changePassword, tv_AddDOB, tv_viewHeader, tv_term,
            tv_updatetext, tv_update,
            txtfirstname, txtlastname, txtemail, txtmobile, txtpostcode, txt_gender;
    private EditText edt_firstname, edt_lastname, edt_email,
            edt_phone, edt_postcode;
    /**
     * Stays null unless onActivityCreated finds the stored birthday is the 1900 default, so the
     * code that shows it depends on that case.
     */
    private DatePickerDialog datePickerDialog = null;
    /**
     * Time of the last accepted change-password tap, on the SystemClock.elapsedRealtime scale,
     * used to ignore taps less than a second apart.
     */
    private long mLastClickTime = 0;
    private Switch switch_term, switch_news;
    /**
     * Date of birth sent in both payloads: it is first copied from AppConstants.dateOfBirth by
     * IsDefaultBirthday, then replaced by onDateSet when an age of at least 18 is picked.
     */
    private String birthdate;
    private Spinner spinner1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The third argument false leaves attaching the view to the fragment framework, which adds
        // it to container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // Views are looked up first because getView() is only available once onCreateView has
        // returned, and setTypeface plus every listener below use these fields.
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();
        String showPostcode = getResources().getString(R.string.showPostcode);
        String showGender = getResources().getString(R.string.showGender);
        // The resource flags must be exactly the string "true" to show a field; any other value,
        // such as "True", hides it.
        if (showPostcode.equals("true")){
            txtpostcode.setVisibility(View.VISIBLE);
            edt_postcode.setVisibility(View.VISIBLE);
        }else{
            txtpostcode.setVisibility(View.GONE);
            edt_postcode.setVisibility(View.GONE);
        }

        if (showGender.equals("true")){
            txt_gender.setVisibility(View.VISIBLE);
            spinner1.setVisibility(View.VISIBLE);
            // The gender spinner gets a selection listener only when it is shown; the payload
            // reads the gender from AppConstants.tempgender.
            spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        }else{
            txt_gender.setVisibility(View.GONE);
            spinner1.setVisibility(View.GONE);
        }

        try {
            // The picker is created and the add-birthday link shown only when the stored birthday
            // is the 1900 default, so a member who already has a real date can't change it here.
            if (this.IsDefaultBirthday()) {
                final Calendar calendar = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog
                        .setAccentColor(getResources().getColor(
                                R.color.brand_theme_color));
                if (savedInstanceState != null) {
                    // After a configuration change the fragment manager restores a shown picker
                    // under DATE_PICKER_TAG, still pointing at the old listener, so it is pointed
                    // back at this fragment.
                    DatePickerDialog dpd = (DatePickerDialog) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag(DATE_PICKER_TAG);
                    if (dpd != null) {
                        dpd.setOnDateSetListener(this);
                    }
                }
                tv_AddDOB.setVisibility(View.VISIBLE);
            } else
                tv_AddDOB.setVisibility(View.GONE);
        } catch (Exception ex) {
            // Any failure while setting up the picker is logged and the link's visibility is left
            // as it was.
            if (ex != null)
                Log.d("ex",ex.getMessage());
        }

        tv_term.setOnClickListener(view -> {
            Log.d("Robin","i did it i clicked a tjinh");
            Intent termsPolicyIntent = new Intent(Intent.ACTION_VIEW);
            // Opens the brand's terms URL in whatever app handles ACTION_VIEW for it.
            termsPolicyIntent
                    .setData(Uri.parse(getActivity().getString(R.string.brand_TandC_url)));
            Objects.requireNonNull(getActivity()).startActivity(termsPolicyIntent);
        });

        tv_changePassword.setOnClickListener(view -> {
            // Debounce: a second tap within 1000 ms of the last accepted one is dropped, so quick
            // double taps push only one ConfirmPasswordFragment.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The cast assumes this fragment is hosted by FragmentContainerActivity; the true
            // argument is passed on to its replaceFragment.
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.replaceFragment(activity, new ConfirmPasswordFragment(), true, null);
        });

        tv_AddDOB.setOnClickListener(view -> {
            // This link is visible only when datePickerDialog was built in the default-birthday
            // branch above, so the field is set here.
            datePickerDialog.vibrate(false);
            final Calendar calendar = Calendar.getInstance();
            int yearToday = calendar.get(Calendar.YEAR);
            int monthToday = calendar.get(Calendar.MONTH);
            int dayToday = calendar.get(Calendar.DAY_OF_MONTH);
            // Limits the years to 1900 through the current year, and setMaxDate below blocks days
            // after now within this year.
            datePickerDialog.setYearRange(1900, yearToday);
            try {
                final Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(System.currentTimeMillis());
                datePickerDialog.setMaxDate(calendar1);

            } catch (Exception ex) {
            }
            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
            datePickerDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                    DATE_PICKER_TAG);
        });

        tv_update.setOnClickListener(view -> {
            // isValidate shows its own error dialog, so a false result just ends the tap.
            if (isValidate()) {
                // Takes the SMS path only when verification is turned on and the typed number
                // differs from the stored one; an unchanged number is saved at once.
                if (AppConstants.isUsingSMSVerification && !AppConstants.mobileNumber.equals(edt_phone.getText().toString())) {
                    // Clearing the expected code first means an earlier code can't pass the check
                    // in the dialog, because the dialog rejects empty input.
                    AppConstants.verificationCode="";
                    String query = "?mobile=" + edt_phone.getText().toString() + "&UID="
                            + AppConstants.BrandUID;
                    // The SMS dialog opens only from this callback, so it appears after the check
                    // request has finished.
                    new CheckMobileForSMSVerificationAPIService(getActivity(), query, result -> popUpSMSView(), true).execute();
                } else {

                    JSONObject Member_RequestJsonObject = null;
                    boolean status = false;
                    // The switch records consent to news, while the server field is an opt-out
                    // flag, so the value is inverted: a checked switch sends IsOptOut false.
                    status = !switch_news.isChecked();
                    try {
                        String postCode = "";
                        if (!edt_postcode.getText().equals(null)) {
                            postCode = edt_postcode.getText().toString();
                        }
                        Member_RequestJsonObject = new JSONObject();
                        // Card number, password and tier come from AppConstants rather than from
                        // the form, so they go back to the server unchanged.
                        Member_RequestJsonObject.put("CardNumber",
                                AppConstants.cardNumber);
                        Member_RequestJsonObject.put("MemberUsername", edt_email
                                .getText().toString());
                        Member_RequestJsonObject.put("MemberPassword",
                                AppConstants.memberPassword);
                        Member_RequestJsonObject.put("FirstName", edt_firstname
                                .getText().toString());
                        Member_RequestJsonObject.put("LastName", edt_lastname
                                .getText().toString());
                        // Sends either the stored date copied by IsDefaultBirthday or the one
                        // picked in onDateSet, depending on which ran last.
                        Member_RequestJsonObject.put("DateOfBirth", birthdate);
                        Member_RequestJsonObject.put("Email", edt_email.getText()
                                .toString());
                        Member_RequestJsonObject.put("IsOptOut", status);
                        Member_RequestJsonObject.put("MobileNumber", edt_phone
                                .getText().toString());
                        Member_RequestJsonObject.put("AddressPostCode", postCode);
                        Member_RequestJsonObject.put("Gender", AppConstants.tempgender);
                        Member_RequestJsonObject.put("MemberTierID", AppConstants.memberTierID);
                        Member_RequestJsonObject.put("IsUsesApp",true);
                        Member_RequestJsonObject.put("AppType", "Android");
                        Member_RequestJsonObject.put("IsMobileAuthenticated",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String strQuery = "?uid=" + AppConstants.BrandUID;
                    // RegisterNewUser=0 together with AppConstants.isUpdate marks this as an edit
                    // of an existing member rather than a sign-up.
                    strQuery = strQuery + "&RegisterNewUser=0";
                    AppConstants.isUpdate = true;
                    new UpdateUserAPIService(strQuery, Member_RequestJsonObject, getActivity(), result -> {
                        // IsDefaultBirthday also copies AppConstants.dateOfBirth back into
                        // birthdate, so the link and the field are refreshed from whatever the
                        // stored value is when the call ends.
                        if (IsDefaultBirthday()) {
                            tv_AddDOB.setVisibility(View.VISIBLE);
                        } else {
                            tv_AddDOB.setVisibility(View.GONE);
                        }
                    }, true, true).execute();
                }
            }
        });

        // Only warns about a missing connection; the listeners above stay active either way.
        if (!(AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity())))) {
            DialogManager.showDialog(getActivity(),
                    getResources().getString(R.string.internet_title),
                    getResources().getString(R.string.internet_msg), false,
                    getResources().getString(R.string.dismiss));
        }
    }

    /**
     * Seconds left before a new code may be requested. It is static, so it is shared by every
     * instance and survives closing the dialog; it starts at 60, so resending stays blocked until
     * the first countdown finishes.
     */
    private static int remainingWaitTime = 60;
    /**
     * Holds the latest countdown; each new one replaces the reference without cancelling the
     * previous one.
     */
    CountDownTimer timer;
    /**
     * Builds a dialog that can't be cancelled, where the member types the SMS code. It starts a
     * 60-second lock on resending, and if the code matches it sends the same update payload as the
     * direct path.
     */
    private void popUpSMSView() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is passed because an AlertDialog sets its own layout parameters for the
        // view given to setView.
        View dialogView = inflater.inflate(R.layout.sms_verification_popup_dialog, null);
        alertDialog.setView(dialogView);
        TextView txt1 = dialogView.findViewById(R.id.txt1);
        TextView txt2 = dialogView.findViewById(R.id.txt2);
        TextView txt3 = dialogView.findViewById(R.id.txt3);
        final TextView txt4 = dialogView.findViewById(R.id.txt4);
        EditText edt_verificationcode = dialogView.findViewById(R.id.edt_verificationcode);
        TextView tv_update = dialogView.findViewById(R.id.tv_update);
        TextView btn_dismiss = dialogView.findViewById(R.id.btn_dismiss);

        Typeface font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.fontheader));
        Typeface appfont = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.appfont));

        txt1.setTypeface(font);
        txt2.setTypeface(appfont);
        txt3.setTypeface(appfont);
        txt4.setTypeface(appfont);
        tv_update.setTypeface(appfont);
        edt_verificationcode.setTypeface(appfont);
        btn_dismiss.setTypeface(font);

        // Created before the listeners are added so the update callback and the dismiss button can
        // close this same dialog.
        final AlertDialog dialog = alertDialog.create();


        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the shared countdown is above zero, taps on the resend text do nothing.
                if (remainingWaitTime > 0){
                    return;
                }

                timer = new CountDownTimer(60000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down, so 59,500 ms left gives 59 and the label
                        // reads "Resend Code (59)".
                        final int seconds = (int) (millisUntilFinished / 1000);
                        remainingWaitTime = seconds;
                        // The label update is posted to the Looper of the current thread instead
                        // of being applied straight away.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                txt4.setText("Resend Code (" + String.valueOf(seconds) + ")");
                            }
                        });
                    }

                    public void onFinish() {
                        // the last tick never reports zero, so unlock resending here
                        remainingWaitTime = 0;
                        txt4.setText("Resend Code");
                    }
                }.start();

                // Clears the expected code before asking for a new one, as on the first request;
                // the empty callback leaves the dialog open for the new code.
                AppConstants.verificationCode="";
                String query = "?mobile=" + edt_phone.getText().toString() + "&UID="
                        + AppConstants.BrandUID;
                new CheckMobileForSMSVerificationAPIService(getActivity(), query, result -> {

                }, true).execute();

            }
        });

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputCode = edt_verificationcode.getText().toString();
                // An empty entry never matches, even when the expected code is an empty string.
                if (!inputCode.isEmpty() && AppConstants.verificationCode.equals(inputCode)) {
                    JSONObject Member_RequestJsonObject=null;
                    boolean status =false;
                    status = !switch_news.isChecked();
                    try {
                        String postCode = "";
                        if (!edt_postcode.getText().equals(null)){
                            postCode = edt_postcode.getText().toString();
                        }
                        // Carries the same fields as the direct update path (only the key order
                        // differs), so a field added or changed in one must be changed in the
                        // other.
                        Member_RequestJsonObject = new JSONObject();
                        Member_RequestJsonObject.put("CardNumber", AppConstants.cardNumber);
                        Member_RequestJsonObject.put("MemberUsername", edt_email.getText().toString());
                        Member_RequestJsonObject.put("MemberPassword", AppConstants.memberPassword);
                        Member_RequestJsonObject.put("FirstName", edt_firstname.getText().toString());
                        Member_RequestJsonObject.put("LastName", edt_lastname.getText().toString());
                        Member_RequestJsonObject.put("DateOfBirth", birthdate);
                        Member_RequestJsonObject.put("Email", edt_email.getText().toString());
                        Member_RequestJsonObject.put("IsOptOut", status);
                        Member_RequestJsonObject.put("MemberTierID", AppConstants.memberTierID);
                        Member_RequestJsonObject.put("MobileNumber", edt_phone.getText().toString());
                        Member_RequestJsonObject.put("AddressPostCode", postCode);
                        Member_RequestJsonObject.put("Gender", AppConstants.tempgender);
                        Member_RequestJsonObject.put("IsUsesApp", true);
                        Member_RequestJsonObject.put("AppType", "Android");
                        Member_RequestJsonObject.put("IsMobileAuthenticated", true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String strQuery ="?uid=" + AppConstants.BrandUID;
                    strQuery =strQuery + "&RegisterNewUser=0";
                    AppConstants.isUpdate=true;
                    new UpdateUserAPIService(strQuery, Member_RequestJsonObject,getActivity(), result -> {
                        if (IsDefaultBirthday()) {
                            tv_AddDOB.setVisibility(View.VISIBLE);
                        }else{
                            tv_AddDOB.setVisibility(View.GONE);
                        }
                        // The dialog closes only in the success callback, so it stays open while
                        // the request runs.
                        dialog.dismiss();
                    }, true, true).execute();
                }else{
                    // On a wrong code the verification dialog stays open and a second dialog
                    // explains the mismatch.
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.codeNotMatchTitle),
                            getResources().getString(R.string.codeNotMatchMessage), true, getResources().getString(R.string.codeNotMatchBtn));
                }

            }
        });

        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

        // Starts the first lock as soon as the dialog opens, so resending is possible only after
        // onFinish sets the count to zero, about 60 seconds later.
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                final int seconds = (int) (millisUntilFinished / 1000);
                remainingWaitTime = seconds;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        txt4.setText("Resend Code (" + String.valueOf(seconds) + ")");
                    }
                });
            }

            public void onFinish() {
                // the last tick never reports zero, so unlock resending here
                remainingWaitTime = 0;
                txt4.setText("Resend Code");
            }
        }.start();
    }


    /**
     * Returns true only when AppConstants.dateOfBirth parses with the 'T' pattern and equals 1
     * January 1900 parsed in the same default time zone. A parse error or any other exception
     * gives false. As a side effect it copies the stored value into birthdate.
     */
    private boolean IsDefaultBirthday() {
        boolean isBirthdayDefault = false;
        try {

            // Assigned before parsing, so birthdate gets the raw stored string even when it can't
            // be parsed.
            birthdate = AppConstants.dateOfBirth;
            String memberdob = AppConstants.dateOfBirth;
            DateFormat dob_format = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
            Date date_dob = null;
            DateFormat defaultDate = new SimpleDateFormat("dd/MM/yyyy");
            Date defaultDOB = null;
            try {

                date_dob = dob_format.parse(memberdob);
                defaultDOB = defaultDate.parse("01/01/1900");
                if (date_dob.equals(defaultDOB)) {
                    isBirthdayDefault = true;
                } else {
                    isBirthdayDefault = false;
                }
            } catch (ParseException e) {
                isBirthdayDefault = false;
            }
        } catch (Exception e) {
            isBirthdayDefault = false;

        }
        return isBirthdayDefault;
    }

    /**
     * Opens the birth-date picker with the same limits as the add-birthday link, and needs
     * datePickerDialog to have been built in onActivityCreated.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edt_birthdate) {
            Log.e("TAG", "click on birthdate");

            datePickerDialog.vibrate(false);
            final Calendar calendar = Calendar.getInstance();
            int yearToday = calendar.get(Calendar.YEAR);
            int monthToday = calendar.get(Calendar.MONTH);
            int dayToday = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog.setYearRange(1900, yearToday);
            try {
                final Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(System.currentTimeMillis());
                datePickerDialog.setMaxDate(calendar1);

            } catch (Exception ex) {
            }
            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
            datePickerDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                    DATE_PICKER_TAG);
        }

    }

    /**
     * The picker's month is zero-based: year 1990, monthOfYear 4, day 7 shows "1990-5-7" and sets
     * birthdate to "1990-5-7T00:00:00", with no zero padding.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        int age = AgeCalculator.calculateAge(
                new GregorianCalendar(year, monthOfYear, dayOfMonth)
                        .getTime());
        // An age under 18 shows a dialog and keeps both the link text and birthdate as they were,
        // so the earlier date is what gets sent.
        if (age < 18) {
            DialogManager
                    .showDialog(
                            getActivity(),
                            getResources().getString(
                                    R.string.customerDOBMissingTitle),
                            "You need to be at least 18 to register.",
                            true,
                            getResources().getString(
                                    R.string.customerDOBMissingButton));
        } else {
            tv_AddDOB.setText(year + "-" + (monthOfYear + 1)
                    + "-" + dayOfMonth);
            birthdate = year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth
                    + "T00:00:00";
        }
    }

    /**
     * Binds the form views from this fragment's layout. The change-password link is the view with
     * id tv_forgot.
     */
    private void initView() {

        tv_changePassword = getView().findViewById(R.id.tv_forgot);
        tv_AddDOB = getView().findViewById(R.id.tv_AddBirthday);
        tv_updatetext = getView().findViewById(R.id.tv_updatetext);
        tv_update = getView().findViewById(R.id.tv_Update);
        tv_term = getView().findViewById(R.id.tv_term);
        edt_email = getView().findViewById(R.id.edt_email);
        edt_lastname = getView().findViewById(R.id.edt_lastname);
        edt_firstname = getView().findViewById(R.id.edt_firstname);
        switch_term = getView().findViewById(R.id.switch_term);
        switch_news = getView().findViewById(R.id.switch_news);
        edt_phone = getView().findViewById(R.id.edt_phone);
        edt_postcode = getView().findViewById(R.id.edt_postcode);
        txtfirstname = getView().findViewById(R.id.txtfirstname);
        txtlastname = getView().findViewById(R.id.txtlastname);
        txtemail = getView().findViewById(R.id.txtemail);
        txtmobile = getView().findViewById(R.id.txtmobile);
        txtpostcode = getView().findViewById(R.id.txtpostcode);
        txt_gender = getView().findViewById(R.id.txtgender);


        spinner1 = getView().findViewById(R.id.spinner1);

        // The header lives in the host activity's layout, not in this fragment's, and is cleared
        // so this screen shows no title.
        tv_viewHeader = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        tv_viewHeader.setText("");

    }

    /**
     * Labels, fields and the gender caption use the app font; the update text, update button,
     * change-password link and add-birthday link use the header font.
     */
    private void setTypeface() {
        Typeface appfont = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.appfont));
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.fontheader));

        edt_email.setTypeface(appfont);
        edt_lastname.setTypeface(appfont);
        edt_firstname.setTypeface(appfont);
        edt_phone.setTypeface(appfont);
        edt_postcode.setTypeface(appfont);
        tv_updatetext.setTypeface(font);
        tv_changePassword.setTypeface(font);
        tv_AddDOB.setTypeface(font);
        tv_update.setTypeface(font);
        txtfirstname.setTypeface(appfont);
        txtlastname.setTypeface(appfont);
        txtemail.setTypeface(appfont);
        txtmobile.setTypeface(appfont);
        txtpostcode.setTypeface(appfont);
        txt_gender.setTypeface(appfont);

    }

    /**
     * Checks in order (required fields, then the mobile number, then acceptance of the terms) and
     * stops at the first failure, so one tap shows at most one dialog. Postcode and gender are not
     * required.
     */
    private boolean isValidate() {
        boolean isValidate = true;
        if (edt_firstname.getText().toString().equals("")
                || edt_lastname.getText().toString().equals("")
                || edt_email.getText().toString().equals("")
                || edt_phone.getText().toString().equals("")) {
            isValidate = false;
            DialogManager.showDialog(getActivity(),
                    getResources().getString(R.string.allFieldsReqTitle), getResources()
                            .getString(R.string.allFieldsReqMessage), true, getResources()
                            .getString(R.string.allFieldsReqButton));
        } else {
            isValidate = true;
            if (!ValidateMobileNumber()) {
                isValidate = false;
                DialogManager.showDialog(getActivity(),
                        getResources().getString(R.string.mobileInvalidTitle),
                        getResources()
                                .getString(
                                        R.string.mobileInvalidMSG),
                        true,
                        getResources().getString(R.string.ok));
            } else if (switch_term.isChecked() == false) {

                DialogManager.showDialog(getActivity(),
                        getResources().getString(R.string.termsandconditionstitle), getResources()
                                .getString(R.string.accept_tandc), true, getResources()
                                .getString(R.string.allFieldsReqButton));

                isValidate = false;

            }
        }

        return isValidate;
    }

    /**
     * Accepts the brand's test code as it is; otherwise the number needs exactly 10 characters
     * starting with "04". For example "0412345678" passes, while "0212345678" and the
     * nine-character "412345678" fail. Any exception counts as invalid.
     */
    private boolean ValidateMobileNumber() {
        try {
            if (edt_phone.getText().toString()
                    .equals(AppConstants.BrandTestCode)) {
                return true;
            } else {
                if (edt_phone.getText().length() == 10) {
                    return edt_phone.getText().toString()
                            .startsWith("04");
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // The flag is cleared before the request so the re-login runs once per successful reset,
        // even if the fragment resumes again.
        if(AppConstants.isPasswordResetSuccessful){
            AppConstants.isPasswordResetSuccessful = false;
            String query = "?UID=" + AppConstants.BrandUID;
            // The stored credentials are URL-encoded so characters such as '&' or '=' don't break
            // the query string.
            query =query + "&Username=" + Uri.encode(Preferences.getValue_String( getActivity(), "username"));
            query = query+ "&Password="+Uri.encode(Preferences.getValue_String(getActivity(), "password"));
            LoginAPIService loginAPIService = new LoginAPIService(getActivity(), query, false, result -> {
                // Once the login call returns, this fragment is popped from the back stack.
                getFragmentManager().popBackStack();
            }, true,  false, null);
            loginAPIService.execute();
        }

        boolean isProfileFragment = getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment;
        // Runs on every resume, so anything typed but not saved is replaced by the values in
        // AppConstants.
        edt_firstname.setText(AppConstants.firstName);
        edt_lastname.setText(AppConstants.lastName);
        edt_email.setText(AppConstants.email);
        edt_phone.setText(AppConstants.mobileNumber);
        edt_postcode.setText(AppConstants.postcode);

        // Gender is read from preferences on each resume, and AppConstants.gender is overwritten
        // with it.
        AppConstants.gender = Preferences.getValue_String( getActivity(), "member_gender");

        // Empty selects item 0, "true" in any of the listed cases selects item 2 and "false"
        // selects item 1; any other string leaves the spinner where it was.
        switch (AppConstants.gender) {
            case "":
                spinner1.setSelection(0);
                break;
            case "true":
            case "True":
            case "TRUE":
                spinner1.setSelection(2);
                break;
            case "false":
            case "False":
            case "FALSE":
                spinner1.setSelection(1);
                break;
        }

        switch_term.setChecked(true);

        // Only the exact lowercase "true" turns the news switch off; any other value turns it on.
        if ((AppConstants.isOptOut).equals("true")){
            switch_news.setChecked(false);
        }else{
            switch_news.setChecked(true);;
        }

    }
}
