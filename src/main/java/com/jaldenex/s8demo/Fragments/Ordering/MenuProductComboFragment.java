/*
 * Shows one combo meal product for the currently selected location, lets the user pick a quantity
 * and one item per combo group, and sends the result to the cart service. The combo choices do not
 * live in this class. The adapter built in initView puts them in the shared
 * AppConstants.CombogroupSelectedProductList, and GetCartTotal and the Add To Cart handler read
 * that list back. initView must run before the click listeners are set, because it assigns every
 * view field. onAttach must have stored the host listener before the cart response arrives. A
 * five-minute timer, or a shared flag checked in onResume, pops this screen off the back stack.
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
import com.jaldenex.s8demo.Adapters.ComboProductRecyclerAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Interfaces.ComboProductSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.OnButtonClickedListener;
import com.jaldenex.s8demo.Interfaces.UpdateCartTextAfterProductComboSelectionListener;
import com.jaldenex.s8demo.Models.AddToCartBody;
import com.jaldenex.s8demo.Models.AddToCartComboProduct;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.AddToCartProducts;
import com.jaldenex.s8demo.Models.DownloadImageTask;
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
 * The location header and expanded panel are views in the hosting activity's layout, not in this
 * fragment's layout. They are changed directly here, so every activity hosting this fragment must
 * contain those view ids.
 */
public class MenuProductComboFragment extends Fragment {
    Button incrementquantity, decrementquantity, btn_AddToCart, btn_GetDirections;
    EditText txtQuantity;
    /**
     * Starts at 1 and the decrement button never takes it below 1. GetCartTotal multiplies by the
     * value shown in txtQuantity, not by this field, so the two must be kept in step.
     */
    int quantity = 1;
    /**
     * Timeout in seconds (5 * 60 = 300), turned into milliseconds when the timer is scheduled.
     */
    int seconds = 5 * 60;

    TextView txt_locationName_expanded, txt_fulladdress, txt_phone, txt_header;
    TextView txt_header_expanded, txt_distance_expanded, txt_address, txt_addressline2;
    LinearLayout rel_top_expanded;
    RelativeLayout rel_LocInfo;
    ImageView img_arrow_expanded, img_arrow, img_mainitem;

    TextView txt_prodname, txt_energye, txt_details, txt_price;

    ComboProductSelectionDoneListener comboProductSelectionDoneListener;
    UpdateCartTextAfterProductComboSelectionListener updateCartTextAfterProductComboSelectionListener;

    /**
     * Time from SystemClock.elapsedRealtime of the last Add To Cart tap that was acted on. It
     * starts at 0, so the first tap passes the one-second check.
     */
    private long mLastClickTime = 0;
    OnButtonClickedListener mListener;
    Timer timer;

    /**
     * Holds the request body built just before each cart call. It is null when
     * CreateUserCartJSONBody fails.
     */
    JSONObject jsonBody;
    Products selectedMainProd;

    /**
     * When the framework recreates the fragment it uses this no-argument constructor. That leaves
     * selectedMainProd and the selection listener null, and initView then skips the whole product
     * section.
     */
    public MenuProductComboFragment() {
    }

