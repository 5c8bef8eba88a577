/*
 * Shows mod categories as rows, each with a header and a nested list of the category's mods, and
 * builds a fresh list of AddToCartMods for each row on every bind. Rows next to each other that
 * share a ProductModCategoryLinkID share one header, so only the first row of such a run shows it.
 * A category with usage type 2 becomes a single combo entry; any other category gives one entry
 * per mod. Each bind also refills the shared AppConstants.ModsList, empties
 * AppConstants.SelectedComboModsItemList, and attaches a new ModRecyclerAdapter that gets the
 * click listeners and a callback for marking the current combo as done.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Interfaces.ModComBoMainItemPriceUpdate;
import com.jaldenex.s8demo.Interfaces.ModComboSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.ModItemClickListener;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.ModCategories;
import com.jaldenex.s8demo.Models.Mods;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ModCategoryRecyclerAdapter extends RecyclerView.Adapter<ModCategoryRecyclerAdapter.CustomViewHolder> {

    private List<ModCategories> mData;
    private Context mContext;
    ModItemClickListener listener;
    ModComboSelectionDoneListener combolistener;

    public ModCategoryRecyclerAdapter(List<ModCategories> data, Context context,
                                      ModItemClickListener listener, ModComboSelectionDoneListener combolistener) {
        this.mData = data;
        this.mContext = context;
        this.listener = listener;
        this.combolistener = combolistener;
    }

    /**
     * Only the list reference is replaced; the caller must notify the adapter before rows redraw.
     */
    public void setData(List<ModCategories> data) {
        this.mData = data;
    }

    /**
     * The position is not checked, so an out-of-range value makes the list throw
     * IndexOutOfBoundsException.
     */
    public ModCategories getItem(int position) {
        return mData.get(position);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_menu_modcategories, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }
    /**
     * This field and comboMainItemPriceUpdater are overwritten on every bind, so they refer to the
     * row bound most recently.
     */
    ModRecyclerAdapter modAdapter;
    ModComBoMainItemPriceUpdate comboMainItemPriceUpdater;
    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, final int i) {
        final ModCategories modCategories =
                mData.get(i);

        viewHolder.headerTextView.setText(modCategories.getModCategoryName());
        viewHolder.tvHeaderDescription.setText(modCategories.getModCategoryDescription());

        // For example, with link IDs 5, 5, 7 the headers show on rows 0 and 2 and are hidden on
        // row 1.
        if (i > 0
                && mData.get(i - 1).getProductModCategoryLinkID() == modCategories.getProductModCategoryLinkID()) {
            //has same category as the previous one
            viewHolder.headerTextView.setVisibility(View.GONE);
            viewHolder.tvHeaderDescription.setVisibility(View.GONE);
            viewHolder.layout_header.setVisibility(View.GONE);
        } else {
            viewHolder.headerTextView.setVisibility(View.VISIBLE);
            viewHolder.tvHeaderDescription.setVisibility(View.VISIBLE);
            viewHolder.layout_header.setVisibility(View.VISIBLE);
        }

        List<AddToCartMods> arrList = new ArrayList<>();

        // The single combo entry takes its PLU, name, price and default flag from
        // getModLinkedToCombo. It passes -1 where other entries pass a mod id, sets the
        // next-to-last argument to true, and carries the category's combo groups.
        if (modCategories.getItemUsageTypeID() == 2) {
            //handle mod combos;
            arrList.add(
                    new AddToCartMods(modCategories.getModCategoryId(),
                            -1,
                            modCategories.getModLinkedToCombo().getModPLUNumberInt(),
                            1, //quantity
                            2,//itemusagetypeid
                            modCategories.getModLinkedToCombo().getModName(), //description
                            modCategories.getModLinkedToCombo().getPriceInc(),
                            modCategories.getModLinkedToCombo().isDefaultMod(),
                            true,
                            modCategories.getModComboGroups()));

        } else {
            //handle mods;
            for (final Mods mods : modCategories.getMods()) {
                // Each mod gives one entry with quantity 1, the category's usage type, the
                // next-to-last argument set to false and an empty group list.
                arrList.add(new AddToCartMods(modCategories.getModCategoryId(),
                        mods.getModId(),
                        mods.getModPLUNumber(),
                        1, //quantity
                        modCategories.getItemUsageTypeID(),
                        mods.getModName(), //description
                        mods.getPriceInc(),
                        mods.isDefaultMod(), false, new ArrayList<>()));
                // A default mod starts checked; the nested rows apply it to the cart on their bind.
                arrList.get(arrList.size() - 1).setChecked(mods.isDefaultMod());
            }
        }
        // ModsList is one shared list, cleared and refilled on each bind, so it holds the mods of
        // the last bound row. The nested adapter is given arrList, this row's own list.
        AppConstants.ModsList.clear();
        AppConstants.ModsList.addAll(arrList);
        // Each bind gives the nested list a new vertical layout manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        viewHolder.rv_listmods.setLayoutManager(linearLayoutManager);
        // This shared list is emptied whenever any row binds, including when a row is bound again
        // after scrolling.
        AppConstants.SelectedComboModsItemList.clear();

        // This marks each entry of this row whose PLU matches AppConstants.CurrentModCombo as
        // done, then refreshes this row's nested adapter.
        comboMainItemPriceUpdater = new ModComBoMainItemPriceUpdate() {
            @Override
            public void onModComBoMainItemPriceUpdate() {
                //mark the current combo as selected
                for (AddToCartMods mods : arrList) {
                    // AppConstants.CurrentModCombo must be set before this callback runs, because
                    // its PLU is read for each entry.
                    if (mods.getModPLUNumber() == AppConstants.CurrentModCombo.getModPLUNumber()) {
                        mods.setSelectionDone(true);
                    }
                    viewHolder.rv_listmods.getAdapter().notifyDataSetChanged();
                }
            }
        };

        // ModsList was just filled from arrList, so this tests whether this row has any entries. A
        // combo row always has one entry, and a category with no mods hides its nested list.
        if (AppConstants.ModsList.size() > 0) {
            viewHolder.rv_listmods.setVisibility(View.VISIBLE);
            // The nested adapter holds this row's arrList, so entries that the callback marks as
            // done appear in this row when it refreshes.
            modAdapter = new ModRecyclerAdapter(arrList,
                    mContext,
                    modCategories,
                    listener,
                    combolistener,
                    comboMainItemPriceUpdater);
            viewHolder.rv_listmods.setAdapter(modAdapter);
            modAdapter.notifyDataSetChanged();

        } else {
            viewHolder.rv_listmods.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView headerTextView;
        TextView tvHeaderDescription;
        RelativeLayout layout_header;
        RecyclerView rv_listmods;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.headerTextView = itemView.findViewById(R.id.tvHeader);
            this.tvHeaderDescription = itemView.findViewById(R.id.tvHeaderDescription);
            this.layout_header = itemView.findViewById(R.id.layout_header);
            this.rv_listmods = itemView.findViewById(R.id.rv_listmods);
        }

    }

}
