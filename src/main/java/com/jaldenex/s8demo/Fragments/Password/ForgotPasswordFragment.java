/*
 * Collects an email address and asks the server to send a password reset message. A tap on the
 * submit text validates the address and then checks for a network connection. With a connection,
 * it builds a query string and runs a ForgotPasswordAPIService. Without one, it shows the internet
 * dialog instead. The response callback is empty, so this screen takes no action on the result.
 */
package com.jaldenex.s8demo.Fragments.Password;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.APIServices.Password.ForgotPasswordAPIService;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

public class ForgotPasswordFragment extends Fragment {
    private TextView tv_login,tv_register,tv_text;
    private EditText edt_email;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgotpassword,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();
        tv_login.setOnClickListener(view -> {
            if(isValidate()){
                // The network check happens only after validation passes, so an empty or malformed
                // address shows its own dialog even when offline.
                if(AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                    // Produces a query of the form ?UID=<brand>&EmailAddress=<typed
                    // text>&SendEmail=1, with the address appended exactly as typed.
                    String params = "?UID=" + AppConstants.BrandUID;

                    params = params + "&EmailAddress=" + edt_email.getText().toString();
                    params = params + "&SendEmail=1";
                    // The lambda receives the response string but ignores it.
                    ForgotPasswordAPIService forgotPasswordAPIService = new ForgotPasswordAPIService(getActivity(), params, s -> {

                    }, true);
                    forgotPasswordAPIService.execute();
                }
                else {
                    DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title), getResources().getString(R.string.internet_msg), false, getResources().getString(R.string.dismiss));
                }
            }
        });

    }

    private void initView(){
        tv_login = Objects.requireNonNull(getView()).findViewById(R.id.tv_login);
        tv_register = getView().findViewById(R.id.tv_register);
        edt_email  = getView().findViewById(R.id.edt_email);
        tv_text = getView().findViewById(R.id.tv_text);
        TextView tv_viewHeader  = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        // Clears the header text in the host activity, which other screens such as the confirm
        // screen set, so this screen shows no title.
        tv_viewHeader.setText("");
    }


    private void setTypeface(){
        // Both font paths come from string resources and are loaded from assets on every call;
        // createFromAsset throws if either file is absent.
        Typeface normalTypeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),getResources().getString(R.string.appfont));
        Typeface buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.fontheader));
        edt_email.setTypeface(normalTypeface);
        tv_login.setTypeface(buttonTypeface);
        tv_register.setTypeface(normalTypeface);
        tv_text.setTypeface(normalTypeface);
    }

    private boolean isValidate(){
        boolean validate = false;
        // The blank check comes first, so an empty field gets its own dialog instead of the
        // invalid-format one. Validation passes only when the text is non-empty and isInvalidEmail
        // returns false for it.
        if(edt_email.getText().toString().equals("")){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.emailBlankTitle), getResources().getString(R.string.emailBlankMessage), true, getResources().getString(R.string.emailBlankButton));
        }
        else if(AppConstants.isInvalidEmail(edt_email.getText().toString())){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.emailInvalidTitle), getResources().getString(R.string.emailInvalidMessage), true, getResources().getString(R.string.emailInvalidButton));
        }
        else{
            validate = true;
        }

        return validate;
    }
}