    /**
     * The listener is not called here. It is handed to ComboProductRecyclerAdapter in initView.
     */
    public MenuProductComboFragment(Products selectedMainProd, ComboProductSelectionDoneListener comboProductSelectionDoneListener) {
        this.selectedMainProd = selectedMainProd;
        this.comboProductSelectionDoneListener = comboProductSelectionDoneListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanseState) {
        return inflater.inflate(R.layout.fragment_menu_productcombo, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanseState) {
        super.onActivityCreated(savedInstanseState);
        initView();

        // The text must be set before the first total, because GetCartTotal parses txtQuantity
        // with Integer.parseInt.
        txtQuantity.setText(String.valueOf(quantity));
        UpdateCartTotalText();
        incrementquantity.setOnClickListener(v -> {
            quantity = quantity + 1;
            txtQuantity.setText(String.valueOf(quantity));
            UpdateCartTotalText();
        });

        // At 1 the quantity stays 1, but the total is still recomputed, so any combo mods chosen
        // since the last update show up in the label.
        decrementquantity.setOnClickListener(v -> {
            if (quantity > 1) {
                quantity = quantity - 1;
                txtQuantity.setText(String.valueOf(quantity));
            }
            UpdateCartTotalText();
        });

        btn_AddToCart.setOnClickListener(v -> {
            // Taps within 1000 ms of the last accepted one are ignored. For example, with the last
            // tap at 5000 ms, a tap at 5800 gives 800 < 1000 and is dropped, while a tap at 6100
            // is accepted and becomes the new mark.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (AppConstants.isNetworkConnection(Objects.requireNonNull(getActivity()))) {
                // Goes ahead only when the count of selections equals the count of combo groups.
                // With 3 groups and 2 selections, nothing happens and no message is shown.
                if (selectedMainProd.getComboGroups().size() == AppConstants.CombogroupSelectedProductList.size()) {
                    // The main item is sent with empty special instructions and an empty mods
                    // list. Its combo contents are attached below.
                    AddToCartProducts mainProduct = new AddToCartProducts(
                            selectedMainProd.getProductId(),
                            selectedMainProd.getProductCategoryId(),
                            selectedMainProd.getProductPLUNumber(),
                            quantity,
                            "",
                            selectedMainProd.getPriceInc(),
                            selectedMainProd.getItemUsageTypeID(),
                            new ArrayList<>()
                    );

                    List<AddToCartComboProduct> comboProductList = new ArrayList<>();
                    for (AddToCartProducts p : AppConstants.CombogroupSelectedProductList) {
                        AddToCartComboProduct comboP = new AddToCartComboProduct();
                        // Each combo entry takes the main product's category id. Group, product,
                        // PLU, quantity, instructions, mods and usage type come from the selection
                        // itself.
                        comboP.setProductCategoryId(selectedMainProd.getProductCategoryId());
                        comboP.setProductComboGroupID(p.getProductComboGroupID());
                        comboP.setProductId(p.getProductId());
                        comboP.setProductPLU(p.getProductPLU());
                        comboP.setQuantity(p.getQuantity());
                        comboP.setSpecialInstructions(p.getSpecialInstructions());
                        comboP.setMods(p.getMods());
                        comboP.setItemUsageTypeID(p.getItemUsageTypeID());
                        // Combo entries carry no nested combo list, so the request is only one
                        // level deep.
                        comboP.setProductsInCombo(null);
                        comboProductList.add(comboP);
                    }

                    mainProduct.setProductsInCombo(comboProductList);
                    // CartProductList is the products array that CreateUserCartJSONBody puts into
                    // the request body.
                    AppConstants.CartProductList.add(mainProduct);
                    if (AppConstants.CartProductList.size() > 0) {
                        jsonBody = CreateUserCartJSONBody();
                        // Brand, location number and member id go in the query string, while the
                        // cart itself goes in the JSON body.
                        String locationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
                        String params = "?BrandCode=" + AppConstants.BrandCode + "&LocationNumber=" + locationNumber + "&MemberId=" + AppConstants.memberID;
                        // On a response, the host activity is notified first. Then the shared
                        // selection, cart and mod lists are emptied so the next product starts
                        // from nothing, the cart popup flag is reset, and this screen is popped.
                        new AddToCartAPIService(getActivity(), params, jsonBody, response -> {
                            clickButton();
                            AppConstants.CombogroupSelectedProductList.clear();
                            AppConstants.CartProductList.clear();
                            AppConstants.CartModsList.clear();
                            AppConstants.isDisplayCartPopup = false;
                            getFragmentManager().popBackStack();
                        }, true).execute();
                    }
                }
            } else
                DialogManager.showDialog(getActivity(), getResources().getString(R.string.internet_title), getResources().getString(R.string.internet_msg), true, getResources().getString(R.string.ok));
        });

        // Add To Cart is hidden when the current location's number equals this literal, so the
        // screen only shows the product there.
        if (AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber().equals("9977"))
            btn_AddToCart.setVisibility(View.GONE);
        else
            btn_AddToCart.setVisibility(View.VISIBLE);

        // java.util.Timer runs the task on its own thread after seconds * 1000 = 300000 ms, five
        // minutes, and then leaves this screen, unless onDestroyView cancels it first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GoBackToLocationPageToRefresh();
            }
        }, seconds * 1000); // delay in milliseconds
    }

    /**
     * Copies device, member, card, brand, location and price-tier values from AppConstants along
     * with the shared cart list. Jackson serialises the object to a string, which is then parsed
     * into an org.json JSONObject. Any exception, such as parseInt on a non-numeric member id or
     * location number, returns null instead of throwing.
     */
    private JSONObject CreateUserCartJSONBody() {
        try {
            AddToCartBody cartBody = new AddToCartBody();
            cartBody.setDeviceUID(AppConstants.DeviceUID);
            cartBody.setMemberId(Integer.parseInt(AppConstants.memberID));
            cartBody.setCardNumber(AppConstants.cardNumber);
            cartBody.setBrandCode(AppConstants.BrandCode);
            cartBody.setLocationNumber(Integer.parseInt(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber()));
            cartBody.setProductPriceTierID(AppConstants.currentProductResponse.getProductPriceTierID());
            cartBody.setModPriceTierID(AppConstants.currentProductResponse.getModPriceTierID());
            cartBody.setProducts(AppConstants.CartProductList);

            ObjectMapper objectMapper = new ObjectMapper();
            String requestBody = objectMapper.writeValueAsString(cartBody);
            return new JSONObject(requestBody);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the shared flag before popping, so onResume here, which checks the same flag, pops this
     * fragment too. Any exception is swallowed, for example when getFragmentManager returns null
     * after the fragment has detached.
     */
    private void GoBackToLocationPageToRefresh() {
        try {
            AppConstants.shouldGoBackToMapPage = true;
            getFragmentManager().popBackStack();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag may have been set by this screen's timer or elsewhere while the fragment was
        // paused. Resuming then pops it at once.
        if (AppConstants.shouldGoBackToMapPage)
            GoBackToLocationPageToRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timeout belongs to this view. A new one starts when the view is created again.
        timer.cancel();
    }

    // Initialize all the views
    private void initView() {
        // The list and product views come from this fragment's own view via getView. The header
        // and location views are looked up in the hosting activity.
        RecyclerView rv_catg = Objects.requireNonNull(getView()).findViewById(R.id.rv_list);
        TextView tv_viewHeader = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        tv_viewHeader.setText("");
        TextView txt_locationName = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_locationName);
        TextView txt_distance = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_distance);
        txt_header = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_header);
        txt_locationName.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        // Distance is shown with "km" appended straight after the value, with no space and no
        // formatting.
        txt_distance.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km");

        // Initialize
        incrementquantity = Objects.requireNonNull(getView()).findViewById(R.id.incrementquantity);
        decrementquantity = Objects.requireNonNull(getView()).findViewById(R.id.decrementquantity);
        txtQuantity = Objects.requireNonNull(getView()).findViewById(R.id.txtQuantiy);
        btn_AddToCart = Objects.requireNonNull(getView()).findViewById(R.id.btn_AddToCart);
        img_mainitem = Objects.requireNonNull(getView()).findViewById(R.id.img_mainitem);
        txt_prodname = Objects.requireNonNull(getView()).findViewById(R.id.txt_prodname);
        txt_energye = Objects.requireNonNull(getView()).findViewById(R.id.txt_energye);
        txt_details = Objects.requireNonNull(getView()).findViewById(R.id.txt_details);
        txt_price = Objects.requireNonNull(getView()).findViewById(R.id.txt_price);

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
        txt_distance_expanded.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km");
        txt_address.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress1());
        txt_addressline2.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress2());
        // Suburb, state and postcode are joined with single spaces into the third address line.
        String fullAddr = AppConstants.LocationList.get(AppConstants.Pos).getLocationSuburb() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();
        txt_fulladdress.setText(fullAddr);
        txt_phone.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationPhoneNumber());
        // The collapsed location bar is shown first. The two arrow listeners below switch between
        // the collapsed and expanded panels.
        rel_top_expanded.setVisibility(View.GONE);
        rel_LocInfo.setVisibility(View.VISIBLE);
        // Tapping the phone number copies its text to the clipboard under the label "text" and
        // shows a short toast. Any exception is ignored.
        txt_phone.setOnClickListener(v -> {
            try {
                if (!txt_phone.getText().toString().equals(null)) {
                    //set the clipboard
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", txt_phone.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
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
            // Builds a geo URI with 0,0 and a text query of address, city, postcode and state
            // joined by spaces. Locale.ENGLISH keeps the formatting independent of the device
            // locale. Whichever app handles ACTION_VIEW for that URI opens it.
            String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationCity() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });

        if (selectedMainProd != null) {
            txt_prodname.setText(selectedMainProd.getProductName());
            txt_energye.setText(String.valueOf(selectedMainProd.getEnergyCount()) + "kJ");
            txt_details.setText(selectedMainProd.getProductDescription());

            // An empty image URL falls back to the brand's default image path built from
            // BrandCode.
            String imageUrl = selectedMainProd.getProductImageURL();
            if (!imageUrl.isEmpty()) {
                new DownloadImageTask(img_mainitem).execute(imageUrl);
            } else {
                String defaultImagePath = "https://media.example/" + AppConstants.BrandCode + "/default.jpg";
                new DownloadImageTask(img_mainitem).execute(defaultImagePath);
            }

            // "%.02f" rounds to two decimals, so 12.5 is shown as $12.50.
            String formattedPrice = String.format("%.02f", selectedMainProd.getPriceInc());
            txt_price.setText("$" + formattedPrice);

            // The adapter gets this listener, but its body is empty, so those callbacks change
            // nothing on this screen.
            updateCartTextAfterProductComboSelectionListener = new UpdateCartTextAfterProductComboSelectionListener() {
                @Override
                public void UpdateCartTextAfterProductComboSelection() {
                }
            };

            LinearLayoutManager catgLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            catgLayoutManager.setSmoothScrollbarEnabled(true);
            // When the RecyclerView is detached, its child views go back to the shared view pool
            // instead of being kept.
            catgLayoutManager.setRecycleChildrenOnDetach(true);
            rv_catg.setLayoutManager(catgLayoutManager);

            // The combo adapter is built only when the product has combo groups. Otherwise the
            // list is hidden, and the Add To Cart check compares 0 groups with the selection
            // count.
            if (selectedMainProd.getComboGroups().size() > 0) {
                rv_catg.setVisibility(View.VISIBLE);
                ComboProductRecyclerAdapter productsRecyclerAdapter = new ComboProductRecyclerAdapter(selectedMainProd, getActivity(), comboProductSelectionDoneListener, updateCartTextAfterProductComboSelectionListener);
                rv_catg.setAdapter(productsRecyclerAdapter);
                productsRecyclerAdapter.notifyDataSetChanged();
            } else {
                rv_catg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The total is the main price times the quantity, plus each mod price of every selected combo
     * item times the same quantity. The combo items' own prices are not added. For example, main
     * 10.00, quantity 2 and one mod at 1.50 gives 20.00 + 3.00 = 23.00.
     */
    private double GetCartTotal() {
        double total = 0;
        int qty = Integer.parseInt(txtQuantity.getText().toString());

        if (selectedMainProd != null)
            total = total + (selectedMainProd.getPriceInc() * qty);

        for (AddToCartProducts combProduct : AppConstants.CombogroupSelectedProductList) {
            if (combProduct.getMods() != null) {
                for (AddToCartMods mod : combProduct.getMods()) {
                    total = total + (mod.getPriceInc() * qty);
                }
            }
        }
        return total;
    }

    /**
     * The button label carries the running total, so it must be refreshed after any change to
     * quantity or selections.
     */
    private void UpdateCartTotalText() {
        String formattedPrice = String.format("%.02f", GetCartTotal());
        btn_AddToCart.setText("Add To Cart " + "$" + formattedPrice);
    }

    /**
     * The host activity must implement OnButtonClickedListener. If it does not, the
     * ClassCastException is rethrown with a message naming the activity.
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
     * Forwards to the host activity. The cart response handler calls it, and it needs onAttach to
     * have run.
     */
    public void clickButton() {
        mListener.onButtonClicked();
    }
}
