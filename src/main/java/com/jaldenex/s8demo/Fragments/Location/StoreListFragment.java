/*
 * Shows a searchable list of stores near the saved location. Once the activity exists, initView
 * sends a query built from the saved coordinates and the brand code to GetStoreAPIService, and its
 * callback shows AppConstants.LocationList in the RecyclerView. Each edit to the search box
 * rebuilds AppConstants.filteredLocationList and sets AppConstants.isLocationFiltered. Cancel
 * clears the box and shows every store grouped by name. The static searchtext carries the last
 * search into the next instance, which re-applies it after its own load.
 */
package com.jaldenex.s8demo.Fragments.Location;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.APIServices.Store.GetStoreAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Adapters.StoreAdapter;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.ArrayList;
import java.util.Objects;

public class StoreListFragment extends Fragment {

    private RecyclerView rv_list;
    private TextView tv_cancel;
    private LinearLayout rel_search;
    private EditText edt_search;
    /**
     * Set only by the one-argument constructor, so instances made with the no-argument constructor
     * keep false. When true, onResume highlights the location-list nav item, and StoreAdapter is
     * given the flag.
     */
    private boolean isFromLocationTab;
    /**
     * Static, so all instances share it and it outlives any one fragment. onResume stores the
     * lowercased box text here, and the load callback writes it back into the box.
     */
    private static String searchtext = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    /**
     * The system uses this one when it re-creates the fragment, e.g. on rotation.
     */
    public StoreListFragment() {
    }

    public StoreListFragment(boolean isFromLocationTab) {
        this.isFromLocationTab = isFromLocationTab;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView needs getView() to be non-null, which holds here because onCreateView has
        // already returned the inflated layout.
        initView();
        setTypeface();
    }

