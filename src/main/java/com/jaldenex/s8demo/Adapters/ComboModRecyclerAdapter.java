/*
 * Binds modifier items (AddToCartMods) to rows that each show a name, a signed price, and either a
 * radio button or a checkbox chosen by modType. Every selection change is written to the item in
 * this adapter's list and to the matching entry in the shared AppConstants.ComboModsList, matched
 * by mod category ID and PLU number. After a change, onModComboItemClicked is called so the owner
 * can react. Radio mode keeps one choice per category by clearing the other items, while checkbox
 * mode toggles items one at a time.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Interfaces.ModComboItemClickListner;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ComboModRecyclerAdapter extends RecyclerView.Adapter<ComboModRecyclerAdapter.CustomViewHolder> {

    private List<AddToCartMods> mData = null;
    private Context mContext = null;
    /**
     * Compared after lowercasing with "radio", so "Radio" matches too; any other value gives
     * checkbox rows, and a null value throws on the first bind.
     */
    String modType;
    ModComboItemClickListner modComboItemClickListener;
    /**
     * The radio view checked most recently, kept so the next radio choice can uncheck it on screen
     * without a rebind.
     */
    private RadioButton selectedRadioButton;
    private CheckBox selectedCheckBox;

    public ComboModRecyclerAdapter(List<AddToCartMods> list, Context context, String modType, ModComboItemClickListner _listener){
        this.mData = list;
        this.mContext = context;
        this.modType=modType;
       this.modComboItemClickListener = _listener ;

    }

    /**
     * Only swaps the list reference; nothing here tells RecyclerView to redraw, so rows change
     * only when the caller notifies it.
     */
    public void setData(List<AddToCartMods> modComboList){
        this.mData = modComboList;
    }

    public AddToCartMods getItem(int position){
        return mData.get(position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_menu_modcombo, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int index) {

        // Each bind copies the adapter's list into the holder. The click handlers later make this
        // copy the adapter's list, and since it holds the same item objects, checked flags set
        // through it are the ones every row reads.
        holder.mModData = new ArrayList<>();
        for (AddToCartMods item : mData) {
            holder.mModData.add(item);
        }
        final AddToCartMods item = mData.get(index);
        holder.item_name.setText(item.getModName());
        String colorDescText = " ";

        // Worked values: priceInc 1.5 gives "+$1.50", and -0.25 gives "-$0.25" because the
        // magnitude is formatted and the sign is added by hand.
        String itemstrDesc = String.format("%.02f", Math.abs(item.getPriceInc()));
        String itemstrPrice = String.format("%.02f", item.getPriceInc());
        String itemPrice = "$"+itemstrDesc;
        String positivePriceText = "+"+itemPrice;
        String negativePriceText = "-$"+itemstrDesc;
        if (item.getPriceInc() > 0) {
            colorDescText = positivePriceText;
        }else if (item.getPriceInc() < 0){
            colorDescText = negativePriceText;
        }else {
            colorDescText = " $"+itemstrPrice;
        }

        // A zero price shows blank spaces instead of a price.
        if(item.getPriceInc()==0){
            holder.item_price.setText("    ");

        }else{
            holder.item_price.setText(colorDescText);
        }

// Radio rows hide the checkbox and checkbox rows hide the radio button, so one layout serves both
// modes.
if(modType.toLowerCase().equals("radio")){
    holder.rdb_modselect.setVisibility(View.VISIBLE);
    holder.chk_modselect.setVisibility(View.GONE);

    // A default item starts checked. This runs on each bind while it is still checked, so a rebind
    // keeps the user's choice; the listener fires each time.
    if(item.isDefaultMod() && item.isChecked()){
        mData.get(index).setChecked(true);
        holder.rdb_modselect.setChecked(true);
        modComboItemClickListener.onModComboItemClicked();
        selectedRadioButton=holder.rdb_modselect;
        // Marks only the first shared entry with the same category and PLU; later duplicates are
        // left as they are.
        for (AddToCartMods modcomb: AppConstants.ComboModsList) {

            if(modcomb.getModCategoryID()==mData.get(index).getModCategoryID() &&
                    modcomb.getModPLUNumber()==mData.get(index).getModPLUNumber()){

                modcomb.setChecked(true);
                break;
            }
        }

    }
}else{
    holder.rdb_modselect.setVisibility(View.GONE);
    holder.chk_modselect.setVisibility(View.VISIBLE);
    if(item.isDefaultMod() && item.isChecked()) {
        mData.get(index).setChecked(true);
        holder.chk_modselect.setChecked(true);
        modComboItemClickListener.onModComboItemClicked();

            for (AddToCartMods modcomb: AppConstants.ComboModsList) {

                if(modcomb.getModCategoryID()==mData.get(index).getModCategoryID() &&
                        modcomb.getModPLUNumber()==mData.get(index).getModPLUNumber()){

                    modcomb.setChecked(true);
                    break;
                }
            }
        }
    }


        // Set from the item's flag on every bind, so a recycled view does not keep the previous
        // row's check.
        holder.rdb_modselect.setChecked(mData.get(index).isChecked());
        // index is the position captured when this row was bound, and every handler below reads
        // the list at that position.
        holder.rdb_modselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mData=holder.mModData;

                // Clears every item in the list so that only the clicked one stays checked.
                for(AddToCartMods other : mData){
                    other.setChecked(false);
                }
                mData.get(index).setChecked(true);
                // Unchecks the previous radio view directly, because other visible rows are not
                // rebound here.
                if (selectedRadioButton != null && !view.equals(selectedRadioButton)) {
                    selectedRadioButton.setChecked(false);
                }
                selectedRadioButton=(RadioButton)view;

                selectedRadioButton.setChecked(true);
                AddToCartMods selectedModItem=mData.get(index);
                // Only entries in the same category are touched. For example, in category 3 with
                // PLUs 10 and 11, clicking 11 sets 10 false and 11 true, and entries in other
                // categories keep their state.
                for (AddToCartMods modcomb: AppConstants.ComboModsList) {

                    if(modcomb.getModCategoryID()==selectedModItem.getModCategoryID()){

                        if(modcomb.getModPLUNumber()==selectedModItem.getModPLUNumber()){
                            modcomb.setChecked(true);
                        }else {
                            modcomb.setChecked(false);
                        }
                    }
                }

                modComboItemClickListener.onModComboItemClicked();


            }
        });

        holder.chk_modselect.setChecked(mData.get(index).isChecked());
        // Toggles from the item's stored flag, not the view's state, then copies the new value to
        // the first shared entry with the same category and PLU.
        holder.chk_modselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mData=holder.mModData;

                boolean select = true;
                if (mData.get(index).isChecked()){
                    mData.get(index).setChecked(false);
                    select = false;
                }else{
                    mData.get(index).setChecked(true);
                    select = true;
                }

               AddToCartMods selectedModItem=mData.get(index);
                for (AddToCartMods modcomb: AppConstants.ComboModsList) {

                    if(modcomb.getModCategoryID()==selectedModItem.getModCategoryID() &&
                            modcomb.getModPLUNumber()==selectedModItem.getModPLUNumber()){

                        modcomb.setChecked(select);
                        break;
                    }
                }
                modComboItemClickListener.onModComboItemClicked();


            }
        });



        // A tap anywhere on the row does the same work as tapping the row's own control, according
        // to the mode.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
