/*
 * Checks the user's current password before letting them choose a new one. Once the view exists,
 * onActivityCreated binds widgets, applies fonts and wires two taps. The submit text runs
 * isValidate and, on success, swaps this screen for ResetPasswordFragment through the host
 * FragmentContainerActivity. The info icon only shows a dialog. The typed value is compared with
 * the static AppConstants.memberPassword, which the reset screen overwrites after a successful
 * update.
 */
package com.jaldenex.s8demo.Fragments.Password;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

public class ConfirmPasswordFragment extends Fragment {

    private TextView tv_login,tv_register,tv_text;
    private EditText edt_currentPassword;
    ImageView btnInfo;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirmpassword,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the view is inflated, so getView() is usable here. initView and setTypeface
        // must run before the listeners are attached, because the listeners read the fields those
        // two methods set.
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();
        tv_login.setOnClickListener(view -> {
            if(isValidate()){
                // The cast assumes the host activity is a FragmentContainerActivity; any other
                // host throws ClassCastException when the text is tapped.
                FragmentContainerActivity fragmentContainerActivity = (FragmentContainerActivity) getActivity();
                ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                // The new-password form takes this form's place on the back stack.
                fragmentContainerActivity.getSupportFragmentManager().popBackStack();
                fragmentContainerActivity.replaceFragment(fragmentContainerActivity,resetPasswordFragment,true,null);
            }
        });

        btnInfo.setOnClickListener(view -> {
            DialogManager.showDialog(getActivity(), "Forgot Password?", "To reset logout and press forgot password", true, "OK");

        });
    }

    private void initView(){
        // requireNonNull throws NullPointerException if no view exists yet. The later getView()
        // calls in this method rely on this first check.
        tv_login = Objects.requireNonNull(getView()).findViewById(R.id.tv_login);
        tv_text = getView().findViewById(R.id.tv_text);
        // The current-password field is looked up by the id edt_email in this layout.
        edt_currentPassword  = getView().findViewById(R.id.edt_email);
        btnInfo  = getView().findViewById(R.id.btnInfo);
        // The header belongs to the activity's layout, not this fragment's, so it is found through
        // getActivity() and overwritten with this screen's title.
        TextView tv_viewHeader  = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        tv_viewHeader.setText("Confirm Password");
    }


    private void setTypeface(){
        Typeface normalTypeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),getResources().getString(R.string.appfont));
        Typeface buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.fontheader));
        edt_currentPassword.setTypeface(normalTypeface);
        tv_login.setTypeface(buttonTypeface);
        tv_text.setTypeface(normalTypeface);
    }

    private boolean isValidate(){
        boolean validate = false;
        // Checks stop at the first failure, so a blank field shows the blank-password dialog
        // rather than the mismatch one. The comparison is exact and case-sensitive: with a stored
        // value of Abc12345, typing abc12345 shows the mismatch dialog and returns false.
        if(edt_currentPassword.getText().toString().equals("")){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.passwordBlankTitle), getResources().getString(R.string.passwordBlankMessage), true, getResources().getString(R.string.passwordBlankButton));
        }
        else if(!edt_currentPassword.getText().toString().equals(AppConstants.memberPassword)){
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.currentPasswordMatchFailTitle), getResources().getString(R.string.currentPasswordMatchFailMessage), true, getResources().getString(R.string.currentPasswordMatchFailButton));
        }
        else{
            validate = true;
        }

        return validate;
    }
}
