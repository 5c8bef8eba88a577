/*
 * Shows one menu product with its modifier categories, lets the user set quantity, modifiers and
 * combo items, and then either adds the product to a combo group or sends the whole cart to the
 * server. onActivityCreated calls initView, which calls GetModCategories to pick the product whose
 * id equals AppConstants.MainProdID and fill the shared static AppConstants.ModCategoryList and
 * CartModsList that the mod adapter works on. Adapter callbacks refresh the running total. The add
 * button checks each category's minimum selection count, builds an AddToCartProducts entry, and
 * then either appends it to the combo group list and notifies the combo listener, or posts the
 * cart and clears the shared lists. A five-minute timer and the shouldGoBackToMapPage flag send
 * the user back to the location page.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldenex.s8demo.APIServices.Ordering.AddToCartAPIService;
import com.jaldenex.s8demo.Adapters.ModCategoryRecyclerAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Interfaces.ComboProductSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.ModComboSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.ModItemClickListener;
import com.jaldenex.s8demo.Interfaces.OnButtonClickedListener;
import com.jaldenex.s8demo.Models.AddToCartBody;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.AddToCartProducts;
import com.jaldenex.s8demo.Models.DownloadImageTask;
import com.jaldenex.s8demo.Models.ModCategories;
import com.jaldenex.s8demo.Models.Mods;
import com.jaldenex.s8demo.Models.Products;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Used in two modes: the three-argument constructor can turn on combo mode and supplies the
 * products to search; the no-argument one leaves productsList empty, so no main product is found.
 */
public class MenuModItemsFragment extends Fragment {

    Button decrementquantity, incrementquantity, btn_AddToCart;
    EditText txtQuantity;
    TextView txtqtyHeader;
    /**
     * When true, the quantity controls are hidden, the button reads "Add To Combo", no total is
     * shown, and the add path appends to the combo group instead of posting the cart.
     */
    boolean isAddToProductCombo = false;
    /**
     * Starts at 1, and the decrement button never takes it below 1. GetCartTotal reads the
     * quantity back from txtQuantity rather than from this field.
     */
    int quantity = 1;
    ImageView img_mainitem;
    TextView txt_prodname, txt_energye, txt_details, txt_price;
    /**
     * Read from the special instruction field only at the moment of adding, so later edits are not
     * kept.
     */
    String specialInstruction = "";
    /**
     * Assigned in GetModCategories. It stays null when no product in productsList has the id
     * AppConstants.MainProdID.
     */
    Products selectedMainProd;
    /**
     * Searched by product id in GetModCategories and by PLU number in IsMinModReached.
     */
    List<Products> productsList = new ArrayList<>();
    TextView txt_spInstHeader, txt_specialinstruction;
    /**
     * Built right before each cart request; see CreateUserCartJSONBody for when it is null.
     */
    JSONObject jsonBody;
    /**
     * Set in onAttach from the host activity and called through clickButton after a successful
     * cart post.
     */
    OnButtonClickedListener mListener;
    TextView  rel_moditems;
    ImageView img_arrow,img_arrow_expanded;
    LinearLayout rel_top_expanded;
    TextView txt_header,txt_header_expanded,txt_locationName_expanded,txt_distance_expanded;
    TextView txt_phone,txt_address,txt_addressline2,txt_fulladdress;
    RelativeLayout rel_LocInfo;
    Button btn_GetDirections;
    /**
     * Only the three-argument constructor sets this. It is called in combo mode after the new
     * entry has been appended.
     */
    ComboProductSelectionDoneListener comboProductSelectionDoneListener;
    Timer timer;
    /**
     * Timeout in seconds; 5 * 60 = 300 seconds, scheduled as 300 * 1000 = 300000 ms.
     */
    int seconds = 5 * 60;
    /**
     * Time of the last accepted add tap, taken from SystemClock.elapsedRealtime.
     */
    private long mLastClickTime = 0;

    public MenuModItemsFragment()
    {
    }

