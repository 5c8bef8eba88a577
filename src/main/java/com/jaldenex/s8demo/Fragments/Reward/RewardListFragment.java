/*
 * Fetches the member's rewards using the brand and member ids, then lets the user switch between
 * valid vouchers and a history of expired or redeemed ones. Once the service calls back, the
 * callback works on the shared AppConstants.RewardList: it first marks each reward expired or not,
 * and then shows either the valid tab or a placeholder image. The two tab handlers each build a
 * filtered copy of the shared list and a new adapter, highlight the chosen tab by swapping
 * backgrounds, and toggle between the list and the placeholder. initView sets up the fields, the
 * layout manager and the tab listeners before the fetch starts.
 */
package com.jaldenex.s8demo.Fragments.Reward;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.APIServices.Reward.GetRewardAPIService;
import com.jaldenex.s8demo.Adapters.RewardAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Models.Reward;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class RewardListFragment extends Fragment {
    private RecyclerView rv_list;
    private RewardAdapter rewardAdapter;
    private TextView tv_validvouchers,tv_voucherhistory;
    private RelativeLayout rel_view;
    private ImageView novouchers;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_rewardlist,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setTypeface();
        if(!AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))){
            DialogManager.showDialog(getActivity(),getResources().getString(R.string.internet_title),getResources().getString(R.string.internet_msg),true,getResources().getString(R.string.dismiss));
        }
        else{
            // Produces "?UID=" + brand id + "&MemberID=" + member id.
            String query = "?UID="+AppConstants.BrandUID;
            query += "&MemberID="+AppConstants.memberID;
            GetRewardAPIService getRewardAPIService = new GetRewardAPIService(query,getActivity(),result -> {
                // Expiry must be assigned before LoadValidVouchers runs, because its filter reads
                // getIsExpired.
                AssignExpiryStatus();
                // With an empty list, the list is hidden and only the placeholder
                // image is shown.
                if(AppConstants.RewardList.size()>0){
                    rv_list.setVisibility(View.VISIBLE);
                    rel_view.setVisibility(View.VISIBLE);
                    novouchers .setVisibility(View.GONE);
                    LoadValidVouchers();
                }
                else{
                    rv_list.setVisibility(View.GONE);
                    rel_view.setVisibility(View.GONE);
                    novouchers .setVisibility(View.VISIBLE);
                }
            },true);
            getRewardAPIService.execute();
        }
    }

    private void AssignExpiryStatus() {
        for(Reward reward: AppConstants.RewardList){
            // The pattern has no zone, so both the expiry and the current time are read in the
            // device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date expiryDate = null;
            try {
                expiryDate = sdf.parse(reward.getExpiryDate());
                Date currentdate = Calendar.getInstance().getTime();
                // Formatting now and parsing it back drops the milliseconds, so both dates are
                // compared at whole-second precision; e.g. with an expiry of 10:00:00, a current
                // time of 10:00:00.750 becomes 10:00:00, compareTo gives 0, and the reward stays
                // valid.
                String dstr= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(currentdate);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date now = format.parse(dstr);
                int intvalue=now.compareTo(expiryDate);
                // A result of 0 or -1 means now is at or before the expiry, so the reward is
                // valid; a result of 1, meaning now is later, marks it expired.
                if(intvalue==0 || intvalue==-1)
                    reward.setIsExpired(false);
                else
                    reward.setIsExpired(true);


            } catch (ParseException e) {
                // If the expiry string fails to parse, this reward's expired flag is left as it
                // was.
                e.printStackTrace();
            }

        }

    }

    private void initView(){
        rv_list = Objects.requireNonNull(getView()).findViewById(R.id.rv_list);
        tv_validvouchers = Objects.requireNonNull(getView()).findViewById(R.id.tv_validvouchers);
        tv_voucherhistory = Objects.requireNonNull(getView()).findViewById(R.id.tv_voucherhistory);
        rel_view = Objects.requireNonNull(getView()).findViewById(R.id.rel_view);
        novouchers = Objects.requireNonNull(getView()).findViewById(R.id.novouchers);

        // Vertical, non-reversed list; recycleChildrenOnDetach returns the item views to the pool
        // when the RecyclerView is detached.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lm.setSmoothScrollbarEnabled(true);
        lm.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(lm);
        /*Loading valid vouchers*/
        tv_validvouchers.setOnClickListener(v -> LoadValidVouchers());

        /*Loading voucher history*/
        tv_voucherhistory.setOnClickListener(v -> LoadVoucherHistory());

    }

    private void setTypeface(){
        Typeface app_font = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.appfont));
        Typeface heading_font = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.fontheader));
        tv_validvouchers.setTypeface(heading_font);
        tv_voucherhistory.setTypeface(heading_font);
    }

    /**
     * A voucher is valid only when getIsRedeemed is exactly the string "false" and it is not
     * expired; e.g. a reward with "false" whose expiry has passed goes only to history, and a null
     * redeemed value is excluded here.
     */
    private void LoadValidVouchers() {
        tv_voucherhistory.setBackgroundResource(R.drawable.bg_transp_whiteborder);
        tv_validvouchers.setBackgroundResource(R.drawable.bg_white_whiteborder);
        // With an empty shared list, only the tab backgrounds change, and the placeholder state
        // set by the fetch callback stays in place.
        if(AppConstants.RewardList.size()>0) {
            ArrayList<Reward> validRewardList = new ArrayList<Reward>();
        for(Reward reward:AppConstants.RewardList){
                if("false".equals(reward.getIsRedeemed()) && !reward.getIsExpired()){
                    validRewardList.add(reward);
                }
        }
            rewardAdapter = new RewardAdapter(getActivity(), validRewardList);
        rv_list.setAdapter(rewardAdapter);
        rewardAdapter.notifyDataSetChanged();
            if(validRewardList.size()>0)
            {
                rv_list.setVisibility(View.VISIBLE);
                rel_view.setVisibility(View.VISIBLE);
                novouchers .setVisibility(View.GONE);
            }
            else{
                rv_list.setVisibility(View.GONE);
                rel_view.setVisibility(View.GONE);
                novouchers .setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * History lists expired rewards first, then redeemed ones; the contains check stops a reward
     * that is both expired and redeemed from appearing twice.
     */
    private void LoadVoucherHistory() {
        tv_validvouchers.setBackgroundResource(R.drawable.bg_transp_whiteborder);
        tv_voucherhistory.setBackgroundResource(R.drawable.bg_white_whiteborder);
        if(AppConstants.RewardList.size()>0) {
            // The list is shown before filtering; the size check below then switches to the
            // placeholder if the history turns out empty.
            rv_list.setVisibility(View.VISIBLE);
            rel_view.setVisibility(View.VISIBLE);
            novouchers.setVisibility(View.GONE);
            ArrayList<Reward> History_rewardList = new ArrayList<Reward>();
            for (Reward reward : AppConstants.RewardList) {
                if (reward.getIsExpired()) {
                    History_rewardList.add(reward);
                }
            }
            for (Reward reward : AppConstants.RewardList) {
                if ("true".equals(reward.getIsRedeemed()) && !History_rewardList.contains(reward)) {
                    History_rewardList.add(reward);
                }
            }

            rewardAdapter = new RewardAdapter(getActivity(), History_rewardList);
            rv_list.setAdapter(rewardAdapter);
            rewardAdapter.notifyDataSetChanged();
            if(History_rewardList.size()>0)
            {
                rv_list.setVisibility(View.VISIBLE);
                rel_view.setVisibility(View.VISIBLE);
                novouchers .setVisibility(View.GONE);
            }
            else{
                rv_list.setVisibility(View.GONE);
                rel_view.setVisibility(View.GONE);
                novouchers .setVisibility(View.VISIBLE);
            }
        }
    }
}
