/*
 * Shows a login prompt over a transparent backdrop for a user who is not logged in. The login
 * button opens LoginFragment through the host activity and hands it the listener received in the
 * constructor. A backdrop tap pops the back stack, and so does onResume once the stored "isLoged"
 * preference reads true, so the overlay closes when it resumes after a login has been recorded.
 */
package com.jaldenex.s8demo.Fragments.Home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.Interfaces.VoucherCountChangedListener;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.Preferences;

public class LoggedOutHomeFragment extends Fragment {
    Button btnLogin;
    RelativeLayout transparentPart;
    /**
     * Elapsed-realtime stamp of the last backdrop tap that was acted on, used to drop repeat taps
     * within 2000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * This fragment never calls the listener itself; it only forwards it to LoginFragment, and it
     * may be null.
     */
    VoucherCountChangedListener voucherCountChangedListener;

    public LoggedOutHomeFragment() {
    }

    public LoggedOutHomeFragment(VoucherCountChangedListener voucherCountChangedListener) {
        this.voucherCountChangedListener = voucherCountChangedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_loggedout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnLogin = getActivity().findViewById(R.id.btnLogin);
        transparentPart = getActivity().findViewById(R.id.transparentPart);

        setTypeface();

        // The cast requires the host to be a FragmentContainerActivity.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new LoginFragment(voucherCountChangedListener), true, null);
            }
        });

        // Unlike the logged-in overlay, dismissing this one notifies no listener.
        transparentPart.setOnClickListener((v) -> {
            try {
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // get rid of this view
                getFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        });
    }

    public void setTypeface() {
        Typeface myTypeFace = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));
        Typeface myTypeFace2 = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.appfont));
        // Only the login button is restyled, using the font named by the fontheader resource.
        btnLogin.setTypeface(myTypeFace);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference key is "isLoged" and defaults to false, so an unset value keeps the
        // overlay on screen.
        boolean isLogged = Preferences.getValue_Boolean(getActivity(), "isLoged", false);
        if (isLogged) {
            try {
                // get rid of this view
                getFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        }
    }
}
