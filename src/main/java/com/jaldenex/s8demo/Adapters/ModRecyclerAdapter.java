/*
 * A RecyclerView adapter that lists the mods of one modifier category as rows. Each row shows a
 * radio button when the category type is "radio" and a checkbox otherwise, or combo buttons when
 * the row is a combo mod. A tap updates the flag on the row objects and on matching entries in the
 * shared AppConstants.CartModsList, then calls onModClicked. A combo mod opens a chain of
 * non-cancelable dialogs, one per combo group, each listing AppConstants.ComboModsList. Picks
 * gather in AppConstants.SelectedComboModsItemList, and the last dialog reports through the price
 * updater and the selection-finished listener. The fields mCurrentCombo and btn_AddToCart always
 * point at the dialog opened most recently.
 */
package com.jaldenex.s8demo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Interfaces.ModComBoMainItemPriceUpdate;
import com.jaldenex.s8demo.Interfaces.ModComboItemClickListner;
import com.jaldenex.s8demo.Interfaces.ModComboSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.ModItemClickListener;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.ModCategories;
import com.jaldenex.s8demo.Models.ModComboGroups;
import com.jaldenex.s8demo.Models.Mods;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ModRecyclerAdapter extends RecyclerView.Adapter<ModRecyclerAdapter.CustomViewHolder>
{
    /**
     * Row data. The click listeners replace it with the bound holder's copy (mModData), which
     * holds the same element objects, so checked flags set through either list are seen by both.
     */
    private List<AddToCartMods> mData;
    private Context mContext;
    /**
     * Taken from the category once, in the constructor. Compared case-insensitively with "radio"
     * on every bind and row tap to choose radio or checkbox behaviour.
     */
    String modType ;
    ModItemClickListener modItemClickListener;
    ModComboSelectionDoneListener combolistener;
    /**
     * The combo group whose dialog is open now. EnableDisableButtonAndUpdatePrice reads it, so it
     * must be set before that method runs.
     */
    ModComboGroups mCurrentCombo;
    /**
     * The confirm button of the newest combo dialog. Each call to SelectModComboItems reassigns
     * it.
     */
    private Button btn_AddToCart;
    private CheckBox selectedCheckBox;
    /**
     * The radio view checked last. A later radio or row tap unchecks it, so only one radio shows
     * as checked.
     */
    private RadioButton selectedRadioButton;
    ModCategories modCat;
    ModComBoMainItemPriceUpdate comboMainItemPriceUpdater;
    /**
     * modCat must not be null, because its type is read here.
     */
    public ModRecyclerAdapter(List<AddToCartMods>  data , Context context , ModCategories modCat, ModItemClickListener modItemClickListener , ModComboSelectionDoneListener combolistener, ModComBoMainItemPriceUpdate comboMainItemPriceUpdater)
    {
        this.mData = data;
        this.mContext = context;
        this.modCat = modCat;
        this.modType = modCat.getType();
        this.modItemClickListener = modItemClickListener;
        this.combolistener = combolistener;
        this.comboMainItemPriceUpdater = comboMainItemPriceUpdater;
    }

    /**
     * Swaps the list without notifying the adapter. The caller must call a notify method
     * afterwards for the rows to redraw.
     */
    public void setData(List<AddToCartMods>  data)
    {
        mData = data;
    }
    public AddToCartMods getItem(int position)
    {
        return mData.get(position);
    }



    /**
     * Inflates with a null root, so the row layout's own root layout parameters are not applied
     * here.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CustomViewHolder viewHolder = null;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_menu_mods, null);
        viewHolder = new CustomViewHolder(v);
        viewHolder.setIsRecyclable(true);



        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {


        final CustomViewHolder customView = holder;
        // The copy is rebuilt on every bind. The listeners below switch mData to this list before
        // they index it by position.
        customView.mModData = new ArrayList<AddToCartMods>();

        for (AddToCartMods mod: mData) {
            customView.mModData.add(mod);
        }
        final AddToCartMods mod = mData.get(position);
        customView.item_name.setText(mod.getModName());



        // For a combo mod whose selection is done, the price includes the combo items. For
        // example, 2.00 plus picks of 0.50 and 1.00 shows "+$3.50". The sign and the blank case
        // depend only on the row's own price.
        double totalcomboprice = mod.getPriceInc();
        if(mod.isComboMod() && mod.isSelectionDone())
        {
            for (AddToCartMods mmd:mod.getModsInCombo())
            {
                totalcomboprice= totalcomboprice+ mmd.getPriceInc();
            }
        }

        // The absolute value is used because the sign is added as a prefix. For example, -0.75
        // becomes "-$0.75".
        String price =  String.format("%.02f", Math.abs(totalcomboprice));
        String PureNoFormatPrice =  String.format("%.02f", mod.getPriceInc());
        String pricedata ;
        if(mod.getPriceInc()>0) {
             pricedata = "+$" + price;
        }
        else if( mod.getPriceInc()<0)
        {
            pricedata = "-$" + price;
        }
        else
            {
            pricedata = " $" +PureNoFormatPrice;
        }
        // A zero row price shows four spaces instead of a price.
        if(mod.getPriceInc()==0)
        {
            customView.item_price.setText("    ");
        }
        else {
            customView.item_price.setText(pricedata);
        }

        // In both category types, a combo row hides both selectors and shows either the open-combo
        // button or the selection-done button.
        if(modType.toLowerCase().equals("radio"))
        {

            if(mod.isComboMod()) {
                if(mod.isSelectionDone())
                {
                    customView.addmodcombo.setVisibility(View.GONE);
                    customView.modcomboselectiondone.setVisibility(View.VISIBLE);
                }
                else
                {
                    customView.addmodcombo.setVisibility(View.VISIBLE);
                    customView.modcomboselectiondone.setVisibility(View.GONE);
                }
                customView.rdb_modselect.setVisibility(View.GONE);
                customView.chk_modselect.setVisibility(View.GONE);
            }
            else {
                customView.rdb_modselect.setVisibility(View.VISIBLE);
                customView.chk_modselect.setVisibility(View.GONE);
                customView.addmodcombo.setVisibility(View.GONE);
                customView.modcomboselectiondone.setVisibility(View.GONE);
                // A default mod that is still checked (it starts so) is marked checked in the row
                // data and in the first cart entry with the same category ID and PLU number, so a
                // rebind keeps the user's choice. The button is remembered so a later tap on
                // another row can uncheck it.
                if(mod.isDefaultMod() && mod.isChecked())
                {
                    mData.get(position).setChecked(true);
                    customView.rdb_modselect.setChecked(true);
                    selectedRadioButton = customView.rdb_modselect;
                    for(AddToCartMods mmd: AppConstants.CartModsList)
                    {
                        if(mmd.getModCategoryID() == mData.get(position).getModCategoryID())
                        {
                            if(mmd.getModPLUNumber() == mData.get(position).getModPLUNumber())
                            {
                                mmd.setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        else
        {

            if(mod.isComboMod()) {
                if(mod.isSelectionDone())
                {
                    customView.addmodcombo.setVisibility(View.GONE);
                    customView.modcomboselectiondone.setVisibility(View.VISIBLE);
                }
                else
                {
                    customView.addmodcombo.setVisibility(View.VISIBLE);
                    customView.modcomboselectiondone.setVisibility(View.GONE);
                }
                customView.rdb_modselect.setVisibility(View.GONE);
                customView.chk_modselect.setVisibility(View.GONE);
            }
            else {
                customView.rdb_modselect.setVisibility(View.GONE);
                customView.modcomboselectiondone.setVisibility(View.GONE);
                customView.chk_modselect.setVisibility(View.VISIBLE);
                customView.addmodcombo.setVisibility(View.GONE);
                // Only while still checked, so a default the user unchecked stays unchecked.
                if (mod.isDefaultMod() && mod.isChecked()) {
                    mData.get(position).setChecked(true);
                    customView.chk_modselect.setChecked(true);
                    for (AddToCartMods mmd : AppConstants.CartModsList) {
                        if (mmd.getModCategoryID() == mData.get(position).getModCategoryID()) {
                            if (mmd.getModPLUNumber() == mData.get(position).getModPLUNumber()) {
                                mmd.setChecked(true);
                                break;
                            }
                        }
                    }
                }

            }
        }
        // Set on every bind because views are reused, so a recycled row would otherwise keep the
        // previous row's check state.
        customView.rdb_modselect.setChecked(mData.get(position).isChecked());
        customView.rdb_modselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Radio behaviour: every row is unchecked, then only this one is checked.
                mData = customView.mModData;
                for (AddToCartMods md: mData) {
                    md.setChecked(false);
                }
                mData.get(position).setChecked(true);

                if(selectedRadioButton!=null&&!view.equals(selectedRadioButton)){
                    selectedRadioButton.setChecked(false);
                }
                selectedRadioButton = (RadioButton)view;
                selectedRadioButton.setChecked(true);

                AddToCartMods _selectedMod = mData.get(position);
                // Every cart entry in this category is updated, and only the entry with this PLU
                // number stays checked. This keeps the cart to one choice per radio category.
                for(AddToCartMods mmd : AppConstants.CartModsList) {
                    if(mmd.getModCategoryID() == _selectedMod.getModCategoryID())
                    {
                        if (mmd.getModPLUNumber() == _selectedMod.getModPLUNumber()) {
                            mmd.setChecked(true);
                        }
                        else {
                            mmd.setChecked(false);
                        }
                    }
                }
                modItemClickListener.onModClicked();
            }
        });

        customView.chk_modselect.setChecked(mData.get(position).isChecked());
        customView.chk_modselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles this row only. Only the first cart entry with the same category ID and
                // PLU number follows the new state.
                mData = customView.mModData;

                boolean isChecked = false;

                if(mData.get(position).isChecked()){
                    mData.get(position).setChecked(false);
                }
                else{
                    mData.get(position).setChecked(true);
                    isChecked = true;
                }

                AddToCartMods _selectedMod = mData.get(position);
                for(AddToCartMods mmd : AppConstants.CartModsList) {
                    if(mmd.getModCategoryID() == _selectedMod.getModCategoryID() && mmd.getModPLUNumber() == _selectedMod.getModPLUNumber()){
                        mmd.setChecked(isChecked);
                        break;
                    }
                }

                modItemClickListener.onModClicked();
            }
        });

        // Starts a new combo selection. The earlier group picks are cleared, and only the first
        // group is opened. The loop breaks after one pass and passes index 1. A combo with no
        // groups opens nothing.
        customView.addmodcombo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mData = customView.mModData;
                AddToCartMods _selectedMod = mData.get(position);
                AppConstants.SelectedComboModsItemList.clear();
                AppConstants.CurrentModCombo = _selectedMod;
                int totalitems = _selectedMod.getModComboGroups().size();
                int currentindex=0;
                for (ModComboGroups mcgp:_selectedMod.getModComboGroups()) {
                    ++currentindex;
                    // With a single group, the first dialog is also the last, so its button
                    // finishes the selection instead of moving on.
                    if(1==totalitems)
                    {
                        SelectModComboItems(_selectedMod, mcgp, "ADD TO ITEM", currentindex);
                    }
                    else
                    {
                        SelectModComboItems(_selectedMod, mcgp, "NEXT", currentindex);
                    }
                    break;
                }
            }
        });

        // Undoes a finished combo selection: the row goes back to "not done", and the open-combo
        // button shows again.
        customView.modcomboselectiondone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mData = customView.mModData;
                AddToCartMods _selectedMod = mData.get(position);
                _selectedMod.setSelectionDone(false);


                // Removes the first entry with this PLU number from the main combo list. The break
                // stops the for-each loop right after remove, before the iterator would throw
                // ConcurrentModificationException.
                for (AddToCartMods amd:AppConstants.SelectedComboMAINModItemList) {
                    if(amd.getModPLUNumber() == _selectedMod.getModPLUNumber())
                    {
                        AppConstants.SelectedComboMAINModItemList.remove(amd);
                        break;
                    }
                }

                for (AddToCartMods mmd : mData) {
                    if (mmd.getModPLUNumber() == _selectedMod.getModPLUNumber()) {
                        // Shows the row's own price again, without the combo items' total. For
                        // example, "+$3.50" goes back to "+$2.00".
                        String price =  String.format("%.02f", Math.abs(mod.getPriceInc()));
                        String PureNoFormatPrice =  String.format("%.02f", mod.getPriceInc());
                        String pricedata ;
                        if(mod.getPriceInc()>0) {
                            pricedata = "+$" + price;
                        }
                        else if( mod.getPriceInc()<0)
                        {
                            pricedata = "-$" + price;
                        }
                        else
                        {
                            pricedata = " $" +PureNoFormatPrice;
                        }
                        if(mod.getPriceInc()==0)
                        {
                            customView.item_price.setText("    ");
                        }
                        else {
                            customView.item_price.setText(pricedata);
                        }
                    }
                }
                AppConstants.CurrentModCombo = null;
                AppConstants.SelectedComboModsItemList.clear();
                customView.modcomboselectiondone.setVisibility(View.GONE);
                customView.addmodcombo.setVisibility(View.VISIBLE);
                // Passes true to the listener to mark a reset, while the last combo dialog passes
                // false when a selection finishes.
                combolistener.onModComboSelectionFinished(true);

            }
        });

        customView.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every row tap starts a fresh combo context with this row's mod, even for
                // non-combo rows.
                AppConstants.SelectedComboModsItemList.clear();
                AppConstants.CurrentModCombo = mod;

                if(modType.toLowerCase().equals("radio")) {

                    customView.rdb_modselect.setChecked(true);

                    mData = customView.mModData;
                    for (AddToCartMods md: mData) {
                        md.setChecked(false);
                    }
                    mData.get(position).setChecked(true);

                    if(selectedRadioButton!=null&&!customView.rdb_modselect.equals(selectedRadioButton)){
                        selectedRadioButton.setChecked(false);
                    }
                    selectedRadioButton = customView.rdb_modselect;
                    selectedRadioButton.setChecked(true);

                    AddToCartMods _selectedMod = mData.get(position);
                    for(AddToCartMods mmd : AppConstants.CartModsList) {
                        if(mmd.getModCategoryID() == _selectedMod.getModCategoryID())
                        {
                            if (mmd.getModPLUNumber() == _selectedMod.getModPLUNumber()) {
                                mmd.setChecked(true);
                            }
                            else {
                                mmd.setChecked(false);
                            }
                        }
                    }
                }
                else {
                    // A row tap always checks the box rather than toggling it, so the branch below
                    // marks the mod as checked.
                    customView.chk_modselect.setChecked(true);
                    mData = customView.mModData;
                    selectedCheckBox = customView.chk_modselect;
                    AddToCartMods _selectedMod =  mData.get(position);
                    // A combo mod whose selection is not done opens its first group dialog instead
                    // of being checked. This is the same path as the open-combo button.
                    if(_selectedMod.isComboMod()==true && _selectedMod.isSelectionDone()==false) {
                        int totalitems = _selectedMod.getModComboGroups().size();
                        int currentindex=0;
                        for (ModComboGroups mcgp:_selectedMod.getModComboGroups()) {
                            ++currentindex;
                            if(1==totalitems)
                            {
                                SelectModComboItems(_selectedMod, mcgp, "ADD TO ITEM", currentindex);
                            }
                            else
                            {
                                SelectModComboItems(_selectedMod, mcgp, "NEXT", currentindex);
                            }
                            break;
                        }
                    }
                    else
                    {
                        if(selectedCheckBox.isChecked()) {
                            mData.get(position).setChecked(true);
                            _selectedMod.setChecked(true);
                        }
                        else {
                            mData.get(position).setChecked(false);
                            _selectedMod.setChecked(false);
                        }
                        // The cart entry follows, as on a checkbox tap; a combo's entry stays out.
                        for(AddToCartMods mmd : AppConstants.CartModsList) {
                            if(!_selectedMod.isComboMod() && mmd.getModCategoryID() == _selectedMod.getModCategoryID() && mmd.getModPLUNumber() == _selectedMod.getModPLUNumber()){
                                mmd.setChecked(_selectedMod.isChecked());
                                break;
                            }
                        }
                    }



                }

                // Reported after every row tap, including taps that only opened a combo dialog.
                modItemClickListener.onModClicked();
            }
        });
    }

    /**
     * Builds and shows the dialog for one combo group. currentIndex is the 1-based position of
     * mcgp among the combo's groups. The confirm button either opens the next group's dialog or
     * ends the selection.
     */
    private void SelectModComboItems(final  AddToCartMods _selectedMod, ModComboGroups mcgp , String szbtnText, int currentIndex) {
        final int cnt = currentIndex;
        final  String btnText = szbtnText;
        // Set before EnableDisableButtonAndUpdatePrice runs below, which reads both this field and
        // btn_AddToCart.
        mCurrentCombo = mcgp;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.select_mod_for_modcombo_dialog, null);
        builder.setView(dialogView);
        final TextView item_name = dialogView.findViewById(R.id.txtHeading);
        final TextView txtHeadingPrice = dialogView.findViewById(R.id.txtHeadingPrice);
        final RecyclerView rv_list = dialogView.findViewById(R.id.rv_list);
        final TextView tvModType = dialogView.findViewById(R.id.tvModType);
        final Button btn_dismiss = dialogView.findViewById(R.id.btn_dismiss);
        btn_AddToCart = dialogView.findViewById(R.id.btn_AddToCart);


        item_name.setText(_selectedMod.getModName());



        // The previous group's picks are already in SelectedComboModsItemList, so its list is
        // dropped before the price is taken; this group's list is filled below.
        AppConstants.ComboModsList.clear();
        // Runs while ComboModsList is empty, so the total is only the earlier groups' picks. The
        // button starts enabled only if this group's minimum is zero or less. Each item click
        // recomputes both.
        double totalcombo=  EnableDisableButtonAndUpdatePrice();



        // The heading shows the combo's own price plus every pick so far. For example, 2.00 plus
        // earlier picks of 1.50 shows "$3.50".
        if(AppConstants.CurrentModCombo!=null) {
            txtHeadingPrice.setText("$" + String.format("%.02f", (AppConstants.CurrentModCombo.getPriceInc()+totalcombo)));
        }
        else {
            txtHeadingPrice.setText("$" + String.format("%.02f",_selectedMod.getPriceInc()));
        }
        btn_AddToCart.setText(btnText);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(layoutManager);
        tvModType.setText(mcgp.getModCategoryName());
        List<AddToCartMods> modlist = new ArrayList<AddToCartMods>();
        for (Mods mods : mcgp.getMods()) {
            // Each group mod becomes a fresh AddToCartMods, so checking it does not change the
            // group's Mods data.
            modlist.add(new AddToCartMods(mcgp.getModCategoryId(),mods.getModId(), mods.getModPLUNumber(),
                    1,1,mods.getModName(),mods.getPriceInc(),mods.isDefaultMod(),false, new ArrayList<>()));
            // A default mod starts checked; the rows only show it from then on.
            modlist.get(modlist.size() - 1).setChecked(mods.isDefaultMod());
        }
        // This shared list is the one that the inner adapter displays and that the price method
        // sums. Earlier groups' picks survive in SelectedComboModsItemList.
        AppConstants.ComboModsList.clear();
        AppConstants.ComboModsList.addAll(modlist);
        // Refreshes the button state and heading price whenever a combo item is clicked
        ModComboItemClickListner comboModItemClickListener = new ModComboItemClickListner() {

            @Override
            public void onModComboItemClicked() {

                double combotot=EnableDisableButtonAndUpdatePrice();

                if (AppConstants.CurrentModCombo != null) {

                        String txtprice = "$" + String.format("%.02f", (AppConstants.CurrentModCombo.getPriceInc()+combotot));
                    txtHeadingPrice.setText(txtprice);
                }
            }
        };


        rv_list.setVisibility(View.VISIBLE);
        // The inner adapter gets the group type, so it can offer single or multiple choice.
        ComboModRecyclerAdapter comboModAdapter = new ComboModRecyclerAdapter(AppConstants.ComboModsList, mContext, mcgp.getType(),comboModItemClickListener);
        rv_list.setAdapter(comboModAdapter);
        comboModAdapter.notifyDataSetChanged();

        // Created after the view is set, because the button listeners below close over this
        // dialog.
        final AlertDialog dialog = builder.create();
        // Holds only this group's checked mods, which are used for the minimum check.
        List<AddToCartMods>  _selectedmods = new ArrayList<AddToCartMods>();
        btn_AddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text chooses the branch: "NEXT" moves to the next group, and
                // anything else ends the selection.
                if(btnText.toLowerCase().equals("next")) {
                    _selectedmods.clear();
                    for (AddToCartMods md : AppConstants.ComboModsList) {
                        if (md.isChecked()) {
                            AppConstants.SelectedComboModsItemList.add(md);
                            _selectedmods.add(md);
                        }
                    }
                    if (IsMinModReached(mcgp, _selectedmods)) {

                        int totalitems = _selectedMod.getModComboGroups().size();

                        // cnt is 1-based, so get(cnt) returns the following group. With three
                        // groups: the first dialog (cnt 1) opens group two as NEXT, and the second
                        // dialog (cnt 2) opens group three as ADD TO ITEM, because 3 equals the
                        // total.
                        ModComboGroups mcgpnext = _selectedMod.getModComboGroups().get(cnt);
                        if (cnt + 1 == totalitems) {
                            SelectModComboItems(_selectedMod, mcgpnext, "ADD TO ITEM", cnt + 1);
                        } else {
                            SelectModComboItems(_selectedMod, mcgpnext, "NEXT", cnt + 1);
                        }
                        // The next dialog is shown before this one is dismissed.
                        dialog.dismiss();

                    } else {
                        // If the minimum is not met, a message shows and this dialog stays open.
                        String minvalue = mcgp.getMinValue() + "";
                        DialogManager.showDialog(mContext, "Minimum not reached", mcgp.getModCategoryName() + " requires minimum selection of " + minvalue,true, mContext.getResources().getString(R.string.ok));
                    }
                }
                else
                {
                    _selectedmods.clear();
                    for (AddToCartMods md : AppConstants.ComboModsList) {
                        if (md.isChecked()) {
                            AppConstants.SelectedComboModsItemList.add(md);
                            _selectedmods.add(md);
                        }
                    }
                    {
                        if (IsMinModReached(mcgp, _selectedmods)) {
                            // The main item's price is updated first, then the finished selection
                            // is reported with false.
                            comboMainItemPriceUpdater.onModComBoMainItemPriceUpdate();
                            combolistener.onModComboSelectionFinished(false);
                            dialog.dismiss();
                        } else {
                            String minvalue = mcgp.getMinValue() + "";
                            DialogManager.showDialog(mContext, "Minimum not reached", mcgp.getModCategoryName() + " requires minimum selection of " + minvalue,true, mContext.getResources().getString(R.string.ok));
                        }
                    }
                }

            }
        });
        // Closes the dialog without touching the shared combo lists.
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Counts only the selected mods whose category ID matches the group. It returns true when the
     * count reaches the group minimum. For example, with a minimum of 2, selections from
     * categories 7, 7 and 9 against group 7 give a count of 2, so it returns true.
     */
    private boolean IsMinModReached(ModComboGroups mcgp, List<AddToCartMods> selectedmods) {
        boolean ReturnValue = false;
        int cnt = 0;
        int minvalue = mcgp.getMinValue();
        for(AddToCartMods md : selectedmods) {
            if(md.getModCategoryID() == mcgp.getModCategoryId()) {
                cnt += 1;
            }
        }
        if( cnt >= minvalue)
        {
            ReturnValue = true;
        }
        return ReturnValue;
    }


    /**
     * Sums the checked mods of the current group and all the picks from earlier groups. For
     * example, earlier picks of 0.50 and 1.00 plus a current check of 0.25 give 1.75. Only the
     * current group's checked mods decide whether the button is enabled.
     */
    private double EnableDisableButtonAndUpdatePrice() {
        List<AddToCartMods>  _modlist = new ArrayList<AddToCartMods>();
        double totalPriceIncrease = 0;
        for (AddToCartMods md : AppConstants.ComboModsList) {
            if(md.isChecked())
            {
                _modlist.add(md);
                totalPriceIncrease = totalPriceIncrease + md.getPriceInc();
            }
        }

        for (AddToCartMods amd:AppConstants.SelectedComboModsItemList) {
            totalPriceIncrease = totalPriceIncrease + amd.getPriceInc();
        }
        if(IsMinModReached(mCurrentCombo,_modlist)==true)
        {
            btn_AddToCart.setEnabled(true);
            // Compares AppConstants.BrandCode with a fixed code to choose the enabled button's
            // drawable.
            if (AppConstants.BrandCode.equals("220443"))
            {
                btn_AddToCart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.copperbackground));
            } else {
                btn_AddToCart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.input_maroon_rounded_corners));
            }
        }
        else
        {
            btn_AddToCart.setEnabled(false);
            btn_AddToCart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.disabled_button));
        }
        return totalPriceIncrease;
    }

    @Override
    public int getItemCount() {
        // After a tap, mData is a holder's copy of the same rows, so the count stays the same.
        return mData.size();
    }



    /**
     * Holds one row's views and the per-bind copy of the row list that the click listeners use.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView item_name,item_price;
        RadioButton rdb_modselect;
        CheckBox chk_modselect;
        RelativeLayout layout_item;
        Button addmodcombo, modcomboselectiondone;
        List<AddToCartMods> mModData;
        CustomViewHolder(View view) {
            super(view);

            item_name  = view.findViewById(R.id.item_name);
            item_price  = view.findViewById(R.id.item_price);
            rdb_modselect = view.findViewById(R.id.rdb_modselect);
            chk_modselect = view.findViewById(R.id.chk_modselect);
            layout_item = view.findViewById(R.id.layout_item);
            addmodcombo = view.findViewById(R.id.addmodcombo);
            modcomboselectiondone = view.findViewById(R.id.modcomboselectiondone);
        }
    }
}