if(modType.toLowerCase().equals("radio")){
    holder.rdb_modselect.setChecked(true);
    mData=holder.mModData;

    for(AddToCartMods other : mData){
        other.setChecked(false);
    }
    mData.get(index).setChecked(true);
    if (selectedRadioButton != null && !holder.rdb_modselect.equals(selectedRadioButton)) {
        selectedRadioButton.setChecked(false);
    }
    selectedRadioButton=holder.rdb_modselect;
    selectedRadioButton.setChecked(true);
    AddToCartMods selectedModItem=mData.get(index);
    for (AddToCartMods modcomb: AppConstants.ComboModsList) {

        if(modcomb.getModCategoryID()==selectedModItem.getModCategoryID()){

            if(modcomb.getModPLUNumber()==selectedModItem.getModPLUNumber()){
                modcomb.setChecked(true);
            }else {
                modcomb.setChecked(false);
            }
        }
    }
}else{
   // In checkbox mode a row tap only checks; because the box was just set checked, the first
   // branch below is the one that runs.
   holder.chk_modselect.setChecked(true);
    mData =holder.mModData;
    selectedCheckBox =holder.chk_modselect;

   AddToCartMods modData = mData.get(index);
    if (selectedCheckBox.isChecked()) {
        mData.get(index).setChecked(true);
        modData.setChecked(true);
    }
    else {
        mData.get(index).setChecked(false);
        modData.setChecked(false);
    }
}
// Called for both modes, so the owner recalculates after every row tap.
modComboItemClickListener.onModComboItemClicked();
            }
        });
    }

    @Override
    public int getItemCount() {

        // Counts mData, which a click may have replaced with a holder's copy of the same size.
        return mData.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout layout_item;
        TextView item_name;
        TextView item_price;
        RadioButton rdb_modselect;
        CheckBox chk_modselect;
        /**
         * Per-bind copy of the adapter's list, made fresh in onBindViewHolder.
         */
        List<AddToCartMods> mModData;

        CustomViewHolder(View itemView) {
            super(itemView);

            item_name = itemView.findViewById(R.id.item_name);
            item_price = itemView.findViewById(R.id.item_price);
            rdb_modselect = itemView.findViewById(R.id.rdb_modselect);
            chk_modselect = itemView.findViewById(R.id.chk_modselect);
            layout_item = itemView.findViewById(R.id.layout_item);
        }
    }

}
