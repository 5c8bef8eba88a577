/*
 * Shows one row per combo group of the selected main product. A row either prompts "Choose
 * <group>" or, once its selection is done, shows the chosen product's name with a bullet list of
 * its mods and special instructions. Chosen products are kept in the shared
 * AppConstants.CombogroupSelectedProductList and linked to a row when their combo item index
 * equals the row position. Tapping a row stores that position in AppConstants.comboProductIndex,
 * removes any earlier choice for the row, and opens MenuMainItemsFragment in combo mode with the
 * group's products. When that fragment's completion listener fires, the group at comboProductIndex
 * is marked done and the cart-text listener runs.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Interfaces.ComboProductSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.UpdateCartTextAfterProductComboSelectionListener;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.AddToCartProducts;
import com.jaldenex.s8demo.Models.ComboGroups;
import com.jaldenex.s8demo.Models.Products;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ComboProductRecyclerAdapter extends RecyclerView.Adapter<ComboProductRecyclerAdapter.CustomViewHolder> {

    private List<ComboGroups> mData = null;
    private Context mContext = null;
    Products selectedMainProduct;
    /**
     * The value passed to the constructor is replaced on each bind, so the menus opened use the
     * listener created in onBindViewHolder.
     */
    ComboProductSelectionDoneListener comboProductSelectionDoneListener;
    UpdateCartTextAfterProductComboSelectionListener updateCartTextAfterProductComboSelectionListener;
    public ComboProductRecyclerAdapter(Products selectedProd, Context context,ComboProductSelectionDoneListener listener,UpdateCartTextAfterProductComboSelectionListener _listener){

        this.selectedMainProduct=selectedProd;
        // The adapter works on the product's own combo group list, so selectionDone flags set here
        // are stored on those group objects.
        this.mData =selectedProd.getComboGroups();
        this.mContext = context;
        comboProductSelectionDoneListener=listener;
        updateCartTextAfterProductComboSelectionListener=_listener;
    }

    public void setData(List<ComboGroups> comboProdList){
        this.mData = comboProdList;
    }

    public ComboGroups getItem(int position){
        return mData.get(position);
    }

    @NonNull
    @Override
    public ComboProductRecyclerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_menu_combo_products, null);
        ComboProductRecyclerAdapter.CustomViewHolder viewHolder = new ComboProductRecyclerAdapter.CustomViewHolder(view);
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ComboProductRecyclerAdapter.CustomViewHolder holder, int position) {

        holder.mModData = new ArrayList<>();
        for (ComboGroups item : mData) {
            holder.mModData.add(item);
        }

        ComboGroups comboProd = mData.get(position);
        holder.tvHeader.setText(comboProd.getProductComboGroupName());

        // An unfinished group shows the add button and hides the done button, the details text and
        // the separator line.
        if(!mData.get(position).isSelectionDone()){

            holder.txtProdName.setText("Choose "+comboProd.getProductComboGroupName());
            holder.item_name.setText("");
            holder.addcomboProduct.setVisibility(View.VISIBLE);
            holder.comboProductselectiondone.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
        }else {

            UpdateText(holder,position);

            holder.addcomboProduct.setVisibility(View.GONE);
            holder.comboProductselectiondone.setVisibility(View.VISIBLE);

        }

       final List<Products> products=comboProd.getProducts();

        // Reads the shared comboProductIndex instead of a captured position, so it marks whichever
        // row was tapped last; that works because both click handlers set the index before opening
        // the menu.
        comboProductSelectionDoneListener = new ComboProductSelectionDoneListener() {
            @Override
            public void OnComboProductSelectionDone() {

                mData.get(AppConstants.comboProductIndex).setSelectionDone(true);
updateCartTextAfterProductComboSelectionListener.UpdateCartTextAfterProductComboSelection();
            }
        };

        holder.addcomboProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded first so the completion listener marks the group that opened the menu.
                AppConstants.comboProductIndex=position;
                if(mData.get(position).isSelectionDone()){

                    // Removes the first earlier choice stored for this row, then breaks at once,
                    // so the loop never goes on over the list it just changed.
                    for (AddToCartProducts prod: AppConstants.CombogroupSelectedProductList) {
                        if(prod.getComboItemIndex()==position){
                            AppConstants.CombogroupSelectedProductList.remove(prod);
                            break;
                        }
                    }
                }
                ShowComboProductMenu(products,position);

            }
        });