    private void setTypeface() {
        Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.appfont));
        Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be a FragmentContainerActivity whenever isFromLocationTab
        // is true; any other host throws ClassCastException.
        if (this.isVisible()) {
            // running in foreground
            if(isFromLocationTab) {
                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                activity.navSelected = FragmentContainerActivity.LOCATIONLIST;
                activity.tintNavItem();
            }
        }
        // Any exception is swallowed, and searchtext keeps its earlier value.
        try {
            searchtext = edt_search.getText().toString().toLowerCase();
        } catch (Exception ex) {
            //no action
        }

    }

    private void initView() {
        // Each new view starts unfiltered until the watcher runs.
        AppConstants.isLocationFiltered = false;
        rv_list = Objects.requireNonNull(getView()).findViewById(R.id.rv_locationlist);
        tv_cancel = Objects.requireNonNull(getView()).findViewById(R.id.tv_cancel);
        rel_search = getView().findViewById(R.id.rel_search);
        edt_search = getView().findViewById(R.id.edt_search);

        String url = "?Latitude=" + Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Latitude");
        url += "&Longitude=" + Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Longitude");
        url += "&BrandCode=" + AppConstants.BrandCode;
        url += "&ViewMenuStore=1";

        // The callback ignores result and reads AppConstants.LocationList. It installs a new
        // vertical layout manager, then shows the list with a new adapter, or removes it with GONE
        // when the list is empty.
        new GetStoreAPIService(url, getActivity(), result -> {
            LinearLayoutManager rvLayoutManager;
            rvLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            rvLayoutManager.setSmoothScrollbarEnabled(true);
            rvLayoutManager.setRecycleChildrenOnDetach(true);
            rv_list.setLayoutManager(rvLayoutManager);
            if(AppConstants.LocationList.size() > 0) {
                rv_list.setVisibility(View.VISIBLE);
                StoreAdapter adapter = new StoreAdapter(getActivity(), AppConstants.LocationList, getFragmentManager(), isFromLocationTab);
                rv_list.setAdapter(adapter);

                adapter.notifyDataSetChanged();
            } else {
                rv_list.setVisibility(View.GONE);
            }
            // setText fires textWatcher, so a saved search such as "main" swaps the full adapter
            // just set for the filtered one.
            if (!searchtext.equals("")) {
                edt_search.setText(searchtext);
            }
        }, true).execute();

        // The listeners are attached before the request finishes, so typing early filters whatever
        // LocationList holds at that moment.
        edt_search.addTextChangedListener(textWatcher);
        // A touch sets the search bar's right margin to 100dp in pixels, rounded; at density 2.0
        // that is 200px. It returns false, so the EditText still receives the touch.
        edt_search.setOnTouchListener((v, event) -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rel_search.getLayoutParams();

            float px = 100;
            Resources r = getResources();
            px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics()));

            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int) px, layoutParams.bottomMargin);
            rel_search.setLayoutParams(layoutParams);
            return false;
        });

        // Hides the keyboard first, then restores the full list and the 16dp margin.
        tv_cancel.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tv_cancel.getWindowToken(), 0);

            showTotalLocations();
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The filtered list is rebuilt from scratch on every edit.
            AppConstants.isLocationFiltered = true;
            AppConstants.filteredLocationList.clear();
            String search = edt_search.getText().toString().toLowerCase();
            // The flag is cleared for an empty search, but the loop below still runs. Every name
            // contains "", so filteredLocationList becomes all of LocationList in order.
            if (search.equals("")) {
                AppConstants.isLocationFiltered = false;
            }
            for (Store store : AppConstants.LocationList) {
                // Matching is a case-insensitive substring test. For stores "Main St" and
                // "Harbor", a search of "st" keeps only "Main St".
                if (store.getLocationName().toLowerCase().contains(search)) {
                    AppConstants.filteredLocationList.add(store);
                }
            }
            if (AppConstants.filteredLocationList.size() > 0) {
                rv_list.setVisibility(View.VISIBLE);
                showFilteredLocations();
            } else {
                // With no match, INVISIBLE keeps the list's space. The previous adapter stays
                // attached but hidden.
                rv_list.setVisibility(View.INVISIBLE);
            }


        }
    };

    private void showTotalLocations() {
        // setText("") fires the watcher first, which shows all stores ungrouped. The code below
        // then replaces that adapter with the grouped list, so this step must come first.
        edt_search.setText("");
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) rel_search.getLayoutParams();

        // 16dp undoes the 100dp right margin set by the touch listener.
        float px = 16;
        Resources r = getResources();
        px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics()));


        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int) px, layoutParams.bottomMargin);
        rel_search.setLayoutParams(layoutParams);

        LinearLayoutManager rvLayoutManager;
        rvLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvLayoutManager.setSmoothScrollbarEnabled(true);
        rvLayoutManager.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(rvLayoutManager);

        // With unique names the result equals LocationList in its original order. Stores that share
        // a name follow the first of them, each once.
        ArrayList<String> locationNamelist = new ArrayList<>();
        ArrayList<Store> locationstoreListbyName = new ArrayList<>();

        for(Store store : AppConstants.LocationList) {
            if(!locationNamelist.contains(store.getLocationName())) {
                locationNamelist.add(store.getLocationName());
            }
        }
        // Two passes: names A, B, A give the name list [A, B] and the result A (first), A (third),
        // B.
        for(String name : locationNamelist) {
            for(Store store : AppConstants.LocationList) {
                if(name.equals(store.getLocationName())) {
                    locationstoreListbyName.add(store);
                }
            }
        }

        StoreAdapter adapter = new StoreAdapter(getActivity(), locationstoreListbyName, getFragmentManager(), isFromLocationTab);
        rv_list.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows filteredLocationList as the watcher left it. Each keystroke with matches creates a new
     * layout manager and a new adapter.
     */
    private void showFilteredLocations() {

        LinearLayoutManager rvLayoutManager;
        rvLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvLayoutManager.setSmoothScrollbarEnabled(true);
        rvLayoutManager.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(rvLayoutManager);

        StoreAdapter adapter = new StoreAdapter(getActivity(), AppConstants.filteredLocationList, getFragmentManager(), isFromLocationTab);
        rv_list.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }
}
