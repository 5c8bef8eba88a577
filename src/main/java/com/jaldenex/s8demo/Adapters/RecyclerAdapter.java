/*
 * Lists menu products in a RecyclerView and puts one category header over each run of products
 * that share a category. onBindViewHolder fills the row, loads the product image with Picasso and
 * shows either the price or a sold-out state. It hides the header when the previous item has the
 * same category id, so the list must be sorted by category for each category to get a single
 * header. Tapping a row stores the product id in AppConstants.MainProdID. It then uses the
 * FragmentContainerActivity that must serve as the adapter's context to open the combo screen for
 * usage type 2, or the modifier screen otherwise.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Ordering.MenuModItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuProductComboFragment;
import com.jaldenex.s8demo.Interfaces.ComboProductSelectionDoneListener;
import com.jaldenex.s8demo.Models.Products;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.CustomViewHolder> {

    private List<Products> mData;
    private Context mContext;
    /**
     * This adapter never reads the flag itself; it only passes it to MenuModItemsFragment.
     */
    boolean isProductCombo = false;
    /**
     * Passed to whichever fragment a row tap opens.
     */
    ComboProductSelectionDoneListener comboProductSelectionDoneListener;

    public RecyclerAdapter(List<Products> data, Context context, boolean isProdCombo, ComboProductSelectionDoneListener productSelectionDoneListener) {
        mData = data;
        this.mContext = context;
        this.isProductCombo = isProdCombo;
        this.comboProductSelectionDoneListener = productSelectionDoneListener;
    }

    /**
     * Swaps the list without notifying the RecyclerView. The modifier screen receives whatever
     * list is current when the row is tapped.
     */
    public void setData(List<Products> data) {
        this.mData = data;
    }

    public Products getItem(int position) {
        return mData.get(position);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_menu_mainitem, null);
        CustomViewHolder cvh = new CustomViewHolder(view);
        cvh.setIsRecyclable(true);
        return cvh;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int position) {
        final Products product = mData.get(position);
        customViewHolder.headerTextView.setText(product.getProductCategoryName());
        customViewHolder.item_name.setText(product.getProductName());
        customViewHolder.item_description.setText(product.getProductDescription());
        // The id and usage type are stored as text in the row's views, and the tap handler reads
        // them back from there rather than from the product.
        customViewHolder.item_ProdID.setText(Integer.toString(product.getProductId()));
        customViewHolder.item_UsageTypeID.setText(Integer.toString(product.getItemUsageTypeID()));  //ItemUsageTypeID: 2=ProductCombo
        String ImageURL = product.getProductImageURL();
        // getProductImageURL must not return null, because isEmpty is called on it. An empty
        // string falls back to a default image for the current brand code.
        if (!ImageURL.isEmpty()) {
            Picasso.get().load(ImageURL).into(customViewHolder.item_image);
        } else {
            String URL = "https://images.example/" + AppConstants.BrandCode + "/default.jpg";
            Picasso.get().load(URL).into(customViewHolder.item_image);
        }

        if (product.isSoldOut()) {
            customViewHolder.layout_item.setEnabled(false); //Disable product in menu list
            customViewHolder.item_price.setText("Sold Out");
            customViewHolder.item_price.setBackground(ContextCompat.getDrawable(mContext, R.drawable.input_gray_theme_border));
            customViewHolder.layout_item.setBackgroundColor(ContextCompat.getColor(mContext, R.color.very_light_gray));
        } else {
            // Enabled again, as a recycled row may have shown a sold-out product. Two decimal
            // places, e.g. 4.5 is shown as "$4.50".
            customViewHolder.layout_item.setEnabled(true);
            customViewHolder.item_price.setText("$" + String.format("%.02f", product.getPriceInc()));
            customViewHolder.item_price.setBackground(ContextCompat.getDrawable(mContext, R.drawable.input_white_maroon_round));
            customViewHolder.layout_item.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        customViewHolder.layout_item.setOnClickListener(v -> {
            String prodId = customViewHolder.item_ProdID.getText().toString();
            if (prodId != null) {
                // The text was set from an int at bind time, so it parses back to the product id.
                AppConstants.MainProdID = Integer.parseInt(prodId);
            }

            // Usage type 2, written into this view at bind time, opens the combo screen.
            if (customViewHolder.item_UsageTypeID.getText().equals("2")) {//Menu Item Combo
                //Clear Combogroup data
                AppConstants.CombogroupSelectedProductList.clear();
                // Before the combo screen opens, the shared list of chosen combo products is
                // emptied and every combo group of this product is marked not done, so choices
                // from an earlier visit do not carry over.
                for (int i = 0; i < product.getComboGroups().size(); i++) {
                    product.getComboGroups().get(i).setSelectionDone(false); //set selection done false initially.
                }
                // The cast throws ClassCastException if the adapter's context is not a
                // FragmentContainerActivity.
                FragmentContainerActivity fragmentContainerActivity = (FragmentContainerActivity) mContext;
                fragmentContainerActivity.replaceFragment(fragmentContainerActivity, new MenuProductComboFragment(product, comboProductSelectionDoneListener), true, null);
            } else { //Menu Item Usage type is menu item (not combo)
                FragmentContainerActivity fragmentContainerActivity = (FragmentContainerActivity) mContext;
                fragmentContainerActivity.replaceFragment(fragmentContainerActivity, new MenuModItemsFragment(isProductCombo, mData, comboProductSelectionDoneListener), true, null);
            }
        });

        // The header shows only on the first row or where the category id differs from the row
        // above. For example, categories 3, 3, 5 give headers on rows 0 and 2. The else branch is
        // needed because a reused row may have had its header hidden.
        if (position > 0 && mData.get(position - 1).getProductCategoryId() == product.getProductCategoryId()) {
            customViewHolder.headerTextView.setVisibility(View.GONE);
        } else {
            customViewHolder.headerTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null, so data must be set before the RecyclerView lays out.
        return mData.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        TextView item_ProdID;
        TextView item_UsageTypeID;
        TextView item_description;
        TextView item_price;
        RelativeLayout rel_main;
        LinearLayout layout_item;
        ImageView item_image;
        TextView headerTextView;

        CustomViewHolder(View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
            item_ProdID = itemView.findViewById(R.id.item_ProdID);
            item_UsageTypeID = itemView.findViewById(R.id.item_UsageTypeID);
            item_description = itemView.findViewById(R.id.item_description);
            item_price = itemView.findViewById(R.id.item_price);
            headerTextView = itemView.findViewById(R.id.tvHeader);
            rel_main = itemView.findViewById(R.id.rel_main);
            layout_item = itemView.findViewById(R.id.layout_item);
            item_image = itemView.findViewById(R.id.item_image);
        }
    }
}