holder.rel_main.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        AppConstants.comboProductIndex=position;
        // Unlike the add button, this path also clears selectionDone, but only when a stored
        // choice for the row was found.
        if(mData.get(position).isSelectionDone()){

            for (AddToCartProducts prod: AppConstants.CombogroupSelectedProductList) {
                if(prod.getComboItemIndex()==position){
                    AppConstants.CombogroupSelectedProductList.remove(prod);
                    mData.get(position).setSelectionDone(false);
                    break;
                }
            }
        }
        ShowComboProductMenu(products,position);
    }
});
    }

    /**
     * Finds the stored choice whose combo item index equals position, stamps the group's ID on it,
     * and fills the row's text from its mods and instructions.
     */
    private void UpdateText(ComboProductRecyclerAdapter.CustomViewHolder holder, int position) {
        AddToCartProducts prod=new AddToCartProducts();
        for (AddToCartProducts addtocartprod: AppConstants.CombogroupSelectedProductList) {

            if(addtocartprod.getComboItemIndex()==position){
                addtocartprod.setProductComboGroupID(mData.get(position).getProductComboGroupID());
                prod=addtocartprod;
                String modNamestr="";
                String modappendPrice="";
                if(prod.getMods()!=null) {
                    for (AddToCartMods mod : prod.getMods()) {

                        // Prices are joined as raw doubles, so 0.5 gives "+0.5" and -1.25 gives
                        // "-1.25", with no currency formatting. A zero price adds nothing after
                        // the name.
                        if(mod.getPriceInc()>0){
                            modappendPrice="+"+mod.getPriceInc();

                        }else if(mod.getPriceInc()<0) {
                            modappendPrice="-"+Math.abs(mod.getPriceInc());


                        }else {
                            modappendPrice="";
                        }
                        modNamestr += "\u2022 "+mod.getModName()+" "+modappendPrice+"\n";

                    }

                }
                String instructionsText="";
                // The details text and separator are updated only when instructions are non-null;
                // otherwise they keep whatever the view showed before.
                if(prod.getSpecialInstructions()!=null){
                    if(!prod.getSpecialInstructions().equals(null)){
                        if(!prod.getSpecialInstructions().isEmpty()){
                            instructionsText="\u2022 "+prod.getSpecialInstructions()+"\n";
                        }
                    }
                    String detailText = modNamestr + instructionsText;
                    if(!detailText.equals("")){
                        holder.item_name.setText(detailText);
                        holder.item_name.setVisibility(View.VISIBLE);
                        holder.line1.setVisibility(View.VISIBLE);
                    }else {
                        holder.item_name.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.GONE);
                    }
                }
                // The product name is set whether or not there are details.
                holder.txtProdName.setText(prod.getProductDisplayName());
            }
        }
    }

    // opens the product menu for choosing this combo group's item
    private void ShowComboProductMenu(List<Products> products,int position) {

        // Clears the cart popup flag before navigating. The cast requires the adapter's context to
        // be a FragmentContainerActivity, and any other context throws ClassCastException.
        AppConstants.isDisplayCartPopup=false;
        FragmentContainerActivity mainAct = (FragmentContainerActivity) mContext;
        mainAct.replaceFragment(mainAct, new MenuMainItemsFragment(products,true,comboProductSelectionDoneListener), true,null);
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder{

        TextView tvHeader,txtProdName,item_name;
        LinearLayout layout_prod;
        RelativeLayout rel_main;
        View line1;
        Button addcomboProduct,comboProductselectiondone;
        /**
         * Filled on every bind with a copy of the group list.
         */
        List<ComboGroups> mModData;

        CustomViewHolder(View itemView) {
            super(itemView);

            item_name = itemView.findViewById(R.id.item_name);
            tvHeader = itemView.findViewById(R.id.tvHeader);
            txtProdName = itemView.findViewById(R.id.txtProdName);
            line1=itemView.findViewById(R.id.line1);
            addcomboProduct = itemView.findViewById(R.id.addcomboProduct);
            comboProductselectiondone = itemView.findViewById(R.id.comboProductselectiondone);
            layout_prod = itemView.findViewById(R.id.layout_prod);
            rel_main =itemView.findViewById(R.id.rel_main);

        }
    }
}
