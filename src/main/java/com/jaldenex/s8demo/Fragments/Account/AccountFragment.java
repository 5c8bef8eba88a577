/*
 * Builds the account menu: the layout is inflated in onCreateView, and onActivityCreated then
 * fills the view fields, applies fonts, sets row visibility from login state, and wires the click
 * handlers. Most rows and the login button navigate by casting the host to
 * FragmentContainerActivity and passing a new fragment to its replaceFragment. Login state is read
 * from the shared AppConstants.memberID and useDummyCard. Logout clears those values and the
 * stored preferences, then re-runs RefreshView. initView must run first, because setTypeface,
 * RefreshView and the listeners all use the fields it assigns.
 */
package com.jaldenex.s8demo.Fragments.Account;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Fragments.Location.StoreListFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderStatusFragment;
import com.jaldenex.s8demo.Fragments.Reward.RedeemRewardFragment;
import com.jaldenex.s8demo.Fragments.Reward.RewardListFragment;
import com.jaldenex.s8demo.Fragments.Transaction.TransactionListFragment;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.Fragments.UserManage.ProfileFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.Objects;

/**
 * The host activity must be a FragmentContainerActivity, because every navigation handler casts
 * getActivity() to that type and throws ClassCastException otherwise.
 */
public class AccountFragment extends Fragment {

    /**
     * Menu rows. rel_loggedIn and rel_loggedOut are always switched as a pair, so exactly one of
     * them is visible after RefreshView.
     */
    private RelativeLayout rel_findus,rel_orderstatus,rel_orderhistory,rel_vouchers,rel_accountdetails,
            rel_loggedIn,rel_loggedOut,rel_terms,rel_redeem_reward;
    /**
     * Row labels are kept only so setTypeface can restyle them. txt_version shows the app version.
     */
    private TextView tv_findus,tv_orderstatus,tv_orderhistory,tv_vouchers,tv_accountdetails,tv_terms,tv_redeemReward;
    private TextView txt_version;
    private Button btnLogin,btn_logout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    /**
     * getView() is non-null here because onCreateView has already returned the inflated layout,
     * which is what lets initView's requireNonNull calls pass.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        setTypeface();

        RefreshView();

        // Each row below builds a new fragment instance on every tap rather than reusing one, and
        // passes the same true and null arguments to replaceFragment.
        rel_findus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new StoreListFragment(false), true,null);
            }
        });

        rel_orderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new OrderStatusFragment(), true,null);
            }
        });

        rel_orderhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new TransactionListFragment(), true,null);
            }
        });

        rel_accountdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new ProfileFragment(), true,null);
            }
        });

        rel_vouchers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new RewardListFragment(), true,null);
            }
        });

        rel_redeem_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new RedeemRewardFragment(), true,null);
            }
        });

        // The terms row is the only one that leaves the app; it hands the URL to whatever app
        // handles ACTION_VIEW.
        rel_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty BrandTAndCURL makes the tap do nothing, so the row stays visible but
                // inert.
                if(!AppConstants.BrandTAndCURL.equals("")){
                    String url = AppConstants.BrandTAndCURL;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    Objects.requireNonNull(getActivity()).startActivity(i);
                }
            }
        });

        btnLogin.setOnClickListener(v -> {
            ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new LoginFragment(null), true,null);
        });

        // Logout is two-step: a confirmation dialog, then, on the positive button only, a success
        // dialog followed by clearing state.
        btn_logout.setOnClickListener(v -> {

            // Building or showing the dialog can throw IllegalStateException, for example when the
            // fragment is no longer attached. The error is logged and no dialog appears.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.confirmLogoutTitle);
                builder.setMessage(R.string.confirmLogoutMessage);
                // Non-cancelable, so back or an outside touch cannot dismiss it; the user must
                // pick one of the two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirmLogoutButton,
                        (dialog, which) -> {
                            dialog.dismiss();

                            // The success dialog is requested before state is cleared, so the
                            // clearing steps below run right after showDialog returns, not when
                            // that dialog is closed.
                            DialogManager.showDialog(getActivity(),
                                    getResources().getString(R.string.successfulLogoutTitle),
                                    getResources().getString(R.string.successfulLogoutMessage),true,
                                    getResources().getString(R.string.successfulLogoutButton));

                            // Both the persisted values (member_id, isLoged) and the in-memory
                            // AppConstants copies are reset, so the logged-out state holds both
                            // now and after a restart that reads preferences.
                            Preferences.setValue_String(getActivity(), "member_id", "");
                            Preferences.setValue_Boolean(getActivity(), "isLoged", false);
                            AppConstants.memberID = "";
                            AppConstants.noOfActiveVouchers= 0;

                            // With memberID now "", RefreshView takes a logged-out branch, hiding
                            // the member rows and showing rel_loggedOut.
                            RefreshView();
                        });
                builder.setNegativeButton(R.string.confirmLogoutButton2,
                        (arg0, arg1) -> {
                            arg0.dismiss();
                        });

                builder.show();
            }catch (IllegalStateException e){
                Log.e("IllegalStateException", e.getMessage());
            }

        });


    }

    /**
     * Both flags are string resources compared case-insensitively with "true", so "True" or "TRUE"
     * also enable them. "Logged out" means useDummyCard is set or memberID is empty. With ordering
     * disabled, the order-status row is hidden as well. rel_redeem_reward is hidden when logged
     * out and shown for a logged-in member when redeeming is allowed.
     */
    private void RefreshView() {

        // Both flags are read fresh on each call, so RefreshView always reflects the current
        // resource values.
        String isOrderingEnabled = getActivity().getResources().getString(R.string.isusingOrdering);
        String allowReddemReward = getActivity().getResources().getString(R.string.allowReddemReward);

        // When ordering is enabled, rel_orderstatus is never touched, so it keeps the visibility
        // set in the layout.
        if(isOrderingEnabled.toLowerCase().equals("true")){
            if(AppConstants.useDummyCard || AppConstants.memberID.equals("")){

                rel_accountdetails.setVisibility(View.GONE);
                rel_orderhistory.setVisibility(View.GONE);
                rel_vouchers.setVisibility(View.GONE);
                rel_redeem_reward.setVisibility(View.GONE);
                rel_loggedIn.setVisibility(View.GONE);
                rel_loggedOut.setVisibility(View.VISIBLE);

            }else{
                rel_accountdetails.setVisibility(View.VISIBLE);
                rel_orderhistory.setVisibility(View.VISIBLE);
                rel_vouchers.setVisibility(View.VISIBLE);
                rel_loggedIn.setVisibility(View.VISIBLE);
                rel_loggedOut.setVisibility(View.GONE);

                // Example: a resource value of "True" lowercases to "true", so the redeem row is
                // shown for a logged-in member.
                if(allowReddemReward.toLowerCase().equals("true")){
                    rel_redeem_reward.setVisibility(View.VISIBLE);
                }
            }
        }else{

            rel_orderstatus.setVisibility(View.GONE);

            if(AppConstants.useDummyCard || AppConstants.memberID.equals("")){

                rel_accountdetails.setVisibility(View.GONE);
                rel_orderhistory.setVisibility(View.GONE);
                rel_vouchers.setVisibility(View.GONE);
                rel_redeem_reward.setVisibility(View.GONE);
                rel_loggedIn.setVisibility(View.GONE);
                rel_loggedOut.setVisibility(View.VISIBLE);

            }else{
                rel_accountdetails.setVisibility(View.VISIBLE);
                rel_orderhistory.setVisibility(View.VISIBLE);
                rel_vouchers.setVisibility(View.VISIBLE);
                rel_loggedIn.setVisibility(View.VISIBLE);
                rel_loggedOut.setVisibility(View.GONE);

                if(allowReddemReward.toLowerCase().equals("true")){
                    rel_redeem_reward.setVisibility(View.VISIBLE);
                }
            }
        }



    }

