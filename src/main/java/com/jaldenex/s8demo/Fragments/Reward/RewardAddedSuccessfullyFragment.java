/*
 * Confirmation screen shown after a successful redemption. Its only wired control is a button,
 * throttled to one accepted tap per second, that checks connectivity and either shows the
 * no-internet dialog or replaces this screen with RewardListFragment through the hosting
 * FragmentContainerActivity. initView must run before setTypeface and the listener setup, since
 * both use the button field it assigns.
 */
package com.jaldenex.s8demo.Fragments.Reward;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

public class RewardAddedSuccessfullyFragment extends Fragment {
    private ImageView img_successful;
    private Button tv_view_vouchers;
    /**
     * Uptime in milliseconds of the last accepted tap on the view-vouchers button.
     */
    private long mLastClickTime = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sucessful_redeem,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();

        tv_view_vouchers.setOnClickListener(v -> {
            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // The timestamp is set before the connectivity check, so an offline tap also blocks
            // further taps for one second.
            mLastClickTime = SystemClock.elapsedRealtime();
            // Checking here keeps the user on this screen with a dialog when offline, instead of
            // navigating to a list that needs the network to load.
            if(!AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity())))
                DialogManager.showDialog(getActivity(),getResources().getString(R.string.internet_title),getResources().getString(R.string.internet_msg),false,getResources().getString(R.string.dismiss));
            else{
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(),new RewardListFragment(),true,null);
            }

        });
    }

    private void initView(){

        tv_view_vouchers = getView().findViewById(R.id.tv_view_vouchers);
    }

    private void setTypeface(){
        Typeface app_font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.appfont));
        Typeface heading_font = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.fontheader));
        tv_view_vouchers.setTypeface(heading_font);

    }
}
