/*
 * Lets a logged-in member choose a new password and sends it to the server. onActivityCreated
 * binds the two fields, sets fonts and wires the submit text. isValidate enforces the password
 * rules. Then, if a network is available, UpdatePasswordAPIService runs with the brand id,
 * AppConstants.memberID and the encoded password. On a successful JSON reply, the new password is
 * copied into AppConstants and saved in preferences, so ConfirmPasswordFragment checks against it
 * afterwards.
 */
package com.jaldenex.s8demo.Fragments.Password;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.Password.UpdatePasswordAPIService;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment {

    private TextView tv_login,tv_text;
    private EditText edt_newpassword,edt_confirmpassword;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resetpassword,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();
        tv_login.setOnClickListener(view -> {
            if(isValidate()){
                if(AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                    String params = "?UID=" + AppConstants.BrandUID;
                    params = params + "&MemberID=" + AppConstants.memberID;
                    // Uri.encode percent-escapes reserved characters. A password like ab&c1234 is
                    // sent as ab%26c1234, so it cannot split into an extra query parameter.
                    params = params + "&Password=" + Uri.encode(edt_newpassword.getText().toString());
                    UpdatePasswordAPIService updatePasswordAPIService = new UpdatePasswordAPIService(params, getActivity(), s -> {
                        try {
                            // The reply must be a JSON object with an isRequestSucceed key, and
                            // getString also turns a JSON boolean true into the text true. A
                            // missing key or a non-JSON reply throws JSONException, which is only
                            // printed, so nothing is stored. Any other value also leaves state
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getString("isRequestSucceed").equals("true")) {
                                AppConstants.isPasswordResetSuccessful = true;
                                // The static copy and the preference named password are both
                                // written from the field, keeping the in-memory and saved values
                                // in step.
                                AppConstants.memberPassword = edt_newpassword.getText().toString();
                                Preferences.setValue_String(getActivity(), "password", edt_newpassword.getText().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, true);
                    updatePasswordAPIService.execute();
                }

                else {
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title), getResources().getString(R.string.internet_msg), false, getResources().getString(R.string.dismiss));
                }
            }


        });
    }

    private void initView(){
        tv_login = Objects.requireNonNull(getView()).findViewById(R.id.tv_login);
        edt_newpassword  = getView().findViewById(R.id.edt_newpassword);
        edt_confirmpassword  = getView().findViewById(R.id.edt_confirmpassword);
        tv_text = getView().findViewById(R.id.tv_text);
        TextView tv_viewHeader  = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        tv_viewHeader.setText("Change Password");
    }


    private void setTypeface(){
        // This screen loads menufont and buttonfont, not the appfont and fontheader pair used by
        // the other password screens.
        Typeface normalTypeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),getResources().getString(R.string.menufont));
        Typeface buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.buttonfont));
        edt_newpassword.setTypeface(normalTypeface);
        edt_confirmpassword.setTypeface(normalTypeface);
        tv_login.setTypeface(buttonTypeface);
        tv_text.setTypeface(normalTypeface);
    }

    private boolean isValidate(){
        boolean validate = false;
        // Both patterns are compiled on each call. find() matches anywhere in the text, so a
        // single letter and a single digit in any position are enough.
        Pattern numberPattern = Pattern.compile("[0-9]");
        Pattern alphabetPattern = Pattern.compile("[a-zA-Z]");
        // Rules are checked in order and stop at the first failure: non-empty, at least 8
        // characters, an ASCII letter, a digit, then a non-empty and equal confirmation. The
        // length, letter and digit failures share one dialog. For example, abcdefgh passes the
        // length and letter checks but fails on the digit, while abc12345 passes all three.
        if (edt_newpassword.getText().toString().equals("")) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.allFieldsReqTitle), getResources().getString(R.string.allFieldsReqMessage), true, getResources().getString(R.string.allFieldsReqButton));
        }
        else if (edt_newpassword.getText().length()<8) {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.password_length_error_title), getResources().getString(R.string.password_length_error_msg), true, getResources().getString(R.string.password_length_error_dismiss_btn));
        }
        else if (!(alphabetPattern.matcher(edt_newpassword.getText()).find())){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.password_length_error_title), getResources().getString(R.string.password_length_error_msg), true, getResources().getString(R.string.password_length_error_dismiss_btn));
        }
        else if (!(numberPattern.matcher(edt_newpassword.getText()).find())){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.password_length_error_title), getResources().getString(R.string.password_length_error_msg), true, getResources().getString(R.string.password_length_error_dismiss_btn));
        }
        else if(edt_confirmpassword.getText().toString().equals("")){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.allFieldsReqTitle), getResources().getString(R.string.allFieldsReqMessage), true, getResources().getString(R.string.allFieldsReqButton));
        }
        else if(!edt_newpassword.getText().toString().equals(edt_confirmpassword.getText().toString())){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.passwordMatchFailTitle), getResources().getString(R.string.passwordMatchFailMessage), true, getResources().getString(R.string.passwordMatchFailButton));
        }
        else{
            validate = true;
        }

        return validate;
    }
}