    /**
     * Each lookup goes through getView(), so this must run only after onCreateView; called
     * earlier, requireNonNull throws NullPointerException.
     */
    private void initView() {

        rel_findus = Objects.requireNonNull(getView()).findViewById(R.id.rel_findus);
        rel_orderstatus = Objects.requireNonNull(getView()).findViewById(R.id.rel_orderstatus);
        rel_orderhistory = Objects.requireNonNull(getView()).findViewById(R.id.rel_orderhistory);
        rel_vouchers= Objects.requireNonNull(getView()).findViewById(R.id.rel_vouchers);
        rel_accountdetails = Objects.requireNonNull(getView()).findViewById(R.id.rel_accountdetails);
        rel_loggedIn = Objects.requireNonNull(getView()).findViewById(R.id.rel_loggedIn);
        rel_loggedOut = Objects.requireNonNull(getView()).findViewById(R.id.rel_loggedOut);
        rel_terms = Objects.requireNonNull(getView()).findViewById(R.id.rel_terms);
        rel_redeem_reward = Objects.requireNonNull(getView()).findViewById(R.id.rel_redeem_reward);

        tv_findus= Objects.requireNonNull(getView()).findViewById(R.id.tv_findus);
        tv_orderstatus = Objects.requireNonNull(getView()).findViewById(R.id.tv_orderstatus);
        tv_orderhistory = Objects.requireNonNull(getView()).findViewById(R.id.tv_orderhistory);
        tv_vouchers = Objects.requireNonNull(getView()).findViewById(R.id.tv_vouchers);
        tv_accountdetails= Objects.requireNonNull(getView()).findViewById(R.id.tv_accountdetail);
        txt_version= Objects.requireNonNull(getView()).findViewById(R.id.txt_version);
        tv_terms = Objects.requireNonNull(getView()).findViewById(R.id.tv_terms);
        tv_redeemReward = Objects.requireNonNull(getView()).findViewById(R.id.tv_redeemReward);

        btnLogin = getView().findViewById(R.id.tv_login);
        btn_logout = getView().findViewById(R.id.btn_logout);


        // The header title belongs to the activity's layout, not this fragment's, and is blanked
        // so this screen shows no title.
        TextView tv_headerTitle = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        tv_headerTitle.setText("");

        // The version label is "V" followed by the appversion string; for example, "1.2" displays
        // as "V1.2".
        String app_version = getResources().getString(R.string.appversion);
        txt_version.setText("V" + app_version);
    }

    /**
     * Fonts are loaded from asset paths named by string resources. Every label field and both
     * buttons receive the typeface from R.string.fontheader.
     */
    private void setTypeface() {

        Typeface faceMeiryo =  Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.appfont));
        Typeface faceSansation =  Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));

        btnLogin.setTypeface(faceSansation);
        tv_findus.setTypeface(faceSansation);
        tv_orderstatus.setTypeface(faceSansation);
        tv_orderhistory.setTypeface(faceSansation);
        tv_vouchers.setTypeface(faceSansation);
        tv_accountdetails.setTypeface(faceSansation);
        btn_logout.setTypeface(faceSansation);
        tv_terms.setTypeface(faceSansation);
        tv_redeemReward.setTypeface(faceSansation);
    }

    /**
     * Visibility is not recomputed on resume; RefreshView runs only from onActivityCreated and
     * after logout.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
