/*
 * Lists stores in a RecyclerView, each row showing name, address and a city/postcode/state line in
 * fonts loaded from assets, and opens a location detail fragment when a row is tapped. The tap
 * handler does not hand the store to the new fragment. It sets the static AppConstants.Action to
 * ITEM and AppConstants.Pos to an index, then asks the hosting FragmentContainerActivity to
 * replace the fragment. In both branches that index refers to AppConstants.LocationList, whichever
 * list this adapter was given.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Location.LocationFindUsFragment;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.List;
import java.util.Objects;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.CustomViewHolder> {

    /**
     * Used to load the asset fonts and cast to FragmentContainerActivity on tap, so it has to be
     * that activity, not an application context.
     */
    private Context mContext;
    /**
     * Rows to show; may be null, in which case getItemCount reports 0 and nothing binds.
     */
    private List<Store> arrayList;
    private boolean isFromLocationTab;
    private FragmentManager fragmentManager;

    public StoreAdapter(Context mContext, List<Store> arrayList, FragmentManager fragmentManager, boolean isFromLocationTab) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.fragmentManager = fragmentManager;
        this.isFromLocationTab = isFromLocationTab;
    }

    @NonNull
    @Override
    public StoreAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // With a null root, the row's own layout_width and layout_height have no parent to apply
        // against, so RecyclerView gives the row default layout params.
        View view = inflater.inflate(R.layout.cell_store, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreAdapter.CustomViewHolder holder, final int position) {

        Store store = arrayList.get(position);
        holder.tv_name.setText(store.getLocationName());
        holder.tv_address.setText(store.getLocationAddress());
        // Parts are joined with single spaces: city "A", postcode "1234" and state "B" give "A
        // 1234 B". A null part prints as "null".
        holder.tv_city.setText(store.getLocationCity() + " " + store.getLocationPostCode() + " " + store.getLocationState());

        // Both typefaces are created from the asset paths in string resources on every bind.
        // requireNonNull makes a null context throw here, before any click can happen.
        Typeface typeface = Typeface.createFromAsset(Objects.requireNonNull(mContext).getAssets(), mContext.getResources().getString(R.string.appfont));
        Typeface typeface2 = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.fontheader));

        // The header font goes on the name and distance, the body font on address and city.
        holder.tv_name.setTypeface(typeface2);
        holder.tv_address.setTypeface(typeface);
        holder.tv_city.setTypeface(typeface);
        holder.tv_distance.setTypeface(typeface2);

        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the filter flag is set, the tapped position indexes filteredLocationList,
                // and that store is mapped back to its index in LocationList. indexOf compares
                // with Store.equals and yields -1 if the store is not found.
                if (AppConstants.isLocationFiltered) { // For Filtered List
                    AppConstants.Action = AppConstants.ITEM;
                    // position is the value captured when this row was bound.
                    Store storeObj = AppConstants.filteredLocationList.get(position);

                    AppConstants.Pos = AppConstants.LocationList.indexOf(storeObj);
                }
                else { // For All List
                    AppConstants.Action = AppConstants.ITEM;
                    // After Cancel, stores that share a name are grouped, so the row's store is
                    // looked up rather than taking its position.
                    AppConstants.Pos = AppConstants.LocationList.indexOf(store);
                }

                // The cast throws ClassCastException if the context is any other activity.
                FragmentContainerActivity mainActivity = (FragmentContainerActivity) mContext;
                mainActivity.replaceFragment(mContext, new LocationFindUsFragment(), true, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Looks up each child view once per row view, so binding does not search the view tree again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        /**
         * tv_distance only receives a typeface here; no text is set on it.
         */
        TextView tv_name, tv_address, tv_city, tv_distance;
        RelativeLayout rel_main;

        CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_city = itemView.findViewById(R.id.tv_city);
            tv_distance = itemView.findViewById(R.id.tv_distance);

            rel_main = itemView.findViewById(R.id.rel_main);
        }
    }
}
