/*
 * Login screen that checks the email and password fields, URL-encodes them into a query string and
 * sends them through LoginAPIService. A successful response sets the "isLoged" preference, and
 * onResume pops the back stack whenever that flag is already set. The registration and
 * forgot-password buttons navigate through FragmentContainerActivity.replaceFragment, and the
 * register buttons first write shared AppConstants fields (RegisterAction, and CARD and CODE for
 * the no-card path) for the fragments that follow to read. The host activity must be a
 * FragmentContainerActivity, or the casts throw ClassCastException.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.User.LoginAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Fragments.Password.ForgotPasswordFragment;
import com.jaldenex.s8demo.Interfaces.VoucherCountChangedListener;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

public class LoginFragment extends Fragment {

    private TextView tv_email, tv_password, tv_regwithcardsmall, tv_regwithcard, tv_login, tv_forgot, tv_registerwithoutcard;
    private EditText edt_email, edt_password;
    private LinearLayout rel_regwithcard;
    private ImageView ic_faq;
    /**
     * Set only by the one-argument constructor; a fragment that the system recreates goes through
     * the no-arg constructor, so this stays null then.
     */
    VoucherCountChangedListener voucherCountChangedListener;

    private TextView tv_header, tv_headersmall;

    /**
     * Required by the framework to re-instantiate the fragment; it leaves the listener null.
     */
    public LoginFragment() {
    }

    public LoginFragment(VoucherCountChangedListener voucherCountChangedListener) {
        this.voucherCountChangedListener = voucherCountChangedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured once here and reused by the two register click handlers.
        FragmentContainerActivity fragmentContainerActivity = (FragmentContainerActivity) getActivity();

        initView();
        setTypeface();

        tv_login.setOnClickListener(v -> {
            // isValidate shows its own dialog on failure, so a failed check needs no further
            // handling here.
            if (isValidate()) {
                if (AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                    String url = "?UID=" + AppConstants.BrandUID;

                    // Values are encoded so that characters such as "&", "=" or spaces in the
                    // input cannot break the query.
                    String username = "&Username=" + encodeQueryValue(edt_email.getText().toString());
                    String password = "&Password=" + encodeQueryValue(edt_password.getText().toString());

                    url = url + username + password;

                    // The callback only records the logged-in flag; the listener is passed through
                    // to the service unchanged.
                    LoginAPIService mLoginService = new LoginAPIService(getActivity(), url, false, response -> {
                        Preferences.setValue_Boolean(getActivity(), "isLoged", true);
                    }, true, true,voucherCountChangedListener);
                    mLoginService.execute();

                } else {
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title), getResources().getString(R.string.internet_msg), true, getResources().getString(R.string.dismiss));
                }
            }
        });

        tv_registerwithoutcard.setOnClickListener(v -> {
            // Clears any card number and code left over from an earlier with-card attempt before
            // the no-card registration starts.
            AppConstants.CARD = "";
            AppConstants.CODE = "";
            AppConstants.RegisterAction = "WITHOUT_CARD";
            fragmentContainerActivity.replaceFragment(fragmentContainerActivity, new Register2Fragment(), true, null);
        });

        rel_regwithcard.setOnClickListener(v -> {
            // CARD and CODE are not cleared on this path; Register1Fragment is entered with
            // whatever values they currently hold.
            AppConstants.RegisterAction = "WITH_CARD";
            fragmentContainerActivity.replaceFragment(fragmentContainerActivity, new Register1Fragment(), true, null);
        });

        tv_forgot.setOnClickListener(v -> {
            // Looks up the activity at click time rather than using the captured reference.
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.replaceFragment(activity, new ForgotPasswordFragment(), true, null);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When returning to this screen after a successful login, the top back-stack entry is
        // popped, so the user does not stay on the login form.
        if (Preferences.getValue_Boolean(Objects.requireNonNull(getActivity()), "isLoged", false)) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Only the first four lookups wrap getView() in requireNonNull; the later ones rely on the
     * same non-null view.
     */
    private void initView() {
        tv_email = Objects.requireNonNull(getView()).findViewById(R.id.tv_email);
        tv_password = Objects.requireNonNull(getView()).findViewById(R.id.tv_password);
        tv_regwithcardsmall = Objects.requireNonNull(getView()).findViewById(R.id.tv_regwithcardsmall);
        tv_regwithcard = Objects.requireNonNull(getView()).findViewById(R.id.tv_regwithcard);
        tv_login = getView().findViewById(R.id.tv_login);
        tv_forgot = getView().findViewById(R.id.tv_forgot);
        tv_registerwithoutcard = getView().findViewById(R.id.tv_registerwithoutcard);
        rel_regwithcard = getView().findViewById(R.id.rel_regwithcard);
        edt_email = getView().findViewById(R.id.edt_email);
        edt_password = getView().findViewById(R.id.edt_password);
    }

    private void setTypeface() {
        // Two fonts are loaded from assets by the names in string resources: the header font for
        // the action buttons and headings, and the app font for labels and inputs.
        Typeface headerfont = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.appfont));

        tv_email.setTypeface(font);
        tv_password.setTypeface(font);
        tv_regwithcardsmall.setTypeface(font);

        tv_regwithcard.setTypeface(headerfont);

        edt_email.setTypeface(font);
        edt_password.setTypeface(font);

        tv_forgot.setTypeface(font);

        tv_login.setTypeface(headerfont);
        tv_registerwithoutcard.setTypeface(headerfont);
    }

    /**
     * Uses form encoding, so a space becomes "+" and "&" becomes "%26"; for example "a&b c"
     * encodes to "a%26b+c". UTF-8 is always available on the Java platform, so the catch exists
     * only to satisfy the checked exception.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks run in order (blank email, then isInvalidEmail, then blank password), and only the
     * first failure shows a dialog. Returns true only when all checks pass, and no whitespace
     * trimming is done.
     */
    private boolean isValidate() {
        // Stays false unless the final else is reached.
        boolean bool = false;
        if (edt_email.getText().toString().equals("")) {
            //error message
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.emailBlankTitle), getResources().getString(R.string.emailBlankMessage), true, getResources().getString(R.string.emailBlankButton));
        } else if (AppConstants.isInvalidEmail(edt_email.getText().toString())) {
            //error message
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.emailInvalidTitle), getResources().getString(R.string.emailInvalidMessage), true, getResources().getString(R.string.emailInvalidButton));
        } else if (edt_password.getText().toString().equals("")) {
            //error message
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.passwordBlankTitle), getResources().getString(R.string.passwordBlankMessage), true, getResources().getString(R.string.passwordBlankButton));
        } else {
            bool = true;
        }
        return bool;
    }
}
