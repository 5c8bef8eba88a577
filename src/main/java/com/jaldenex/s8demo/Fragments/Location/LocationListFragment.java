/*
 * Lists the stores in AppConstants.LocationList in a RecyclerView, with a switch that narrows the
 * list to stores accepting orders. The filter rebuilds the shared
 * AppConstants.filteredLocationList and sets AppConstants.isLocationFiltered, which this fragment
 * resets to false each time its view is set up. A Timer pops this fragment off the back stack 300
 * seconds after the activity is created, and it is cancelled when the view is destroyed.
 */
package com.jaldenex.s8demo.Fragments.Location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Adapters.LocationAdapter;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class LocationListFragment extends Fragment {
    Timer timer;
    /**
     * Delay before the automatic return, in seconds; it is multiplied by 1000 for Timer, so 300
     * becomes 300000 ms.
     */
    int seconds = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locationlist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        timer = new Timer();
        // TimerTask runs on the Timer's own background thread, not the main thread; any exception
        // from the pop is swallowed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GoBackToLocationPageToRefresh();
            }
        }, seconds * 1000);
    }

    private void GoBackToLocationPageToRefresh() {
        try {
            getFragmentManager().popBackStack();
        } catch (Exception ignored) {}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list's lifetime ends with its view; a new view starts a new timer.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tinting happens only while this fragment is visible, and the cast relies on the host
        // being a FragmentContainerActivity.
        if(this.isVisible()) {
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.navSelected = FragmentContainerActivity.LOCATION;
            activity.tintNavItem();
        }
    }

    private void initView() {
        // Resets the shared filter flag so every new view starts on the full list.
        AppConstants.isLocationFiltered = false;
        RecyclerView rv_list = Objects.requireNonNull(getView()).findViewById(R.id.rv_list);
        // The header lives in the activity's layout, not in this fragment's, and is blanked with a
        // single space.
        TextView tv_viewHeader = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        tv_viewHeader.setText(" ");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(layoutManager);

        // An empty list hides the RecyclerView and sets no adapter.
        if (AppConstants.LocationList.size() > 0) {
            rv_list.setVisibility(View.VISIBLE);
            LocationAdapter adapter = new LocationAdapter(getActivity(), AppConstants.LocationList, getFragmentManager());
            rv_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            rv_list.setVisibility(View.GONE);
        }

        Switch switch_filter = Objects.requireNonNull(getView()).findViewById(R.id.switch_filter);
        // Each toggle builds a new adapter over the chosen list instead of updating the existing
        // one.
        switch_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppConstants.isLocationFiltered = true;
                    // Clearing first keeps repeated toggles from adding the same stores again.
                    AppConstants.filteredLocationList.clear();
                    for (Store store : AppConstants.LocationList) {
                        // Case-insensitive: "True" and "TRUE" count as accepting, while any other
                        // value leaves the store out.
                        if (store.getIsAcceptingOrders().toLowerCase().equals("true")) {
                            AppConstants.filteredLocationList.add(store);
                        }
                    }
                    if (AppConstants.filteredLocationList.size() > 0) {
                        rv_list.setVisibility(View.VISIBLE);
                        LocationAdapter adapter = new LocationAdapter(getActivity(), AppConstants.filteredLocationList,
                                getFragmentManager());
                        rv_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        rv_list.setVisibility(View.GONE);
                    }

                } else {
                    AppConstants.isLocationFiltered = false;
                    if (AppConstants.LocationList.size() > 0) {
                        rv_list.setVisibility(View.VISIBLE);
                        LocationAdapter adapter = new LocationAdapter(getActivity(), AppConstants.LocationList,
                                getFragmentManager());
                        rv_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        rv_list.setVisibility(View.GONE);
                    }

                }
            }
        });
    }
}