    /**
     * The list and listener are stored as given, so the caller keeps sharing the same list object.
     */
    public MenuModItemsFragment(boolean isAddToProductCombo, List<Products> productsList, ComboProductSelectionDoneListener comboProductSelectionDoneListener)
    {
        this.isAddToProductCombo = isAddToProductCombo;
        this.comboProductSelectionDoneListener = comboProductSelectionDoneListener;
        this.productsList = productsList;
    }
    /**
     * Views are looked up later in initView, which needs getView, so this only inflates without
     * attaching to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu_mods, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // initView must run first, because it assigns every view field and selectedMainProd, and
        // the next two lines use them.
        initView();
        txtQuantity.setText(String.valueOf(quantity));
        // For example, quantity 1, a main price of 8.50 and nothing selected give "Add To Cart
        // $8.50".
        UpdateCartTotalText();

        // There is no upper limit, and each tap recomputes the total from the new quantity.
        incrementquantity.setOnClickListener(v -> {
            quantity++;
            txtQuantity.setText(String.valueOf(quantity));
            UpdateCartTotalText();
        });

        // At quantity 1 nothing changes, but the total is still refreshed.
        decrementquantity.setOnClickListener(v -> {
            if (quantity > 1)
            {
                quantity--;
                txtQuantity.setText(String.valueOf(quantity));
            }
            UpdateCartTotalText();
        });

        //Add the item along with mods to the cart. Repeated taps within one second are ignored.
        btn_AddToCart.setOnClickListener(v -> {

            // elapsedRealtime is monotonic, so wall clock changes don't affect the guard. Taps at
            // 10000 ms and 10400 ms: 400 < 1000, so the second one is dropped.
            if(SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            {
                //Add product and all mods and combos that were picked from the mods page.
                if (btn_AddToCart.getText().toString().toLowerCase().equals("add to combo")) {


                    // The two lists differ: TempModsList counts every checked mod for the minimum
                    // check, while modsSelections_M8Body, which is sent with the product, skips
                    // checked mods whose PLU is 0 or less. Combo main mods go into both without
                    // any check.
                    List<AddToCartMods> TempModsList = new ArrayList<>();
                    List<AddToCartMods> modsSelections_M8Body= new ArrayList<>();
                    for (AddToCartMods addToCartMods : AppConstants.SelectedComboMAINModItemList)
                    {
                        TempModsList.add(addToCartMods);
                        modsSelections_M8Body.add(addToCartMods);
                    }
                    for (AddToCartMods addToCartMods : AppConstants.CartModsList)
                    {
                        if (addToCartMods.isChecked())
                        {
                            TempModsList.add(addToCartMods);
                        }
                        if(addToCartMods.isChecked()&&addToCartMods.getModPLUNumber()>0)
                            modsSelections_M8Body.add(addToCartMods);

                    }


                    // Without a connection only the dialog is shown, and nothing is added or
                    // cleared.
                    if (!AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                        DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title),
                                getResources().getString(R.string.internet_msg), true, getResources().getString(R.string.ok));
                    }
                    else if(IsMinModReached(selectedMainProd,TempModsList))
                    {
                        // Reached only when each category of the product meets its minimum;
                        // otherwise IsMinModReached has already shown its dialog.
                        specialInstruction = txt_specialinstruction.getText().toString();
                        AddToCartProducts prod = new AddToCartProducts(
                                selectedMainProd.getProductId(),
                                selectedMainProd.getProductCategoryId(), selectedMainProd.getProductPLUNumber(),
                                quantity, specialInstruction, selectedMainProd.getPriceInc(),
                                selectedMainProd.getItemUsageTypeID(),
                                new ArrayList<>());
                        prod.setMods(modsSelections_M8Body);
                        // Combo entries always get group id 1 and take their position from
                        // AppConstants.comboProductIndex.
                        prod.setProductComboGroupID(1);
                        prod.setProductDisplayName(selectedMainProd.getProductDisplayName());
                        prod.setComboItemIndex(AppConstants.comboProductIndex);

                        // The entry is appended before the listener fires, so the listener sees it
                        // in CombogroupSelectedProductList.
                        AppConstants.CombogroupSelectedProductList.add(prod);

                        comboProductSelectionDoneListener.OnComboProductSelectionDone();

                        // Both flags are set before popping, so the page that comes back can read
                        // them straight away.
                        AppConstants.isDisplayCartPopup = false;
                        AppConstants.shouldGoBackComboProdPage = true;
                        Objects.requireNonNull(getFragmentManager()).popBackStack();
                    }
                }

                else {

                    if (!AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                        DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title),
                                getResources().getString(R.string.internet_msg), true, getResources().getString(R.string.ok));


                    } else {

                        // The same two lists as in the combo branch, built the same way.
                        List<AddToCartMods> TempModsList = new ArrayList<>();

                        List<AddToCartMods> modsSelections_M8Body = new ArrayList<>();//like TempModsList, but checked mods only go in when their plu is above 0

                        for (AddToCartMods addToCartMods : AppConstants.SelectedComboMAINModItemList) {
                            TempModsList.add(addToCartMods);
                            modsSelections_M8Body.add(addToCartMods);
                        }
                        for (AddToCartMods addToCartMods : AppConstants.CartModsList) {
                            if (addToCartMods.isChecked()) {
                                TempModsList.add(addToCartMods);
                            }
                            if (addToCartMods.isChecked() && addToCartMods.getModPLUNumber() > 0)
                                modsSelections_M8Body.add(addToCartMods);

                        }
                        // Computed before the new product is appended, so it covers anything
                        // already in CartProductList plus the current selection at the current
                        // quantity.
                        double total = GetCartTotal();
                        // The product is added only if the minimums are met and the total is zero
                        // or more. A negative total shows the dialog below whenever it occurs,
                        // even after a failed minimum check.
                        if (IsMinModReached(selectedMainProd,TempModsList)&& total>=0) {
                            specialInstruction = txt_specialinstruction.getText().toString();
                            AddToCartProducts prod = new AddToCartProducts(selectedMainProd.getProductId(),
                                    selectedMainProd.getProductCategoryId(), selectedMainProd.getProductPLUNumber(),
                                    quantity, specialInstruction, selectedMainProd.getPriceInc(),
                                    selectedMainProd.getItemUsageTypeID(),
                                    new ArrayList<>());
                            prod.setMods(modsSelections_M8Body);
                            // The request body serialises the whole CartProductList, so earlier
                            // entries still in it are sent along with this one.
                            AppConstants.CartProductList.add(prod);
                            if (AppConstants.CartProductList.size() > 0) {
                                jsonBody = CreateUserCartJSONBody();
                                String smLocationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
                                // The query is built by plain concatenation, giving for example
                                // "?BrandCode=AB&LocationNumber=12&MemberId=34".
                                String sParameter = "?BrandCode=" + AppConstants.BrandCode
                                        + "&LocationNumber=" + smLocationNumber
                                        + "&MemberId=" + AppConstants.memberID;

                                // The callback passed to the service tells the host activity
                                // first, then clears the three shared lists so the next product
                                // starts empty, then leaves this page.
                                new AddToCartAPIService(getActivity(), sParameter, jsonBody, jsonObject -> {
                                    {
                                        clickButton();
                                        AppConstants.CartProductList.clear();
                                        AppConstants.CartModsList.clear();
                                        AppConstants.SelectedComboMAINModItemList.clear();
                                        AppConstants.isDisplayCartPopup = false;
                                        Objects.requireNonNull(getFragmentManager()).popBackStack();
                                    }
                                }, true).execute();
                            }
                        }
                        else if (total < 0)
                        {
                            // For example, a mod priced -2.00 on a 1.50 product gives -0.50, so
                            // the item is refused.
                            DialogManager.showDialog(getActivity(), "Failed to add item",
                                    "A minimum product value of $0.00 required", true, getResources().getString(R.string.ok));

                        }

                    }
                }
            }
        });

        // For the location numbered "9977" the add button is hidden, so nothing can be added from
        // this page; every other location shows it.
        if(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber().equals("9977"))
        {
            btn_AddToCart.setVisibility(View.GONE);
        }
        else
        {
            btn_AddToCart.setVisibility(View.VISIBLE);
        }

        // After 300000 ms the task runs on the Timer's own thread and leaves the page.
        // onDestroyView cancels it if the view goes first.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Navigate back to the location page.

                GoBackToLocationPageToRefresh();
            }
        }, seconds * 1000);
    }



    /**
     * The flag is set before popping so that onResume here, or other pages that check it, keep
     * unwinding. Any exception is swallowed, for example requireNonNull throwing when the fragment
     * manager is already null.
     */
    private void GoBackToLocationPageToRefresh()
    {
        try {
            AppConstants.shouldGoBackToMapPage = true;
            Objects.requireNonNull(getFragmentManager()).popBackStack();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is not cleared here, so a page that resumes after the timer fired leaves
        // straight away.
        if (AppConstants.shouldGoBackToMapPage) {
            GoBackToLocationPageToRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timeout belongs to this view. A new one starts when the view is created again.
        timer.cancel();
    }

    /**
     * Finds the product's categories by PLU number, where the last match wins and no match leaves
     * the list empty so the result is true. It then counts the mods in tempModsList per category
     * id and stops at the first category below its minimum. For example, a min of 2 with one
     * selected mod gives "Sauce requires minimum selection of 2" and returns false.
     */
    private boolean IsMinModReached(Products selectedMainProd, List<AddToCartMods> tempModsList)
    {

        List<ModCategories> modCategories = new ArrayList<>();
        for (Products products: productsList)
        {
            if(products.getProductPLUNumber()==selectedMainProd.getProductPLUNumber())
                modCategories = products.getModCategories();
        }
        for (ModCategories modcategory:modCategories)
        {
            //take minvalue
            int minValue = modcategory.getMinValue();
            int modcategoryID = modcategory.getModCategoryId();
            int totalModsCount = 0;
            for (AddToCartMods mod: tempModsList) {
                if (mod.getModCategoryID() == modcategoryID)
                {
                    totalModsCount+=1;

                }

            }
            if(totalModsCount<minValue)
            {
                String msg = modcategory.getModCategoryName() + " requires minimum selection of "+ modcategory.getMinValue();
                DialogManager.showDialog(getActivity(), "Minimum not reached",
                        msg, true, getResources().getString(R.string.ok));
                return false;
            }

        }

        return true;
    }

    /**
     * Cart products use their own stored quantity, while mods, combo mains, their inner mods and
     * the main product are multiplied by the quantity field. For example, a main of 8.50 x 2, a
     * checked mod of 1.00 x 2, and a combo main of 3.00 with an inner mod of 0.50, both x 2, give
     * 17 + 2 + 6 + 1 = 26.00.
     */
    private double GetCartTotal() {

        double prodTotal, modTotal, modComboTotal, totalPrice = 0;

        // Integer.parseInt throws NumberFormatException if the field holds anything other than an
        // integer.
        int prodQuantity = Integer.parseInt(txtQuantity.getText().toString());

        for (AddToCartProducts prod : AppConstants.CartProductList) {
            prodTotal = prod.getProductPrice() * prod.getQuantity();
            totalPrice += prodTotal;
        }
        for (AddToCartMods mod : AppConstants.CartModsList) {

            if (mod.isChecked()) {
                modTotal = mod.getPriceInc() * prodQuantity;
                totalPrice += modTotal;
            }

        }
        //Loop that checks inside each current combo item and its mods for prices
        for (AddToCartMods mod : AppConstants.SelectedComboMAINModItemList) {

            modComboTotal = mod.getPriceInc() * prodQuantity;
            totalPrice += modComboTotal;

            for (AddToCartMods modInComboItem : mod.getModsInCombo()) {
                modComboTotal = modInComboItem.getPriceInc() * prodQuantity;
                totalPrice += modComboTotal;
            }
        }


        if (selectedMainProd != null) {
            prodTotal = selectedMainProd.getPriceInc() * prodQuantity;
            totalPrice += prodTotal;

        }

        return totalPrice;
    }

    private void UpdateCartTotalText() {
        //The combo selection button shows no total.
        if (isAddToProductCombo) return;
        // Formatted with the default locale to two decimals, so 26 becomes "26.00".
        String totalText = String.format("%.02f", GetCartTotal());
        btn_AddToCart.setText("Add To Cart $" + totalText);
    }



    private void initView() {

        // The list comes from this fragment's view, while the header, location and direction views
        // come from the activity. The host layout must contain those ids or the setText calls
        // throw.
        RecyclerView rv_ModList = Objects.requireNonNull(getView()).findViewById(R.id.rv_list);

        ((TextView) Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader)).setText("");
        TextView txt_locationNameMod = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_locationName);
        TextView txt_distanceMod = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_distance);
        txt_header = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_header);
        txt_locationNameMod.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        txt_distanceMod.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance()+"km");


        incrementquantity = Objects.requireNonNull(getView()).findViewById(R.id.incrementquantity);
        decrementquantity = Objects.requireNonNull(getView()).findViewById(R.id.decrementquantity);
        btn_AddToCart = Objects.requireNonNull(getView()).findViewById(R.id.btn_AddToCart);
        txtQuantity = Objects.requireNonNull(getView()).findViewById(R.id.txtQuantiy);
        txtqtyHeader = Objects.requireNonNull(getView()).findViewById(R.id.txtqtyHeader);

        img_mainitem = Objects.requireNonNull(getView()).findViewById(R.id.img_mainitem);
        txt_prodname = Objects.requireNonNull(getView()).findViewById(R.id.txt_prodname);
        txt_energye = Objects.requireNonNull(getView()).findViewById(R.id.txt_energye);
        txt_details = Objects.requireNonNull(getView()).findViewById(R.id.txt_details);
        txt_price = Objects.requireNonNull(getView()).findViewById(R.id.txt_price);
        txt_spInstHeader = Objects.requireNonNull(getView()).findViewById(R.id.txt_spInstHeader);
        txt_specialinstruction = Objects.requireNonNull(getView()).findViewById(R.id.txt_specialinstruction);
        img_arrow = Objects.requireNonNull(getActivity()).findViewById(R.id.img_arrow);
        img_arrow_expanded = Objects.requireNonNull(getActivity()).findViewById(R.id.img_arrow_expanded);
        rel_top_expanded = Objects.requireNonNull(getActivity()).findViewById(R.id.rel_top_expanded);
        rel_LocInfo = Objects.requireNonNull(getActivity()).findViewById(R.id.rel_LocInfo);
        txt_address = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_address);
        txt_addressline2 = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_addressline2);
        txt_fulladdress = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_fulladdress);
        txt_phone = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_phone);
        txt_header_expanded = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_header_expanded);
        txt_locationName_expanded = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_locationName_expanded);
        txt_distance_expanded = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_distance_expanded);
        btn_GetDirections = Objects.requireNonNull(getActivity()).findViewById(R.id.btn_GetDirections);

        txt_locationName_expanded.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        txt_distance_expanded.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance()+"km");
        txt_address.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress1());
        txt_addressline2.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress2());
        String fulladdress = AppConstants.LocationList.get(AppConstants.Pos).getLocationSuburb()+" "+
                             AppConstants.LocationList.get(AppConstants.Pos).getLocationState()+" "+
                             AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();
        txt_fulladdress.setText(fulladdress);
        txt_phone.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationPhoneNumber());
        // The location panel always opens collapsed; the two arrows switch between the short and
        // expanded panels.
        rel_top_expanded.setVisibility(View.GONE);
        rel_LocInfo.setVisibility(View.VISIBLE);

        // Copies the shown phone text to the clipboard and confirms with a toast. Any exception is
        // dropped.
        txt_phone.setOnClickListener(v -> {

            try
            {
                String phstring = txt_phone.getText().toString();
                if(!phstring.equals(null))
                {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", phstring);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ignored){}
        });

        img_arrow.setOnClickListener(v -> {

            rel_top_expanded.setVisibility(View.VISIBLE);
            rel_LocInfo.setVisibility(View.GONE);
        });
        img_arrow_expanded.setOnClickListener(v -> {
            rel_top_expanded.setVisibility(View.GONE);
            rel_LocInfo.setVisibility(View.VISIBLE);
        });



        btn_GetDirections.setOnClickListener(v -> {
            // Locale.ENGLISH keeps the format stable across locales. The query joins address,
            // city, postcode and state with spaces, and the intent is handed to whatever app
            // handles geo URIs.
            String geoUri = String.format(Locale.ENGLISH,"geo:0,0?q=%s",
                    AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress() + " "
                            + AppConstants.LocationList.get(AppConstants.Pos).getLocationCity() + " "
                            + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode() + " "
                            + AppConstants.LocationList.get(AppConstants.Pos).getLocationState());

            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(geoUri));
            Objects.requireNonNull(getActivity()).startActivity(intent);

        });


        // This must come before the combo and product blocks below, since it sets selectedMainProd
        // and fills the lists the adapter uses.
        GetModCategories();

        if (isAddToProductCombo) {
            incrementquantity.setVisibility(View.GONE);
            decrementquantity.setVisibility(View.GONE);
            txtQuantity.setVisibility(View.GONE);
            txtqtyHeader.setVisibility(View.GONE);

            btn_AddToCart.setText("Add To Combo");
        }
        if (selectedMainProd != null) {


            txt_prodname.setText(selectedMainProd.getProductName());
            txt_energye.setText(selectedMainProd.getEnergyCount() + "kJ");
            txt_details.setText(selectedMainProd.getProductDescription());
            String mainProd_Url = selectedMainProd.getProductImageURL();
            // An empty URL falls back to a default image under a path built from the brand code.
            if (!mainProd_Url.isEmpty())
                new DownloadImageTask(img_mainitem).execute(mainProd_Url);
            else
            {

                String defaultImgMainProd_Url = "https://media.example/"+AppConstants.BrandCode+"/default.jpg";
                new DownloadImageTask(img_mainitem).execute(defaultImgMainProd_Url);


            }

            // Shows the unit price only, e.g. 8.5 becomes "$8.50", without quantity or mods.
            String priceTotalText = String.format("%.02f", selectedMainProd.getPriceInc());
            txt_price.setText("$" + priceTotalText);
        }

        // The showKj string resource is compared case-insensitively with "true" to decide whether
        // the energy text is shown.
        if(getResources().getString(R.string.showKj).toLowerCase().equals("true"))
        {
            txt_energye.setVisibility(View.VISIBLE);
        }
        else {
            txt_energye.setVisibility(View.GONE);
        }



        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setRecycleChildrenOnDetach(true);
        rv_ModList.setLayoutManager(layoutManager);

        // The adapter calls this when a mod is toggled, and the total is recomputed from the
        // shared lists.
        ModItemClickListener modItemClickListener = new ModItemClickListener() {
            @Override
            public void onModClicked() {
                    UpdateCartTotalText();
            }
        };

        // When isClosed is true, only the total is refreshed. Otherwise, if a combo was being
        // edited, its checked inner mods are attached, the combo is appended to
        // SelectedComboMAINModItemList and the total is refreshed. Then the dialog lists are reset
        // so the next combo starts empty.
        ModComboSelectionDoneListener modDialogCloseListener = isClosed -> {

            if (isClosed)
                UpdateCartTotalText();
            else {
                List<AddToCartMods> mods_list = new ArrayList<>();
                if (AppConstants.CurrentModCombo != null) //If this happens, then the dialog was used for showing mods in a combo product
                {
                    //Store the checked mods in the current combo and update the total.
                    for (AddToCartMods addToCartMods : AppConstants.SelectedComboModsItemList)
                        if (addToCartMods.isChecked())
                            mods_list.add(addToCartMods);

                    AppConstants.CurrentModCombo.setModsInCombo(mods_list);
                    AppConstants.SelectedComboMAINModItemList.add(AppConstants.CurrentModCombo);
                    UpdateCartTotalText();

                    AppConstants.SelectedComboModsItemList.clear();
                    AppConstants.CurrentModCombo = null;
                }
            }
        };

        // The adapter gets the shared ModCategoryList itself, so it sees the list GetModCategories
        // just filled.
        if (AppConstants.ModCategoryList.size() > 0) {
            rv_ModList.setVisibility(View.VISIBLE);
            ModCategoryRecyclerAdapter modCategoryAdapter = new ModCategoryRecyclerAdapter(AppConstants.ModCategoryList,
                    getActivity(), modItemClickListener, modDialogCloseListener);
            rv_ModList.setAdapter(modCategoryAdapter);
            modCategoryAdapter.notifyDataSetChanged();
        } else {
            rv_ModList.setVisibility(View.GONE);
        }

    }

    /**
     * Both shared lists are cleared first, so selections from an earlier product never carry over.
     * The matching product's categories are then turned into AddToCartMods entries in
     * CartModsList.
     */
    private void GetModCategories() {

        AppConstants.ModCategoryList.clear();
        AppConstants.CartModsList.clear();
        for (Products products : productsList) {


            if (products.getProductId() == AppConstants.MainProdID) {
                selectedMainProd = products;
                AppConstants.ModCategoryList.addAll(products.getModCategories());
                for (ModCategories modCat : AppConstants.ModCategoryList) {
                    
                    // A category with usage type 2 becomes one entry built from its linked combo
                    // mod, with mod id -1, usage type 2, the flag true and the category's combo
                    // groups. Any other category adds one entry per mod, with the flag false and
                    // an empty list.
                    if (modCat.getItemUsageTypeID() == 2) {
                        AddToCartMods addToCartMods = new AddToCartMods(modCat.getModCategoryId(), -1,
                                modCat.getModLinkedToCombo().getModPLUNumberInt(), 1, 2, modCat.getModLinkedToCombo().getModName(),
                                modCat.getModLinkedToCombo().getPriceInc(), modCat.getModLinkedToCombo().isDefaultMod(), true, modCat.getModComboGroups());
                        AppConstants.CartModsList.add(addToCartMods);
                    } else {
                        for (Mods modItem : modCat.getMods()) {
                            AddToCartMods addToCartMods = new AddToCartMods(modCat.getModCategoryId(), modItem.getModId(),
                                    modItem.getModPLUNumber(), 1, modCat.getItemUsageTypeID(), modItem.getModName(),
                                    modItem.getPriceInc(), modItem.isDefaultMod(), false, new ArrayList<>());
                            AppConstants.CartModsList.add(addToCartMods);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills an AddToCartBody from the shared state, serialises it with Jackson and parses the
     * string into an org.json JSONObject. Any exception, such as a non-numeric member id or
     * location number failing parseInt, makes it return null.
     */
    private JSONObject CreateUserCartJSONBody() {

        AddToCartBody userCartRequest;
        try {
            //BodyParams
            userCartRequest = new AddToCartBody();
            userCartRequest.setDeviceUID(AppConstants.DeviceUID);
            userCartRequest.setMemberId(Integer.parseInt(AppConstants.memberID));
            userCartRequest.setCardNumber(AppConstants.cardNumber);
            userCartRequest.setBrandCode((AppConstants.BrandCode));
            userCartRequest.setLocationNumber(Integer.parseInt(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber()));
            userCartRequest.setProductPriceTierID(AppConstants.currentProductResponse.getProductPriceTierID());
            userCartRequest.setModPriceTierID(AppConstants.currentProductResponse.getModPriceTierID());
            userCartRequest.setProducts(AppConstants.CartProductList);

            String userCartRequestJsonInString = new ObjectMapper().writeValueAsString(userCartRequest);
            return new JSONObject(userCartRequestJsonInString);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The host activity must implement OnButtonClickedListener. Otherwise a ClassCastException
     * naming the activity is thrown while attaching.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnButtonClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnButtonClickedListener ");
        }
    }

    /**
     * Relies on onAttach having set mListener before any cart post completes.
     */
    public void clickButton() {
        mListener.onButtonClicked();
    }

}
