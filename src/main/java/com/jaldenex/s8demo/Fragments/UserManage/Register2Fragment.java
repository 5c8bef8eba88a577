/*
 * Drives the second step of member registration: it collects name, email, mobile, password, birth
 * date and two consent switches, checks them locally, then asks the server whether the email is
 * taken before creating the member. A tap on the register button passes a double-tap guard,
 * isValidate, a network check and CheckEmailExistsAPIService, then branches on
 * AppConstants.RegisterAction and AppConstants.isUsingSMSVerification. It either calls
 * RegisterAPIService at once or opens popUpSMSView, which registers only after the typed code
 * matches. Shared state lives in AppConstants static flags and the static remainingWaitTime. The
 * birthdate field is filled only by onDateSet, and initView must run before setTypeface and the
 * listeners because they use the fields it sets.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.User.CheckEmailExistsAPIService;
import com.jaldenex.s8demo.APIServices.User.CheckMobileForSMSVerificationAPIService;
import com.jaldenex.s8demo.APIServices.User.RegisterAPIService;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AgeCalculator;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the birth date field and as the date picker's callback, so
 * both events arrive at methods of this fragment.
 */
public class Register2Fragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private EditText edt_email, edt_phone, edt_lastname, edt_firstname, edt_password, edt_confirmpassword;
    private TextView edt_birthdate, tv_birthdate, tv_headersmall, tv_viewHeader;
    private Switch switch_term;
    private Switch sw_news;
    private TextView tv_text;
    private TextView tv_update;
    private TextView tv_term, tv_latest;

    private TextView tv_lastname, tv_firstname, tv_phn, tv_email, tv_password, tv_confirmpassword;
    private ImageView ic_faq;
    /**
     * Built once in onActivityCreated and reused for every tap on the birth date field, so
     * settings applied in onClick stay on the same dialog instance.
     */
    private DatePickerDialog datePickerDialog = null;
    private static final String DATE_PICKER_TAG = "date_picker";
    /**
     * Null until a date of birth that passes the age check is picked; holds the value sent as
     * DateOfBirth, such as "1990-3-5T00:00:00".
     */
    private String birthdate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to come first: setTypeface and every listener below dereference the view
        // fields it assigns.
        initView();
        setTypeface();

        // Opens the brand terms URL in whatever app handles ACTION_VIEW, and only when a URL is
        // configured.
        tv_term.setOnClickListener(v -> {
            Log.d("Juniper", "i did it i clicked a tjinh");

            if (!(AppConstants.BrandTAndCURL.isEmpty() || AppConstants.BrandTAndCURL.equals(""))) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(AppConstants.BrandTAndCURL));
                Objects.requireNonNull(getActivity()).startActivity(i);
            }
        });


        tv_update.setOnClickListener(v -> {
            // Ignores taps less than 2000 ms apart so one registration cannot be sent twice; for
            // example, taps at 10,000 ms and 11,500 ms of elapsed time differ by 1,500 ms, so the
            // second returns. elapsedRealtime is used because it does not jump when the wall clock
            // is changed.
            if (SystemClock.elapsedRealtime() - mLastClickTimeForRegister < 2000) {
                return;
            }
            mLastClickTimeForRegister = SystemClock.elapsedRealtime();

            // isValidate shows its own dialog on the first failing rule, so a false result needs
            // no further handling here.
            if (isValidate()) {

                // Stops before any request when there is no connection and shows the internet
                // dialog instead.
                if (!AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title), getResources().getString(R.string.internet_msg), true, getResources().getString(R.string.dismiss));
                    return;
                }

                // Cleared before the check so that the callback does not read a result left by an
                // earlier check.
                AppConstants.isEmailInUse = false;
                String emailCheckQuery = "?UID=" + AppConstants.BrandUID + "&Email=" + Uri.encode(edt_email.getText().toString());
                CheckEmailExistsAPIService cpn = new CheckEmailExistsAPIService(getActivity(), emailCheckQuery, result -> {
                    if (AppConstants.isEmailInUse) {
                        DialogManager.showDialog(getActivity(), getResources().getString(R.string.emailExistTitle), getResources().getString(R.string.emailExistMessage), true, getResources().getString(R.string.emailExistBtn));
                    } else {
                        // "WITHOUT_CARD" registers a plain member with an empty card number; any
                        // other value registers against the loyalty card held in
                        // AppConstants.CARD.
                        if (AppConstants.RegisterAction.equals("WITHOUT_CARD")) {
                            /*-----------------------   register with no loyalty scheme ---------------------------------*/
                            if (AppConstants.isUsingSMSVerification) {
                                // Cleared before a new code is requested, so an earlier code
                                // cannot match what the user types in the popup.
                                AppConstants.verificationCode = "";
                                String qry = "?mobile=" + edt_phone.getText().toString() + "&UID=" + AppConstants.BrandUID;
                                // Type 2 tells popUpSMSView to build the no-card payload with
                                // RegisterNewUser=2 once the code matches.
                                CheckMobileForSMSVerificationAPIService cmsms = new CheckMobileForSMSVerificationAPIService(getActivity(), qry, result1 -> popUpSMSView(2), true);
                                cmsms.execute();
                            } else {
                                // Without SMS verification the member is registered straight away;
                                // a JSONException is only logged, and whatever jsonObj holds at
                                // that point is still sent.
                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject();
                                    jsonObj.put("MemberID", "-1");
                                    jsonObj.put("CardNumber", "");

                                    jsonObj.put("MemberUsername", edt_email.getText().toString());
                                    jsonObj.put("MemberPassword", edt_password.getText().toString());

                                    jsonObj.put("FirstName", edt_firstname.getText().toString());
                                    jsonObj.put("LastName", edt_lastname.getText().toString());
                                    jsonObj.put("DateOfBirth", birthdate);
                                    jsonObj.put("MobileNumber", edt_phone.getText().toString());
                                    jsonObj.put("Email", edt_email.getText().toString());
                                    // The switch asks whether the user wants news, so its value is
                                    // inverted to fill the server's opt-out flag.
                                    jsonObj.put("IsOptOut", !sw_news.isChecked());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String uid = "?UID=" + AppConstants.BrandUID;
                                // RegisterNewUser=2 marks a registration without a card, and
                                // RegisterNewUser=1 a registration with a card.
                                uid = uid + "&RegisterNewUser=2";

                                // The result callback is empty, so anything that happens after the
                                // request is left to RegisterAPIService itself.
                                new RegisterAPIService(uid, jsonObj, getActivity(), result2 -> {
                                }, true).execute();

                            }

                        } else {
                            /*-----------------------   register with loyalty scheme ---------------------------------*/
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject();
                                jsonObj.put("MemberID", "-1");
                                // Card number and verification code are read from AppConstants,
                                // where they must already be set before this fragment's register
                                // button is used.
                                jsonObj.put("CardNumber", AppConstants.CARD);
                                jsonObj.put("VerificationCode", AppConstants.CODE);
                                jsonObj.put("MemberUsername", edt_email.getText().toString());
                                jsonObj.put("MemberPassword", edt_password.getText().toString());

                                jsonObj.put("FirstName", edt_firstname.getText().toString());
                                jsonObj.put("LastName", edt_lastname.getText().toString());
                                jsonObj.put("DateOfBirth", birthdate);
                                jsonObj.put("MobileNumber", edt_phone.getText().toString());
                                jsonObj.put("Email", edt_email.getText().toString());
                                jsonObj.put("IsOptOut", !sw_news.isChecked());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Read from stored preferences; without SMS verification it decides
                            // whether a card registration is sent at all.
                            String CardNumber = Preferences.getValue_String(getActivity(), "member_dummycardnumber");


                            if (AppConstants.isUsingSMSVerification) {
                                AppConstants.verificationCode = "";
                                String qry = "?mobile=" + edt_phone.getText().toString() + "&UID=" + AppConstants.BrandUID;
                                CheckMobileForSMSVerificationAPIService cmsms = new CheckMobileForSMSVerificationAPIService(getActivity(), qry, result1 -> {
                                    popUpSMSView(1);
                                }, true);
                                cmsms.execute();
                            } else {

                                // Only a null or blank stored card number leads to a registration
                                // request on this path; any other value sends nothing.
                                if (CardNumber == null || CardNumber.trim().isEmpty()) {
                                    String uid = "?UID=" + AppConstants.BrandUID;
                                    uid = uid + "&RegisterNewUser=1";
                                    new RegisterAPIService(uid, jsonObj, getActivity(), result1 -> {
                                    }, true).execute();
                                }

                            }
                        }
                    }
                }, true);
                cpn.execute();
            }

        });

        // The picker opens on today's date by default, and onClick later limits its year range and
        // maximum date.
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setAccentColor(getResources().getColor(R.color.brand_theme_color));

        // After recreation the fragment manager restores a picker that was open, but not its
        // listener, so the listener is attached again or the chosen date would be lost.
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag(DATE_PICKER_TAG);
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }
        }
    }

    /**
     * Holds the most recently started countdown; both the popup and the resend link store their
     * timer here.
     */
    CountDownTimer timer;
    /**
     * Static, so the countdown state is shared by every instance of this fragment and survives the
     * fragment being recreated; a positive value blocks resending.
     */
    private static int remainingWaitTime = 60;

    /**
     * Shows a non-cancelable dialog for the SMS code; type 1 registers with the loyalty card and
     * RegisterNewUser=1, any other value registers without a card and with RegisterNewUser=2. A
     * 60-second countdown starts as soon as the dialog is shown.
     */
    private void popUpSMSView(int type) {
        final AlertDialog.Builder dialogBuilderSms = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through the dismiss button or a matching code.
        dialogBuilderSms.setCancelable(false);
        LayoutInflater inflaterSms = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layoutView = inflaterSms.inflate(R.layout.sms_verification_popup_dialog, null);
        dialogBuilderSms.setView(layoutView);


        final TextView txt1 = layoutView.findViewById(R.id.txt1);
        final TextView txt2 = layoutView.findViewById(R.id.txt2);
        final TextView txt3 = layoutView.findViewById(R.id.txt3);
        final TextView txt4 = layoutView.findViewById(R.id.txt4);

        final EditText edt_verificationcode = layoutView.findViewById(R.id.edt_verificationcode);
        final TextView updateButton = layoutView.findViewById(R.id.tv_update);
        final TextView dismissButton = layoutView.findViewById(R.id.btn_dismiss);

        // Applies the same header and body fonts as the main form so the popup matches it.
        Typeface fontHead = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.fontheader));
        Typeface fontstr = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.appfont));
        txt1.setTypeface(fontHead);
        txt2.setTypeface(fontstr);
        txt3.setTypeface(fontstr);
        txt4.setTypeface(fontstr);
        updateButton.setTypeface(fontstr);
        edt_verificationcode.setTypeface(fontstr);
        dismissButton.setTypeface(fontHead);
        // The dialog is created before the listeners so that they can capture it and dismiss it.
        final AlertDialog dialog = dialogBuilderSms.create();
        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                // Resending is allowed only after the countdown reaches zero, whether through a
                // tick or through onFinish.
                if (remainingWaitTime > 0) return;

                // Restarts the same 60 s countdown, ticking once per second, before requesting a
                // new code.
                timer = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 59,999 ms left shows as 59 seconds.
                        final int secondLeft = (int) (millisUntilFinished / 1000);
                        remainingWaitTime = secondLeft;
                        // A Handler created with no arguments posts to the current thread's
                        // looper, so the label update runs just after this tick returns.
                        new Handler().post(new Runnable() {
                            public void run() {
                                txt4.setText("Resend Code (" + String.valueOf(secondLeft) + ")");
                            }
                        });
                    }

                    public void onFinish() {
                        // the last tick need not report zero, so unlock resending here
                        remainingWaitTime = 0;
                        txt4.setText("Resend Code");
                    }
                }.start();

                // Clears the stored code and requests a new SMS for the same mobile; the empty
                // callback means the popup stays open waiting for the new code.
                AppConstants.verificationCode = "";
                String qry = "?mobile=" + edt_phone.getText().toString() + "&UID=" + AppConstants.BrandUID;
                CheckMobileForSMSVerificationAPIService cmsms = new CheckMobileForSMSVerificationAPIService(getActivity(), qry, result -> {
                }, true);
                cmsms.execute();
            }
        });


        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String codeStr = edt_verificationcode.getText().toString();
                // An empty entry is rejected first, so it cannot match a stored code that was
                // cleared to "" and not yet filled.
                if (!codeStr.isEmpty() && AppConstants.verificationCode.equals(codeStr)) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        String uid = "?UID=" + AppConstants.BrandUID;
                        // Type 1 carries the card number and card verification code; the other
                        // branch sends an empty card number.
                        if (type == 1) {
                            jsonObj.put("MemberID", "-1");
                            jsonObj.put("CardNumber", AppConstants.CARD);
                            jsonObj.put("VerificationCode", AppConstants.CODE);

                            jsonObj.put("MemberUsername", edt_email.getText().toString());
                            jsonObj.put("MemberPassword", edt_password.getText().toString());

                            jsonObj.put("FirstName", edt_firstname.getText().toString());
                            jsonObj.put("LastName", edt_lastname.getText().toString());
                            jsonObj.put("DateOfBirth", birthdate);
                            jsonObj.put("MobileNumber", edt_phone.getText().toString());
                            jsonObj.put("Email", edt_email.getText().toString());
                            jsonObj.put("IsOptOut", !sw_news.isChecked());
                            // These three flags go only into the SMS-verified payloads, which
                            // tells the server that the mobile number was confirmed.
                            jsonObj.put("isUsesApp", true);
                            jsonObj.put("appType", "Android");
                            jsonObj.put("IsMobileAuthenticated", true);
                            uid = uid + "&RegisterNewUser=1";
                        } else {
                            jsonObj.put("MemberID", "-1");
                            jsonObj.put("CardNumber", "");

                            jsonObj.put("MemberUsername", edt_email.getText().toString());
                            jsonObj.put("MemberPassword", edt_password.getText().toString());

                            jsonObj.put("FirstName", edt_firstname.getText().toString());
                            jsonObj.put("LastName", edt_lastname.getText().toString());
                            jsonObj.put("DateOfBirth", birthdate);
                            jsonObj.put("MobileNumber", edt_phone.getText().toString());
                            jsonObj.put("Email", edt_email.getText().toString());
                            jsonObj.put("IsOptOut", !sw_news.isChecked());
                            jsonObj.put("isUsesApp", true);
                            jsonObj.put("appType", "Android");
                            jsonObj.put("IsMobileAuthenticated", true);

                            uid = uid + "&RegisterNewUser=2";
                        }

                        // Registration is sent before the dialog closes; a JSONException skips
                        // both the request and the dismiss, so the dialog stays open.
                        new RegisterAPIService(uid, jsonObj, getActivity(), result -> {
                        }, true).execute();
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A wrong or empty code leaves the popup open so the user can try again or
                    // resend.
                    DialogManager.showDialog(getActivity(),
                            getResources().getString(R.string.codeNotMatchTitle),
                            getResources().getString(R.string.codeNotMatchMessage),
                            true,
                            getResources().getString(R.string.codeNotMatchBtn));
                }
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Starts the first countdown when the popup opens, so the resend link stays locked for the
        // first 60 seconds.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                final int secondLeft = (int) (millisUntilFinished / 1000);
                remainingWaitTime = secondLeft;
                new Handler().post(new Runnable() {
                    public void run() {
                        txt4.setText("Resend Code (" + String.valueOf(secondLeft) + ")");
                    }
                });
            }

            public void onFinish() {
                // the last tick need not report zero, so unlock resending here
                remainingWaitTime = 0;
                txt4.setText("Resend Code");
            }
        }.start();
    }

    /**
     * Form fields come from this fragment's view, which exists by now because onActivityCreated
     * runs after onCreateView.
     */
    private void initView() {
        tv_text = Objects.requireNonNull(getView()).findViewById(R.id.tv_text);
        tv_headersmall = Objects.requireNonNull(getView()).findViewById(R.id.tv_headersmall);
        tv_term = getView().findViewById(R.id.tv_term);
        tv_latest = getView().findViewById(R.id.tv_latest);
        tv_update = getView().findViewById(R.id.tv_update);

        edt_email = getView().findViewById(R.id.edt_email);
        edt_phone = getView().findViewById(R.id.edit_phone);
        edt_lastname = getView().findViewById(R.id.edt_lastname);
        edt_firstname = getView().findViewById(R.id.edt_firstname);
        edt_password = getView().findViewById(R.id.edt_password);
        edt_confirmpassword = getView().findViewById(R.id.edt_confirmpassword);
        edt_birthdate = getView().findViewById(R.id.edt_birthdate);
        switch_term = getView().findViewById(R.id.switch_term);
        sw_news = getView().findViewById(R.id.sw_news);
        // The header, labels and FAQ icon are looked up through the activity's view hierarchy, and
        // the header text is blanked for this screen.
        tv_viewHeader = getActivity().findViewById(R.id.tv_viewHeader);

        tv_viewHeader.setText("");

        tv_lastname = getActivity().findViewById(R.id.tv_lastname);
        tv_firstname = getActivity().findViewById(R.id.tv_fname);
        tv_phn = getActivity().findViewById(R.id.tv_phn);
        tv_email = getActivity().findViewById(R.id.tv_email);
        tv_password = getActivity().findViewById(R.id.tv_password);
        tv_confirmpassword = getActivity().findViewById(R.id.tv_confirmpassword);
        tv_birthdate = getActivity().findViewById(R.id.tv_birthdate);
        ic_faq = getActivity().findViewById(R.id.ic_faq);

        edt_birthdate.setOnClickListener(this);
    }

    /**
     * Loads both fonts from assets named in string resources; every field it touches must already
     * be assigned by initView.
     */
    private void setTypeface() {
        Typeface fontHead = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.fontheader));
        Typeface fontstr = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.appfont));

        edt_email.setTypeface(fontstr);
        edt_phone.setTypeface(fontstr);
        edt_lastname.setTypeface(fontstr);
        edt_firstname.setTypeface(fontstr);
        edt_confirmpassword.setTypeface(fontstr);
        edt_password.setTypeface(fontstr);
        edt_birthdate.setTypeface(fontstr);
        tv_text.setTypeface(fontHead);
        tv_headersmall.setTypeface(fontHead);
        tv_update.setTypeface(fontHead);
        tv_lastname.setTypeface(fontstr);
        tv_firstname.setTypeface(fontstr);
        tv_phn.setTypeface(fontstr);
        tv_email.setTypeface(fontstr);
        tv_password.setTypeface(fontstr);
        tv_confirmpassword.setTypeface(fontstr);
        tv_birthdate.setTypeface(fontstr);
        tv_term.setTypeface(fontstr);
        tv_latest.setTypeface(fontstr);
    }

    /**
     * Time of the last accepted tap on the birth date field, used by the 1000 ms guard in onClick.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edt_birthdate) {
            Log.e("TAG", "click on birthdate");

            // Taps less than 1000 ms apart are ignored so the picker is not shown twice at once.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            datePickerDialog.vibrate(false);
            final Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Years from 1900 to the current year are offered, and setMaxDate keeps dates after
            // today out of reach; any exception from setting the maximum date is ignored.
            datePickerDialog.setYearRange(1900, mYear);
            try {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                datePickerDialog.setMaxDate(now);
            } catch (Exception e) {

            }

            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);

            // Shown under DATE_PICKER_TAG so onActivityCreated can find it again after recreation.
            datePickerDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), DATE_PICKER_TAG);

        }
    }

    /**
     * Checks the rules in a fixed order and stops at the first failure, showing one dialog for it;
     * true means every field is acceptable for registration.
     */
    private boolean isValidate() {
        final Pattern numberPattern = Pattern.compile("[0-9]");
        final Pattern alphabetPattern = Pattern.compile("[a-zA-Z]");

        // All six text fields must be non-empty; the birth date is checked separately further
        // down.
        if ((edt_firstname.getText().toString().equals(""))
                || edt_lastname.getText().toString().equals("")
                || edt_email.getText().toString().equals("")
                || edt_phone.getText().toString().equals("")
                || edt_password.getText().toString().equals("")
                || edt_confirmpassword.getText().toString().equals("")
        ) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.allFieldsReqTitle), getResources().getString(R.string.allFieldsReqMessage), true, getResources().getString(R.string.allFieldsReqButton));
            return false;
        }

        if (!ValidateMobileNumber(edt_phone.getText().toString())) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.mobileInvalidTitle), getResources().getString(R.string.mobileInvalidMSG), true, getResources().getString(R.string.ok));
            return false;
        }
        if (AppConstants.isInvalidEmail(edt_email.getText().toString())) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.emailInvalidTitle), getResources().getString(R.string.emailInvalidMessage), true, getResources().getString(R.string.emailInvalidButton));
            return false;
        }
        // Length, at least one ASCII letter and at least one digit share one error dialog;
        // "abcdefg1" passes, "abcdefgh" fails the digit check and "1234567" fails the length
        // check.
        if (edt_password.getText().length() < 8) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.password_length_error_title), getResources().getString(R.string.password_length_error_msg), true, getResources().getString(R.string.password_length_error_dismiss_btn));
            return false;
        }
        if (!alphabetPattern.matcher(edt_password.getText()).find()) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.password_length_error_title), getResources().getString(R.string.password_length_error_msg), true, getResources().getString(R.string.password_length_error_dismiss_btn));
            return false;
        }
        if (!numberPattern.matcher(edt_password.getText()).find()) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.password_length_error_title), getResources().getString(R.string.password_length_error_msg), true, getResources().getString(R.string.password_length_error_dismiss_btn));
            return false;
        }
        // The comparison is exact and case-sensitive.
        if (!edt_password.getText().toString().equals(edt_confirmpassword.getText().toString())) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.passwordMatchFailTitle), getResources().getString(R.string.passwordMatchFailMessage), true, getResources().getString(R.string.passwordMatchFailButton));
            return false;
        }
        // The birth date field is written only together with birthdate in onDateSet, so when this
        // check passes birthdate is not null.
        if (edt_birthdate.getText().toString().equals("")) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.customerDOBMissingTitle), getResources().getString(R.string.customerDOBMissingMessage), true, getResources().getString(R.string.customerDOBMissingButton));
            return false;
        }
        if (!switch_term.isChecked()) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.tcsNotAcceptedTitle), getResources().getString(R.string.tcsNotAcceptedMessage), true, getResources().getString(R.string.tcsNotAcceptedButton));
            return false;
        }

        return true;
    }

    /**
     * Accepts the brand test value as it stands, otherwise only a string of exactly ten characters
     * starting with "04"; any exception, such as one from a null argument, gives false.
     */
    private boolean ValidateMobileNumber(String mobilenumber) {
        try {
            // Compared before the length rule, so a test value of any length is accepted.
            if (mobilenumber.equals(AppConstants.BrandTestCode)) return true;
            if (mobilenumber.length() != 10) return false;

            // Only the first two characters are taken, which are then compared with "04";
            // characters after them are not checked to be digits.
            String prefix = mobilenumber.substring(0, 2);
            if (prefix.startsWith("04")) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the FAQ icon only when the fragment currently in fragment_container is a
        // ProfileFragment.
        Fragment activeFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (activeFragment instanceof ProfileFragment) {
            ic_faq.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int mYear, int mMonth, int mDay) {
        // Dates that give an age below 18 are rejected, and the field keeps its earlier value.
        int minAge = 18;

        // Calendar months start at zero, so mMonth is passed unchanged here and shifted by one
        // only for the text.
        Date d = new GregorianCalendar(mYear, mMonth, mDay).getTime();
        int age = AgeCalculator.calculateAge(d);

        if (age < minAge) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.customerDOBMissingTitle), "You need to be at least 18 to register.", true, getResources().getString(R.string.customerDOBMissingButton));
        } else {
            // Picking 5 March 1990 gives mMonth 2 and so "1990-3-5" on screen and
            // "1990-3-5T00:00:00" in birthdate; month and day are not zero-padded.
            edt_birthdate.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
            birthdate = mYear + "-" + (mMonth + 1) + "-" + mDay + "T00:00:00";
        }
    }

    /**
     * Time of the last accepted tap on the register button, read by the 2000 ms guard in that
     * button's listener.
     */
    private long mLastClickTimeForRegister = 0;

}
