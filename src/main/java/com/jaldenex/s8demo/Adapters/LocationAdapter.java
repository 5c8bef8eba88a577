/*
 * Shows stores as rows with name, distance, address lines and whether each store is taking orders.
 * Tapping a row writes the chosen store's position in AppConstants.LocationList into the shared
 * AppConstants.Pos, sets AppConstants.Action to ITEM, and pops the fragment back stack to return
 * to the previous screen. When AppConstants.isLocationFiltered is set, the tapped index is first
 * looked up in AppConstants.filteredLocationList and then mapped back to its position in the full
 * list.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.CustomViewHolder> {

    /**
     * The constructor keeps the caller's list reference, so later changes to that list appear once
     * the caller notifies the adapter.
     */
    private List<Store> arrayList;
    private Context mContext;
    /**
     * Used only to pop the back stack after a row is tapped.
     */
    private FragmentManager fm;

    public LocationAdapter(Context context, List<Store> storeList, FragmentManager fragmentManager) {
        this.arrayList = storeList;
        this.mContext = context;
        this.fm = fragmentManager;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_location, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, final int i) {
        final Store store = arrayList.get(i);
        viewHolder.location_name.setText(store.getLocationName());
        // The distance is shown with "km" appended and no space, so 2.5 shows as "2.5km".
        viewHolder.distance.setText(store.getDistance() + "km");
        viewHolder.location_address.setText(store.getLocationAddress1());
        viewHolder.location_address2.setText(store.getLocationAddress2());
        // Suburb, state and postcode are joined by single spaces, for example "Carlton VIC 3053".
        viewHolder.location_fulladdress.setText(store.getLocationSuburb() + " " + store.getLocationState() + " " + store.getLocationPostCode());

        // The test ignores case, so "TRUE" or "True" shows the green tick and "Order Now". Any
        // other value shows the unavailable icon and the store label from resources followed by "
        // is Unavailable".
        if (store.getIsAcceptingOrders().toLowerCase().equals("true")) {
            viewHolder.tick.setVisibility(View.VISIBLE);
            viewHolder.img_tick_unavailable.setVisibility(View.GONE);
            viewHolder.location_status.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
            viewHolder.location_status.setText("Order Now");
        } else {
            viewHolder.tick.setVisibility(View.GONE);
            viewHolder.img_tick_unavailable.setVisibility(View.VISIBLE);
            viewHolder.location_status.setTextColor(ContextCompat.getColor(mContext, R.color.lightgrey));
            viewHolder.tick.setVisibility(View.GONE);
            String strStore = mContext.getResources().getString(R.string.storeString);
            viewHolder.location_status.setText(strStore + " is Unavailable");


        }

        // The lambda captures i, the position at bind time, and uses it as the row's index when
        // tapped.
        viewHolder.rel_main.setOnClickListener(v -> {
            AppConstants.Action = AppConstants.ITEM;
            // While filtering is on, the index is read from AppConstants.filteredLocationList, so
            // that list must be in the same order as the list this adapter shows.
            if (AppConstants.isLocationFiltered) {
                Store selected_loc = AppConstants.filteredLocationList.get(i);
                int position = 0;
                // indexOf matches with equals and returns -1 if the store is not in LocationList,
                // so Pos can become -1.
                position = AppConstants.LocationList.indexOf(selected_loc);
                AppConstants.Pos = position;
                fm.popBackStack();
            } else {
                AppConstants.Pos = i;
                fm.popBackStack();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != arrayList ? arrayList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView distance;
        TextView location_name;
        TextView location_address;
        TextView location_address2;
        TextView location_fulladdress;
        TextView location_status;
        ImageView tick,img_tick_unavailable;
        RelativeLayout rel_main;

        CustomViewHolder(View view) {
            super(view);
            this.distance = view.findViewById(R.id.location_distance);
            this.location_name = view.findViewById(R.id.location_name);
            this.location_address = view.findViewById(R.id.location_address);
            this.location_address2 = view.findViewById(R.id.location_address2);
            this.location_fulladdress = view.findViewById(R.id.location_fulladdress);
            this.location_status = view.findViewById(R.id.location_status);
            this.rel_main = view.findViewById(R.id.rel_main);
            this.tick = view.findViewById(R.id.img_tick);
            this.img_tick_unavailable = view.findViewById(R.id.img_tick_unavailable);

            // Both typeface asset paths come from string resources. The status text is not given a
            // typeface here.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.appfont));
            Typeface font_header = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.fontheader));

            this.location_name.setTypeface(font_header);
            this.location_address2.setTypeface(font);
            this.distance.setTypeface(font);
            this.location_address.setTypeface(font);
            this.location_fulladdress.setTypeface(font);
        }
    }

}
