/*
 * First step of registration. The user enters a card number and a verification code, which are
 * checked locally against a length range and a list of prefixes read from string resources. If
 * they pass, they go to a user-status service, and the member status that comes back decides the
 * next step. onActivityCreated calls initView, then setTypeface, then attaches the click handlers,
 * because the later steps use the fields initView fills. Both paths to Register2Fragment first
 * write AppConstants.CARD, CODE and RegisterAction. The card path writes the typed values and the
 * register link writes blanks.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.User.UserStatusAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Note: Fragment Behaviour is similar to Activity
 * Fragment has callback methods like, onCreate, onStart, onResume, onPause, onStop, onDestroy etc
 * However, We don't have finishFragment method like finishActivity to finish/destroy a Fragment.
 */
public class Register1Fragment extends Fragment {

    /**
     * Found in the host activity's layout rather than in this fragment's view, and cleared in
     * initView.
     */
    private TextView tv_viewHeader;
    private TextView tv_login;
    private TextView tv_forgot;
    private TextView verificationcodetext;
    private TextView tv_register;
    private TextView tv_text;
    /**
     * Bound to the view with id edt_email in fragment_register1.
     */
    private EditText edt_cardNumber;
    /**
     * Bound to the view with id edt_password in fragment_register1.
     */
    private EditText edt_verificationCode;
    private ImageView ic_faq;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register1, container,
                false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * getActivity() method returns the attached Activity to this Fragment.
         * return null if no activity is attached.
         */
        final FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        // getView() is non-null here because onCreateView has already returned, which initView
        // relies on.
        initView();
        setTypeface();
//Create Link Lisitners
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidate shows its own dialog on every failure, so a false result needs no
                // more handling here.
                if (isValidate()) {

                    // Without a connection no request is built, and the internet dialog in the
                    // else branch is shown instead.
                    if (AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {

                        // The card number and the verification code are appended to the query
                        // exactly as typed.
                        String url = "?UID=" + AppConstants.BrandUID;
                        // For example, card 12345678 and code 99 give
                        // "?UID=<brand>&CardNumber=12345678&VerificationCode=99", which
                        // UserStatusAPIService receives with the response callback below.
                        url = url + "&CardNumber=" + edt_cardNumber.getText().toString();
                        url = url + "&VerificationCode=" + edt_verificationCode.getText().toString();

                        UserStatusAPIService api = new UserStatusAPIService(getActivity(),
                                url,
                                response -> {
                                        try {
                                            // Starts at -1 so that any memberStatusID other than
                                            // "0" to "3" reaches the default branch. optString
                                            // returns "" when the key is absent, so a missing ID
                                            // does too.
                                            int mStatus = -1;
                                            final JSONObject jsonObject = new JSONObject(response);
                                            // getString throws JSONException when isRequestSucceed
                                            // is missing, which the catch below handles. Any value
                                            // other than the string "true" ends the callback with
                                            // no message.
                                            if (jsonObject.getString("isRequestSucceed").equals("true")) {

                                                switch (jsonObject.optString("memberStatusID"))
                                                {
                                                    case "0":
                                                        mStatus = 0;
                                                        break;
                                                    case "1":
                                                        mStatus = 1;
                                                        break;
                                                    case "2":
                                                        mStatus = 2;
                                                        break;
                                                    case "3":
                                                        mStatus = 3;
                                                        break;
                                                }

                                                // 0 means the card and code do not match, 1 moves on
                                                // to Register2Fragment, 2 returns to the previous
                                                // screen, and 3 reports a locked card. Anything else
                                                // reuses the incorrect-card dialog from isValidate.
                                                switch (mStatus)
                                                {
                                                    case 0:
                                                        DialogManager.showDialog (getActivity(),
                                                                getResources().getString(R.string.cardVeriCodeMismatchTitle),
                                                                getResources().getString(R.string.cardVeriCodeMismatchMessage),
                                                                true, getResources().getString(R.string.cardVeriCodeMismatchButton));
                                                        break;
                                                    case 1:
                                                        // The typed values are copied into static fields
                                                        // before the fragment is replaced, so they remain
                                                        // available after this fragment's views are gone.
                                                        AppConstants.CARD = edt_cardNumber.getText().toString();
                                                        AppConstants.CODE = edt_verificationCode.getText().toString();
                                                        AppConstants.RegisterAction = "WITH_CARD";
                                                        // The third argument is false here, while the
                                                        // register link below passes true.
                                                        activity.replaceFragment(activity, new Register2Fragment(), false, null);
                                                        break;
                                                    case 2:
                                                        // Status 2 pops the back stack and shows no dialog.
                                                        getFragmentManager().popBackStack();
                                                        break;
                                                    case 3:
                                                        DialogManager.showDialog (getActivity(),
                                                                getResources().getString(R.string.cardLockedTitle),
                                                                getResources().getString(R.string.cardLockedMessage),
                                                                true, getResources().getString(R.string.cardLockedButton));
                                                        break;
                                                    default:
                                                        DialogManager.showDialog (getActivity(),
                                                                getResources().getString(R.string.cardNumberIncorrTitle),
                                                                getResources().getString(R.string.cardNumberIncorrMessage),
                                                                true, getResources().getString(R.string.cardLockedButton));
                                                        break;
                                                }

                                            }
                                        } catch (JSONException e) {
                                            // A response that is not valid JSON is only logged,
                                            // and the user sees no feedback.
                                            e.printStackTrace();
                                        }
                                }, true);
                        api.execute();

                    } else {
                        DialogManager.showDialog (getActivity(),
                                getResources().getString(R.string.internet_title),
                                getResources().getString(R.string.internet_msg),
                                true, getResources().getString(R.string.dismiss));
                    }
                }
            }
        });


        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blanking card and code keeps values from an earlier card attempt from carrying
                // into the no-card registration.
                AppConstants.CARD = "";
                AppConstants.CODE = "";
                AppConstants.RegisterAction = "WITHOUT_CARD";
                activity.replaceFragment(activity, new Register2Fragment(), true, null);
            }
        });

        }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {

        // Uses getView() without the null check applied on the next lookup, so this method must
        // only run once the view exists.
        verificationcodetext = getView().findViewById(R.id.verificationcodetext);

        /**
         * returns the main/root layout associated with current View i.e the View returned in
         * onCreateView method after inflating the layout.
         */
        tv_login = Objects.requireNonNull(getView()).findViewById(R.id.tv_login);
        tv_forgot = getView().findViewById(R.id.tv_forgot);
        tv_register = getView().findViewById(R.id.tv_register);
        tv_text = getView().findViewById(R.id.tv_text);

        edt_cardNumber = getView().findViewById(R.id.edt_email);
        edt_verificationCode = getView().findViewById(R.id.edt_password);

        // Looked up through the activity because the header is part of the container's layout, not
        // this fragment's.
        tv_viewHeader = getActivity().findViewById(R.id.tv_viewHeader);
        tv_viewHeader.setText("");

        // The resource flag is compared as the string "true". When it matches, the hint text is
        // blanked; otherwise verificationMSG is shown.
        if (getActivity().getResources().getString(R.string.hasVerificationCode).equals("true"))
            verificationcodetext.setText("");
        else {
            String msg = getActivity().getResources().getString(R.string.verificationMSG);
            verificationcodetext.setText(msg);
        }

    }


    private void setTypeface()
    {

        // Both font asset paths come from string resources, and the two typefaces are loaded fresh
        // each time this runs.
        Typeface appFont = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.appfont));
        Typeface headerFont = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));

        // The header font goes on the title and the two action links, and the body font on the
        // inputs and the forgot link.
        tv_text.setTypeface(headerFont);
        tv_login.setTypeface(headerFont);
        tv_register.setTypeface(headerFont);

        edt_cardNumber.setTypeface(appFont);
        edt_verificationCode.setTypeface(appFont);
        tv_forgot.setTypeface(appFont);
    }

    /**
     * Checks run in order: card empty, code empty, card length within bounds, then prefix. Only
     * the first failure gets a dialog. Length and prefix failures share the incorrect-card dialog.
     * Integer.parseInt throws NumberFormatException if either length resource is not an integer.
     */
    private boolean isValidate() {

        int minLength = Integer.parseInt(getResources().getString(R.string.minCardLength));
        int maxLength = Integer.parseInt(getResources().getString(R.string.maxCardLength));
        String prefixSTR = getResources().getString(R.string.cardPrefixes);
        // A resource of "60,62" gives ["60","62"]. Spaces around the commas are kept, so " 62"
        // would only match a card starting with a space.
        String[] prefixes = prefixSTR.split(",");

        if (edt_cardNumber.getText().toString().equals("")) {
            DialogManager.showDialog (getActivity(),
                    getResources().getString(R.string.allFieldsReqTitle),
                    getResources().getString(R.string.allFieldsReqMessage),
                    true, getResources().getString(R.string.allFieldsReqButton));
        }
        else if (edt_verificationCode.getText().toString().equals("")) {
            DialogManager.showDialog (getActivity(),
                    getResources().getString(R.string.allFieldsReqTitle),
                    getResources().getString(R.string.allFieldsReqMessage),
                    true, getResources().getString(R.string.allFieldsReqButton));
        }
        else if (edt_cardNumber.getText().toString().length() >= minLength && edt_cardNumber.getText().toString().length() <= maxLength) {

            if (!CheckIfValidCardPrefix(prefixes)) {
                DialogManager.showDialog (getActivity(),
                        getResources().getString(R.string.cardNumberIncorrTitle),
                        getResources().getString(R.string.cardNumberIncorrMessage),
                        true, getResources().getString(R.string.cardLockedButton));
            }
            else
                return true;
        }
        else {
            DialogManager.showDialog (getActivity(),
                    getResources().getString(R.string.cardNumberIncorrTitle),
                    getResources().getString(R.string.cardNumberIncorrMessage),
                    true, getResources().getString(R.string.cardLockedButton));
        }

        // Reached by every branch except a passing prefix check, after that branch's dialog has
        // been shown.
        return false;
    }

    /**
     * Returns true at the first prefix the current card text starts with. With prefixes
     * ["60","62"], card 6212345678 matches on the second and 7012345678 matches none.
     */
    private boolean CheckIfValidCardPrefix (String[] prefixes)
    {
        boolean valid = false;
        for (String str: prefixes)
        {
            if (edt_cardNumber.getText().toString().startsWith(str)) {
                valid = true;
                break;
            }
        }

        return valid;
    }

}
