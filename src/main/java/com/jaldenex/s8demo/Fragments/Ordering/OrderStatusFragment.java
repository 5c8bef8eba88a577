/*
 * Lists the member's open orders from the shared AppConstants.OrderStatusList, which the callback
 * reads after GetOpenOrdersAPIService returns for the brand code and member id. initView shows
 * whatever the list already holds. onActivityCreated fetches when a network is available, and
 * pull-to-refresh fetches again. Each fetch callback builds a fresh adapter and switches between
 * the order list and the empty-state layout.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldenex.s8demo.APIServices.Ordering.GetOpenOrdersAPIService;
import com.jaldenex.s8demo.Adapters.OrderStatusAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

public class OrderStatusFragment extends Fragment {
    SwipeRefreshLayout mySwipeRefreshLayout;
    RecyclerView rv_OrderLisr;
    ScrollView layout_orders;
    RelativeLayout layout_noorders;
    TextView lbl_version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orderstatus, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Without a connection only a dialog is shown. The refresh listener is still attached
        // below, so a later pull retries the fetch.
        if (AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
            GetAllOrders();
        } else {
            DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title),
                    getResources().getString(R.string.internet_msg), false,
                    getResources().getString(R.string.dismiss));
        }
        // set on refresh listener.
        mySwipeRefreshLayout.setOnRefreshListener
                (
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // refreshing recycler view.
                                GetAllOrders();
                            }
                        }
                );

    }

    /**
     * Each fetch creates a new adapter instead of updating the old one. The callback always ends
     * the refresh spinner, including after the first automatic load when no pull started it.
     */
    private void GetAllOrders() {

        String Query = "?BrandCode=" + AppConstants.BrandCode
                + "&MemberId=" + AppConstants.memberID;
        new GetOpenOrdersAPIService(Query, getActivity(), result -> {
            // An empty result hides both the RecyclerView and the scroll view that holds it, and
            // shows layout_noorders.
            if (AppConstants.OrderStatusList.size() > 0) {
                rv_OrderLisr.setVisibility(View.VISIBLE);
                //Set adapter
                OrderStatusAdapter adapter = new
                        OrderStatusAdapter(AppConstants.OrderStatusList, getActivity());
                rv_OrderLisr.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                layout_orders.setVisibility(View.VISIBLE);
                layout_noorders.setVisibility(View.GONE);
            } else {
                rv_OrderLisr.setVisibility(View.GONE);
                layout_orders.setVisibility(View.GONE);
                layout_noorders.setVisibility(View.VISIBLE);
            }
            mySwipeRefreshLayout.setRefreshing(false);
        }, false).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible();
    }

    //Initializing View Method
    private void initView() {
        // requireNonNull makes a missing root view fail here with a NullPointerException rather
        // than at the first later use.
        mySwipeRefreshLayout = Objects.requireNonNull(getView()).findViewById(R.id.swiperefresh);
        rv_OrderLisr = Objects.requireNonNull(getView()).findViewById(R.id.rv_OrderLisr);
        layout_orders = Objects.requireNonNull(getView()).findViewById(R.id.layout_orders);
        layout_noorders = Objects.requireNonNull(getView()).findViewById(R.id.layout_noorders);
        lbl_version = Objects.requireNonNull(getView()).findViewById(R.id.lbl_version);
        // The version label becomes a single blank if reading the string resource throws.
        try {
            // Version Info
            String version = getResources().getString(R.string.appversion);
            lbl_version.setText("V" + version);
        } catch (Exception e) {
            lbl_version.setText(" ");
        }

        // for recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Rows are returned to the view pool when the RecyclerView is detached from its window.
        layoutManager.setRecycleChildrenOnDetach(true);
        rv_OrderLisr.setLayoutManager(layoutManager);
        // Orders cached from an earlier fetch show at once, before the new request returns. Only
        // the RecyclerView is toggled here, not the two layouts that the fetch callback switches.
        if (AppConstants.OrderStatusList.size() > 0) {
            //shows the list
            rv_OrderLisr.setVisibility(View.VISIBLE);
            //Set adapter
            OrderStatusAdapter adapter = new OrderStatusAdapter(AppConstants.OrderStatusList, getActivity());
            rv_OrderLisr.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            rv_OrderLisr.setVisibility(View.GONE);
        }
    }
}
