/*
 * Renders saved cart lines as quantity with a trailing "X", product name, a multi-line text of
 * modifiers and notes, and the total price after a dollar sign. A line whose getItemUsageTypeID is
 * 2 builds that text from each product in getProductsInCombo and its mods. Any other line uses its
 * own mods and each mod's nested getModsInCombo. Each modifier shows its price change with sign
 * and two decimals, or nothing when the change is zero. A tap on a row passes the holder, the line
 * and its position to the ItemClickListener given at construction.
 */
package com.jaldenex.s8demo.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Interfaces.ItemClickListener;
import com.jaldenex.s8demo.Models.SavedServerCartComboProduct;
import com.jaldenex.s8demo.Models.SavedServerCartMods;
import com.jaldenex.s8demo.Models.SavedServerCartProducts;
import com.jaldenex.s8demo.R;

import java.util.List;

public class ViewCartRecyclerAdapter extends RecyclerView.Adapter<ViewCartRecyclerAdapter.CustomViewHolder> {

    /**
     * setData only swaps this reference; RecyclerView redraws rows after a notify call.
     */
    private List<SavedServerCartProducts> mData;
    private Context mContext;

    ItemClickListener itemClickListener;

    public ViewCartRecyclerAdapter(List<SavedServerCartProducts> list, Context context, ItemClickListener itemClickListener) {
        this.mData = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<SavedServerCartProducts> list) {
        this.mData = list;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public  SavedServerCartProducts getItem(int position) {
        return mData.get(position);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        view = inflater.inflate(R.layout.cell_menu_view_cart, null);

        CustomViewHolder viewHolder = new CustomViewHolder(view);

        viewHolder.setIsRecyclable(true);

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {

        final SavedServerCartProducts cartProducts = mData.get(position);
        // A quantity of 3 shows as "3X".
        holder.item_quantity.setText(String.valueOf(cartProducts.getQuantity())+"X");
        holder.item_name.setText(cartProducts.getProductName());
        // Every appended line ends in "\n", so non-empty text ends with a newline.
        String pmods = "";
        String strNote = "";

        if (cartProducts.getItemUsageTypeID() == 2)
        {
            for (SavedServerCartComboProduct comboProduct : cartProducts.getProductsInCombo())
            {
                pmods += comboProduct.getProductName() + "\n";

                for (SavedServerCartMods savedServerCartMods : comboProduct.getMods())
                {
                    // The absolute value is formatted and the sign added separately. A change of
                    // -1.5 shows "-1.50", 2 shows "+2.00", and 0 shows nothing, leaving "Name "
                    // with a trailing space.
                    String strPrice = String.format("%.02f", Math.abs(savedServerCartMods.getPriceInc()));
                    String modTemp = "";

                    if (savedServerCartMods.getPriceInc() > 0) {
                        modTemp = "+" + strPrice;
                    } else if (savedServerCartMods.getPriceInc() < 0) {
                        modTemp = "-" + strPrice;
                    }

                    // Mods of a combo product get a bullet and two spaces, under that product's
                    // name line.
                    pmods += "\u2022  " +savedServerCartMods.getModName() + " " + modTemp + "\n";
                }

                // An empty instruction adds no note; "no onion" adds the line "NOTE:no onion".
                if (!comboProduct.getSpecialInstructions().isEmpty()) {
                    strNote = "NOTE:" + comboProduct.getSpecialInstructions();
                    pmods += strNote + "\n";
                }

                // Set on each pass with the text built so far; each later product overwrites it
                // with a longer string.
                holder.item_mods.setText(pmods);

                String strTotalPrice = String.format("%.02f", cartProducts.getPriceTotalInc());
                holder.item_price.setText("$"+strTotalPrice);

            }
            // Set once more after the loop, so a combo with no products shows no recycled text.
            holder.item_mods.setText(pmods);
            // 12.5 shows as "$12.50". String.format uses the default locale, so the decimal
            // separator follows it.
            holder.item_price.setText("$"+String.format("%.02f", cartProducts.getPriceTotalInc()));
        }
        else
        {
            for(SavedServerCartMods savedServerCartMods : cartProducts.getMods()) {
                String strPrice = String.format("%.02f", Math.abs(savedServerCartMods.getPriceInc()));
                String modTemp = "";

                if (savedServerCartMods.getPriceInc() > 0) {
                    modTemp = "+" + strPrice;
                } else if (savedServerCartMods.getPriceInc() < 0) {
                    modTemp = "-" + strPrice;
                }

                // Top-level mods have no bullet; their nested combo mods are bulleted beneath
                // them.
                pmods += savedServerCartMods.getModName() + " " + modTemp + "\n";

                List<SavedServerCartMods> comboMods = savedServerCartMods.getModsInCombo();
                // A null nested list is skipped, so such a mod adds only its own line.
                if (comboMods != null) {
                    for (SavedServerCartMods comboModProduct : comboMods) {
                        String comboStrPrice = String.format("%.02f", Math.abs(comboModProduct.getPriceInc()));
                        String comboModTemp = "";

                        if (comboModProduct.getPriceInc() > 0) {
                            comboModTemp = "+" + comboStrPrice;
                        } else if (comboModProduct.getPriceInc() < 0) {
                            comboModTemp = "-" + comboStrPrice;
                        }

                        pmods += "\u2022  " + comboModProduct.getModName() + " " + comboModTemp + "\n";
                    }
                }
            }

            if (!cartProducts.getSpecialInstructions().isEmpty()) {
                strNote = "NOTE:" + cartProducts.getSpecialInstructions();
                pmods += strNote + "\n";
            }

            holder.item_mods.setText(pmods);

            String str = String.format("%.02f", cartProducts.getPriceTotalInc());
            holder.item_price.setText("$"+str);
        }

        // A new listener replaces the old one on every bind, carrying this bind's line and
        // position.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClicked(holder, cartProducts, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, a null list throws NullPointerException here.
        return mData.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView item_quantity, item_name, item_mods, item_price;
        LinearLayout layout_item;

        CustomViewHolder(View view) {
            super(view);

            item_quantity = view.findViewById(R.id.item_quantity);
            item_name = view.findViewById(R.id.item_name);
            item_mods = view.findViewById(R.id.item_mods);
            item_price = view.findViewById(R.id.item_price);
            layout_item = view.findViewById(R.id.layout_item);
        }
    }
}
