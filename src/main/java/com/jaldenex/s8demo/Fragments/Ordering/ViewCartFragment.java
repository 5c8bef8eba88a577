/*
 * Shows the member's saved cart for the selected store and drives checkout from it.
 * onActivityCreated calls initView to bind the views and fill them from shared AppConstants state
 * (the location at LocationList index Pos and savedUserCartDetails), then wires Order & Pay, the
 * pick-up time picker, the favourites box and a timeout that pops back to the location page. Order
 * & Pay may save the cart as favourite JSON, enforces the brand minimum, validates a later pick-up
 * time or checks that the store accepts orders, locks the cart and then opens the payment step.
 * Tapping a row opens an edit dialog that updates or removes that line on the server and refreshes
 * the totals. The two picker listeners share valuePicker1 and isPickUpTimeChanged with this
 * fragment, and SetPickUpText must run before Order & Pay can see a changed time.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jaldenex.s8demo.APIServices.Ordering.CheckPickupTimeValidAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.GetUserCartFromServerAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.MemberCardCheckAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.RemoveEachCartItemAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.UpdateUserCartAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.UserCartLockAPIService;
import com.jaldenex.s8demo.APIServices.Store.IsStoreAcceptingOrders;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Adapters.ViewCartRecyclerAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.jaldenex.s8demo.Interfaces.ItemClickListener;
import com.jaldenex.s8demo.Models.AddToCartBody;
import com.jaldenex.s8demo.Models.AddToCartComboProduct;
import com.jaldenex.s8demo.Models.AddToCartMods;
import com.jaldenex.s8demo.Models.AddToCartProducts;
import com.jaldenex.s8demo.Models.SavedServerCartComboProduct;
import com.jaldenex.s8demo.Models.SavedServerCartMods;
import com.jaldenex.s8demo.Models.SavedServerCartProducts;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCartFragment extends Fragment {
    /**
     * Assigned in initView, mostly through the activity's findViewById, and filled from the
     * selected location and the cart totals.
     */
    TextView txt_header, txt_spInstHeader, txt_specialinstruction, txt_address, txt_addressline2, txt_fulladdress, txt_phone, txt_header_expanded,
            txt_locationName_expanded, txt_distance, txt_distance_expanded, txt_locationName, item_price_total, txtlinkCard, txtlinkCardbottom, txt_totalGST;
    ViewCartRecyclerAdapter cartAdapter;
    RecyclerView rv_list;
    /**
     * Rows shown in the list and summed by GetCartTotal; taken from the shared cart details on
     * load and after an update, and shortened by position after a removal.
     */
    List<SavedServerCartProducts> cartproducts;
    Button btn_OrderPay, btn_GetDirections, btnPickuptime;
    ImageView img_arrow_expanded, img_arrow, img_scan, img_tick;
    LinearLayout rel_top_expanded, lyout_scan;
    RelativeLayout rel_LocInfo, rel_pickuptime;
    View line4;
    CheckBox chk_savefavourites;
    /**
     * isPickUpTimeChanged is true only after Done applies index 1 to 12; it decides whether Order
     * & Pay validates a future pick-up time or checks the store and uses the current time.
     */
    boolean isFavourite = false, isPickUpTimeChanged = false;
    /**
     * timer pops back to the location page after seconds; editDialogTimer closes the edit dialog
     * and is reassigned each time a row is tapped.
     */
    Timer timer,editDialogTimer;
    /**
     * valuePicker1 is a picker index from 0 to 12, and each step is 5 minutes. seconds is how long
     * the screen stays open before it returns to the location page, and editDialogSeconds is how
     * long the edit-item dialog stays open. Both are in seconds and are multiplied by 1000 when
     * scheduled.
     */
    int valuePicker1 = 0, seconds = 300, editDialogSeconds = 60;
    /**
     * Labels shown on the wheel: position i reads i × 5 minutes, and position 0 reads Now.
     */
    private String[] pickerVals;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the views are looked up later in onActivityCreated, because
        // initView needs getView(), which is still null at this point.
        return inflater.inflate(R.layout.fragment_viewcart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because the visibility switches and click listeners below use
        // the views it assigns.
        initView();
        // Both features are toggled by string resources compared with the exact text true; any
        // other value, including True, hides the section.
        String sShowCardScan = getResources().getString(R.string.showCardScan);
        String sShowPickUpTime = getResources().getString(R.string.showPickUpTime);
        if (sShowCardScan.equals("true")) {
            line4.setVisibility(View.VISIBLE);
            lyout_scan.setVisibility(View.VISIBLE);
        } else {
            line4.setVisibility(View.GONE);
            lyout_scan.setVisibility(View.GONE);
        }
        if (sShowPickUpTime.equals("true")) {
            rel_pickuptime.setVisibility(View.VISIBLE);
        } else {
            rel_pickuptime.setVisibility(View.GONE);
        }

        // Order & Pay: an optional favourite save, then the minimum check, then either time
        // validation or the store check, each ending in LockCart and NextAction.
        btn_OrderPay.setOnClickListener(view -> {

            //save favourites code
            if (isFavourite) {
                try {
                    List<SavedServerCartProducts> savedServerCartProductsList = AppConstants.savedUserCartDetails.getCartDetails().getProducts();
                    AddToCartBody addToCartBody = new AddToCartBody();
                    addToCartBody.setDeviceUID(AppConstants.DeviceUID);
                    // memberID and the location number are parsed with Integer.parseInt; a
                    // non-numeric value throws into the catch below, so no favourite is saved but
                    // checkout still continues.
                    addToCartBody.setMemberId(Integer.parseInt(AppConstants.memberID));
                    addToCartBody.setCardNumber(AppConstants.cardNumber);
                    addToCartBody.setBrandCode(AppConstants.BrandCode);
                    addToCartBody.setLocationNumber(Integer.parseInt(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber()));

                    addToCartBody.setProductPriceTierID(AppConstants.currentProductResponse.getProductPriceTierID());
                    addToCartBody.setModPriceTierID(AppConstants.currentProductResponse.getModPriceTierID());

                    List<AddToCartProducts> products = new ArrayList<>();
                    AddToCartProducts addToCartProducts = null;
                    for (SavedServerCartProducts savedServerCartProducts : savedServerCartProductsList) {
                        addToCartProducts = new AddToCartProducts(savedServerCartProducts.getProductId(), savedServerCartProducts.getProductCategoryId(), savedServerCartProducts.getProductPLU(),
                                savedServerCartProducts.getQuantity(), savedServerCartProducts.getSpecialInstructions(), savedServerCartProducts.getPriceInc(),
                                savedServerCartProducts.getItemUsageTypeID(), new ArrayList<>());

                        // Rows with ItemUsageTypeID 2 are rebuilt from their combo components; any
                        // other value takes the else branch, which copies the row's own mods
                        // instead.
                        if (addToCartProducts.getItemUsageTypeID() == 2) {
                            List<AddToCartComboProduct> combos = new ArrayList<>();
                            AddToCartComboProduct addToCartComboProduct = null;

                            for (SavedServerCartComboProduct savedServerCartComboProduct : savedServerCartProducts.getProductsInCombo()) {
                                addToCartComboProduct = new AddToCartComboProduct();
                                // Each component takes the parent row's category id, not its own,
                                // and gets no nested combo list.
                                addToCartComboProduct.setProductCategoryId(addToCartProducts.getProductCategoryId());
                                addToCartComboProduct.setProductComboGroupID(savedServerCartComboProduct.getProductComboGroupID());
                                addToCartComboProduct.setProductId(savedServerCartComboProduct.getProductId());
                                addToCartComboProduct.setProductPLU(savedServerCartComboProduct.getProductPLU());
                                addToCartComboProduct.setQuantity(savedServerCartComboProduct.getQuantity());
                                addToCartComboProduct.setSpecialInstructions(savedServerCartComboProduct.getSpecialInstructions());
                                addToCartComboProduct.setItemUsageTypeID(savedServerCartComboProduct.getItemUsageTypeID());
                                addToCartComboProduct.setProductsInCombo(null);

                                List<AddToCartMods> addToCartMods = new ArrayList<>();
                                AddToCartMods addToCartMod = null;

                                // Mods are copied per component; the last three constructor
                                // arguments are always false, false and null here.
                                for (SavedServerCartMods savedServerCartMods : savedServerCartComboProduct.getMods()) {
                                    addToCartMod = new AddToCartMods(savedServerCartMods.getModCategoryID(), savedServerCartMods.getModId(), savedServerCartMods.getModPLUNumber(),
                                            savedServerCartMods.getQuantity(), savedServerCartMods.getItemUsageTypeID(), savedServerCartMods.getModName(), savedServerCartMods.getPriceInc(), false, false, null);
                                    addToCartMods.add(addToCartMod);
                                }

                                addToCartComboProduct.setMods(addToCartMods);
                                combos.add(addToCartComboProduct);
                            }
                            addToCartProducts.setProductsInCombo(combos);
                            products.add(addToCartProducts);

                        } else {
                            List<AddToCartMods> addToCartMods = new ArrayList<>();
                            AddToCartMods addToCartMod = null;
                            for (SavedServerCartMods savedServerCartMods : savedServerCartProducts.getMods()) {
                                addToCartMod = new AddToCartMods(savedServerCartMods.getModCategoryID(), savedServerCartMods.getModId(), savedServerCartMods.getModPLUNumber(),
                                        savedServerCartMods.getQuantity(), savedServerCartMods.getItemUsageTypeID(), savedServerCartMods.getModName(), savedServerCartMods.getPriceInc(), false, false, null);

                                List<AddToCartMods> modsInCombo = new ArrayList<>();
                                List<SavedServerCartMods> listModsInCombo;

                                // Nested mods are copied only when the list exists and has at
                                // least one entry; otherwise setModsInCombo is never called on
                                // this mod.
                                if (!((listModsInCombo = savedServerCartMods.getModsInCombo()) == null || listModsInCombo.size() <= 0)) {
                                    for (SavedServerCartMods savedModInCombo : listModsInCombo) {
                                        modsInCombo.add(new AddToCartMods(savedModInCombo.getModCategoryID(), savedModInCombo.getModId(), savedModInCombo.getModPLUNumber(),
                                                savedModInCombo.getQuantity(), savedModInCombo.getItemUsageTypeID(), savedModInCombo.getModName(), savedModInCombo.getPriceInc(), false, false, null));
                                    }
                                    addToCartMod.setModsInCombo(modsInCombo);
                                }
                                addToCartMods.add(addToCartMod);
                            }
                            addToCartProducts.setMods(addToCartMods);
                            products.add(addToCartProducts);
                        }
                    }
                    addToCartBody.setProducts(products);

                    // Jackson's ObjectMapper writes the body with its default settings; a failure
                    // here is also caught below and only logged.
                    ObjectMapper objectMapper = new ObjectMapper();
                    String json = objectMapper.writeValueAsString(addToCartBody);
                    // The favourite is written before the minimum check, so it is kept even if
                    // checkout then stops.
                    Preferences.setValue_String(getActivity(), Preferences.favouriteCart, json);
                } catch (Exception e) {
                    Log.d("error", "onActivityCreated: ." + e.getMessage());
                }
            }

            // The minimum is compared against the tax-inclusive total. When the cart is below it,
            // or no cart details exist, only the dialog is shown and the cart is not locked.
            if (AppConstants.savedUserCartDetails == null || AppConstants.savedUserCartDetails.getCartDetails() == null
                    || AppConstants.savedUserCartDetails.getCartDetails().getTotalInc() < AppConstants.BrandCartMinimum) {
                // Below the minimum, no request is sent and the user only sees the cart_error_msg
                // dialog.
                DialogManager.showDialog(getActivity(), getResources().getString(R.string.cartMinimumTitle), getResources().getString(R.string.cart_error_msg), true, getResources().getString(R.string.ok));
            } else {
                // A chosen later time is checked with the server first; the cart is locked only
                // when the service leaves APIServices.isPickUpTimeValid true, and nothing else
                // happens otherwise.
                if (isPickUpTimeChanged) {
                    // The time is computed once, at tap time, from the clock plus the picked
                    // offset, and the same string goes to validation and to LockCart.
                    String fullfillmentTime = GetPickupTime();
                    String locationNumber;
                    locationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
                    String brandcode = AppConstants.BrandCode;
                    String query = "?BrandCode=" + brandcode + "&LocationNumber=" + locationNumber + "&FullfillmentTime=" + fullfillmentTime;
                    new CheckPickupTimeValidAPIService(query, getActivity(), result -> {

                        if (APIServices.isPickUpTimeValid)
                            LockCart(fullfillmentTime);

                    }, true).execute();
                } else {
                    // Without a chosen time, the store's acceptance of orders is checked and the
                    // cart is locked for the current moment.
                    final String url = "?BrandCode=" + AppConstants.BrandCode + "&LocationNumber=" + AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber();

                    new IsStoreAcceptingOrders(url, getActivity(), result -> {

                        // After the request, the flag on the selected location entry is
                        // lower-cased and compared with false; any other text lets the order
                        // proceed.
                        if (AppConstants.LocationList.get(AppConstants.Pos).getIsAcceptingOrders().toLowerCase().equals("false")) {
                            DialogManager.showDialog(getActivity(), "", getResources().getString(R.string.storeUnavailableMsg), true, getResources().getString(R.string.ok));
                        } else {

                            Date currentTime = Calendar.getInstance().getTime();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(currentTime);

                            // HH gives a 24-hour clock in the device's local time with no zone
                            // suffix, so 2:05 pm is written as T14:05:00.000 after the date.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

                            String nextTime = sdf.format(calendar.getTime());
                            LockCart(nextTime);
                        }

                    }, true).execute();
                }
            }
        });

        // Each tap builds a fresh dialog; valuePicker1 is not reset here, so tapping Done without
        // moving the wheel applies the index kept from an earlier choice.
        btnPickuptime.setOnClickListener(v -> {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.pickup_time_picker_dialog, null);
            builder.setView(dialogView);

            final NumberPicker numberPicker = dialogView.findViewById(R.id.numberpicker_main_picker);
            TextView btnDone = dialogView.findViewById(R.id.btnDone);
            // setDisplayedValues needs at least max − min + 1 = 13 labels, so the range is set
            // first and must stay in step with pickerVals and the cases in GetPickupTime and
            // SetPickUpText.
            numberPicker.setMaxValue(12);
            numberPicker.setMinValue(0);

            pickerVals = new String[]{"Now", "5 min", "10 min", "15 min", "20 min", "25 min", "30 min", "35 min", "40 min", "45 min", "50 min", "55 min", "60 min",};
            numberPicker.setDisplayedValues(pickerVals);
            // The listener updates valuePicker1 on every wheel move; the button text changes only
            // when Done is tapped.
            numberPicker.setOnValueChangedListener(new PickupTimeValueListener(this));

            final AlertDialog dialog = builder.create();
            dialog.show();

            // Done dismisses this dialog and applies the stored index; closing it any other way
            // leaves the button text and isPickUpTimeChanged as they were.
            btnDone.setOnClickListener(new PickupTimeDoneListener(this, dialog));

        });

        // The checkbox only sets isFavourite; the cart itself is saved later, when Order & Pay is
        // tapped.
        chk_savefavourites.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    isFavourite = true;
                } else {
                    isFavourite = false;
                }

            }
        });

        // Runs once, seconds after the view is set up, on the Timer's own thread, unless
        // onDestroyView cancels it first. It returns to the location page so that store and cart
        // data are reloaded.
        timer = new Timer();

        // 300 seconds × 1000 gives a delay of 300000 ms, five minutes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GoBackToLocationPageToRefresh();
            }
        }, seconds * 1000);

    }

    /**
     * Locks the cart for the selected store and member using the body from CreateLockCartJSONBody
     * with the given fulfilment time, then calls NextAction once the service calls back; the
     * callback shown does not look at the result.
     */
    private void LockCart(String nextTime) {
        String locationNumber;
        locationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
        String brandcode = AppConstants.BrandCode;
        String memberid = AppConstants.memberID;
        String url = "?BrandCode=" + brandcode + "&LocationNumber=" + locationNumber + "&MemberId=" + memberid;
        // If the body cannot be built, jsonPayLoad is null and is passed on as it is.
        JSONObject jsonPayLoad = CreateLockCartJSONBody(nextTime);
        new UserCartLockAPIService(getActivity(), url, jsonPayLoad, result -> {

            NextAction();

        }, true).execute();
    }

    /**
     * Adds valuePicker1 × 5 minutes to the current time, e.g. index 3 at 10:58 gives 11:13; index
     * 0, or any value outside 1 to 12, keeps the current time. Calendar.add carries into the next
     * hour and day, so index 12 at 23:30 gives 00:30 on the next day.
     */
    private String GetPickupTime() {
        Date currdate = Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currdate);

        switch (valuePicker1) {
            case 1:
                cal.add(Calendar.MINUTE, 5);
                break;
            case 2:
                cal.add(Calendar.MINUTE, 10);
                break;
            case 3:
                cal.add(Calendar.MINUTE, 15);
                break;
            case 4:
                cal.add(Calendar.MINUTE, 20);
                break;
            case 5:
                cal.add(Calendar.MINUTE, 25);
                break;
            case 6:
                cal.add(Calendar.MINUTE, 30);
                break;
            case 7:
                cal.add(Calendar.MINUTE, 35);
                break;
            case 8:
                cal.add(Calendar.MINUTE, 40);
                break;
            case 9:
                cal.add(Calendar.MINUTE, 45);
                break;
            case 10:
                cal.add(Calendar.MINUTE, 50);
                break;
            case 11:
                cal.add(Calendar.MINUTE, 55);
                break;
            case 12:
                cal.add(Calendar.MINUTE, 60);
                break;
            default:
                break;
        }


        // Same local-time pattern as the immediate path, with no zone or offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

        return sdf.format(cal.getTime());

    }

    /**
     * Called from the Done listener. The flag is set first and only index 0 clears it; an index
     * outside 0 to 12 leaves the text unchanged but the flag true.
     */
    final void SetPickUpText(int value) {
        isPickUpTimeChanged = true;
        switch (value) {
            case 0:
                btnPickuptime.setText("Pick up now");
                isPickUpTimeChanged = false;
                break;
            case 1:
                btnPickuptime.setText("Pick up in 5 min");
                break;
            case 2:
                btnPickuptime.setText("Pick up in 10 min");
                break;
            case 3:
                btnPickuptime.setText("Pick up in 15 min");
                break;
            case 4:
                btnPickuptime.setText("Pick up in 20 min");
                break;
            case 5:
                btnPickuptime.setText("Pick up in 25 min");
                break;
            case 6:
                btnPickuptime.setText("Pick up in 30 min");
                break;
            case 7:
                btnPickuptime.setText("Pick up in 35 min");
                break;
            case 8:
                btnPickuptime.setText("Pick up in 40 min");
                break;
            case 9:
                btnPickuptime.setText("Pick up in 45 min");
                break;
            case 10:
                btnPickuptime.setText("Pick up in 50 min");
                break;
            case 11:
                btnPickuptime.setText("Pick up in 55 min");
                break;
            case 12:
                btnPickuptime.setText("Pick up in 60 min");
                break;
            default:
                break;

        }
    }

    /**
     * Sets the shared flag and pops this screen off the back stack, a call that is queued rather
     * than run at once. Any exception, such as a null fragment manager after detach, is swallowed,
     * so a late timer run does nothing visible.
     */
    private void GoBackToLocationPageToRefresh() {
        try {
            AppConstants.shouldGoBackToMapPage = true;
            getFragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing in this class clears the flag, so each resume while it is still true pops this
        // screen again.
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

    private void NextAction() {
        try {

            // Location number 9988 goes straight to PaymentSuccessfulFragment and every other
            // location opens StripeCheckOutFragment. If the host is not a
            // FragmentContainerActivity the cast throws, and that or any other exception shows a
            // retry dialog.
            if (AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber().equals("9988")) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new PaymentSuccessfulFragment(), false, null);
            } else {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new StripeCheckOutFragment(), true, null);
            }

        } catch (Exception e) {
            DialogManager.showDialog(getActivity(), "Error", "Error in processing. Please try again.", false, "OK");
        }
    }


    /**
     * Runs from onActivityCreated. rv_list and the special-instruction views come from this
     * fragment's view; everything else is found through the activity, and requireNonNull throws
     * NullPointerException if either is absent.
     */
    private void initView() {
        rv_list = Objects.requireNonNull(getView()).findViewById(R.id.rv_list);

        TextView tv_viewHeader = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        // Clears the activity's header text for this screen.
        tv_viewHeader.setText("");
        txtlinkCardbottom = Objects.requireNonNull(getActivity()).findViewById(R.id.txtlinkCardbottom);
        txtlinkCard = Objects.requireNonNull(getActivity()).findViewById(R.id.txtlinkCard);


        chk_savefavourites = Objects.requireNonNull(getActivity()).findViewById(R.id.chk_savefavourites);
        btnPickuptime = Objects.requireNonNull(getActivity()).findViewById(R.id.btnPickuptime);

        txt_locationName = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_locationName);
        txt_distance = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_distance);
        txt_header = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_header);
        // All location details come from LocationList at index AppConstants.Pos, the selected
        // store.
        txt_locationName.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        // Distance is shown as its raw value followed by km, e.g. 2.4 becomes 2.4km.
        txt_distance.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km");

        txt_spInstHeader = Objects.requireNonNull(getView()).findViewById(R.id.txt_spInstHeader);
        txt_specialinstruction = Objects.requireNonNull(getView()).findViewById(R.id.txt_specialinstruction);
        item_price_total = Objects.requireNonNull(getActivity()).findViewById(R.id.item_price_total);
        txt_totalGST = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_totalGST);
        btn_OrderPay = Objects.requireNonNull(getActivity()).findViewById(R.id.btn_OrderPay);

        img_arrow = Objects.requireNonNull(getActivity()).findViewById(R.id.img_arrow);
        img_arrow_expanded = Objects.requireNonNull(getActivity()).findViewById(R.id.img_arrow_expanded);

        img_scan = Objects.requireNonNull(getActivity()).findViewById(R.id.img_scan);
        img_tick = Objects.requireNonNull(getActivity()).findViewById(R.id.img_tick);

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
        lyout_scan = Objects.requireNonNull(getActivity()).findViewById(R.id.lyout_scan);
        line4 = Objects.requireNonNull(getActivity()).findViewById(R.id.line4);
        rel_pickuptime = Objects.requireNonNull(getActivity()).findViewById(R.id.rel_pickuptime);


        txt_locationName_expanded.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        txt_distance_expanded.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km");
        txt_address.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress1());
        txt_addressline2.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress2());
        // Suburb, state and postcode are joined by single spaces, e.g. S, T and 1000 give S T
        // 1000.
        String fullAddress = AppConstants.LocationList.get(AppConstants.Pos).getLocationSuburb() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();
        txt_fulladdress.setText(fullAddress);
        txt_phone.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationPhoneNumber());

        // The compact location panel shows first; the two arrow icons swap it with the expanded
        // one.
        rel_top_expanded.setVisibility(View.GONE);
        rel_LocInfo.setVisibility(View.VISIBLE);

        // Tapping the phone number copies it to the clipboard and shows a toast; any exception is
        // ignored.
        txt_phone.setOnClickListener(view -> {
            try {
                String Str_number = txt_phone.getText().toString();
                if (!Str_number.equals(null)) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", Str_number);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception E) {

            }
        });

        img_arrow.setOnClickListener(view -> {
            rel_top_expanded.setVisibility(View.VISIBLE);
            rel_LocInfo.setVisibility(View.GONE);
        });

        img_arrow_expanded.setOnClickListener(view -> {
            rel_top_expanded.setVisibility(View.GONE);
            rel_LocInfo.setVisibility(View.VISIBLE);
        });

        btn_GetDirections.setOnClickListener(v -> {
            // Address, city, postcode and state follow geo:0,0?q= so a maps app searches by text;
            // startActivity throws ActivityNotFoundException if no app handles the ACTION_VIEW
            // intent.
            String geoUri = String.format(Locale.ENGLISH,
                    "geo:0,0?q=%s", AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationCity() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            Objects.requireNonNull(getActivity()).startActivity(intent);

        });

        // Scanning needs the camera; RECORD_AUDIO is requested together with it.
        img_scan.setOnClickListener(view -> {

            int PERMISSION_ALL = 1;
            String[] PERMISSIONS = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };

            // The request is made only when neither permission needs a rationale; otherwise a
            // toast asks for them. The camera check below runs at once, and since the request is
            // answered later, a tap that triggers it does not start the scan.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            } else {
                Toast.makeText(getActivity(), R.string.permissions_needed, Toast.LENGTH_LONG).show();
            }

            int permissionCheckCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
                scanFromFragment();
            }

        });

        // A row tap hands the row's model and adapter position to the edit dialog.
        ItemClickListener listener = new ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, Object object, int position) {
                showAlertDialogButtonClicked(holder, (SavedServerCartProducts) object, position);
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rv_list.setLayoutManager(linearLayoutManager);
        cartproducts = new ArrayList<>();

        // When no cart details exist, the totals are left as they are and the empty list falls
        // through to the branch that hides the list.
        if (AppConstants.savedUserCartDetails != null && AppConstants.savedUserCartDetails.getCartDetails() != null) {
            // cartproducts takes the list returned by the shared cart details, and the totals come
            // from the same object.
            cartproducts = AppConstants.savedUserCartDetails.getCartDetails().getProducts();
            // %.02f gives two decimals in the default locale, e.g. 12.5 shows as $12.50.
            String finalPriceTotal = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalInc());
            item_price_total.setText("$" + finalPriceTotal);

            String gstTotal = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalTax());
            txt_totalGST.setText("$" + gstTotal);
        }

        // The adapter is created only for a non-empty cart, so cartAdapter stays null on an empty
        // one and the update and remove callbacks skip their list refreshes.
        if (cartproducts.size() > 0) {
            rv_list.setVisibility(View.VISIBLE);
            // The adapter gets this fragment's list and the click listener above; setData later
            // swaps in changed lists.
            cartAdapter = new ViewCartRecyclerAdapter(cartproducts, getActivity(), listener);
            rv_list.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();
        } else {
            rv_list.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the ZXing scanner through this fragment so its result comes back to onActivityResult
     * below, with orientation unlocked and the beep off.
     */
    private void scanFromFragment() {
        IntentIntegrator.forSupportFragment(this)
                .setOrientationLocked(false)
                .setBeepEnabled(false)
                .initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to the superclass; null contents mean the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {

                String scanCardNumber = result.getContents();
                String brandUID = AppConstants.BrandUID;
                String url = "?UID=" + brandUID + "&Cardnumber=" + scanCardNumber;

                Toast.makeText(getActivity(), url, Toast.LENGTH_LONG).show();

                // The card number is saved under member_scanedcardnumber and the tick is shown
                // only when the check sets APIServices.isScannedCardValid; CreateLockCartJSONBody
                // reads this preference back as CardNumber.
                new MemberCardCheckAPIService(url, getActivity(), onResult -> {
                    if (APIServices.isScannedCardValid) {
                        Preferences.setValue_String(getActivity(), "member_scanedcardnumber", scanCardNumber);
                        ShowTickImage(scanCardNumber);
                    }
                }, true).execute();

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void ShowScanImage() {
        img_scan.setVisibility(View.VISIBLE);
        img_tick.setVisibility(View.GONE);
        txtlinkCard.setText("Enter your loyalty card #");
        txtlinkCardbottom.setText("Earn points for your purchase");
    }

    /**
     * Swaps the scan icon for the tick and shows the linked card number under the heading.
     */
    private void ShowTickImage(String cardNumber) {
        img_scan.setVisibility(View.GONE);
        img_tick.setVisibility(View.VISIBLE);
        txtlinkCard.setText("Your loyalty card is linked");
        txtlinkCardbottom.setText(cardNumber);
    }


    /**
     * Edit dialog for one cart row. Quantity can go up without limit but not below 1. Update sends
     * the new quantity, Remove deletes by RecID, and the dialog closes itself after
     * editDialogSeconds.
     */
    public void showAlertDialogButtonClicked(RecyclerView.ViewHolder holder, SavedServerCartProducts products, int position) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.update_cart_dialog, null);
        builder.setView(dialogView);

        TextView txt_prodName = dialogView.findViewById(R.id.txt_prodName);
        TextView txtQuantiy = dialogView.findViewById(R.id.txtQuantiy);
        Button incrementquantity = dialogView.findViewById(R.id.incrementquantity);
        Button decrementquantity = dialogView.findViewById(R.id.decrementquantity);
        Button btn_updateCart = dialogView.findViewById(R.id.btn_updateCart);
        Button btn_remove = dialogView.findViewById(R.id.btn_remove);

        txt_prodName.setText(products.getProductName());
        txtQuantiy.setText(String.valueOf(products.getQuantity()));

        // The dialog is created before the listeners so that the Update and Remove callbacks and
        // the timer can dismiss it.
        final AlertDialog dialog = builder.create();

        incrementquantity.setOnClickListener(view -> {
            // The quantity lives only in this text view and is parsed from it on each tap; nothing
            // is sent until Update.
            txtQuantiy.setText(String.valueOf(Integer.parseInt(txtQuantiy.getText().toString()) + 1));
        });

        decrementquantity.setOnClickListener(view -> {
            int quantity = Integer.parseInt(txtQuantiy.getText().toString());
            // Values of 1 or less are left as they are, so 1 is the lowest quantity reachable
            // here.
            if (quantity > 1) {
                txtQuantiy.setText(String.valueOf(Integer.parseInt(txtQuantiy.getText().toString()) - 1));
            }
        });

        btn_updateCart.setOnClickListener(view -> {
            // Without a network connection the tap does nothing and the dialog stays open.
            if (AppConstants.isNetworkConnection(getActivity())) {

                int quantity = Integer.parseInt(txtQuantiy.getText().toString());

                // Example: RecID 42 with quantity 3 sends [{"ProductRecId":42,"Quantity":3}].
                JSONArray jsonPayLoad = CreateUpdateCartJSONBody(products.getRecID(), quantity);

                String locationNumber;

                locationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
                String brandcode = AppConstants.BrandCode;
                String memberid = AppConstants.memberID;


                String url = "?BrandCode=" + brandcode + "&LocationNumber=" + locationNumber + "&MemberId=" + memberid;

                new UpdateUserCartAPIService(getActivity(), url, jsonPayLoad, result -> {

                    // The list and both totals are read again from
                    // AppConstants.savedUserCartDetails after the call, so they show whatever the
                    // cart details hold at that point.
                    cartproducts = AppConstants.savedUserCartDetails.getCartDetails().getProducts();

                    if (cartAdapter != null) {
                        cartAdapter.setData(cartproducts);
                        cartAdapter.notifyDataSetChanged();
                    }

                    String finalPriceTotal = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalInc());
                    item_price_total.setText("$" + finalPriceTotal);

                    String gstTotal = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalTax());
                    txt_totalGST.setText("$" + gstTotal);

                    dialog.dismiss();

                }, true).execute();

            }
        });

        btn_remove.setOnClickListener(view -> {
            if (AppConstants.isNetworkConnection(getActivity())) {

                JSONArray jsonPayLoad = CreateRemoveCartJSONBody(products.getRecID());
                String locationNumber;
                locationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
                String brandcode = AppConstants.BrandCode;
                String memberid = AppConstants.memberID;
                // Same store and member query as Update with Type=IDS added; the payload holds
                // only the row's ProductRecId.
                String url = "?BrandCode=" + brandcode + "&LocationNumber=" + locationNumber + "&MemberId=" + memberid + "&Type=IDS";


                new RemoveEachCartItemAPIService(url, getActivity(), jsonPayLoad, result -> {

                    if (cartAdapter != null && cartproducts != null) {
                        // The row is removed at the adapter position captured when the dialog
                        // opened, then the adapter is given the shortened list.
                        cartproducts.remove(position);
                        cartAdapter.setData(cartproducts);
                        cartAdapter.notifyItemRemoved(position);
                        cartAdapter.notifyItemRangeChanged(position, cartproducts.size());
                        cartAdapter.notifyDataSetChanged();
                    }

                    // After a removal, the total is summed locally from the remaining rows, and the
                    // shared cart details, which GST is read from, are loaded from the server again.
                    String finalPriceTotal = String.format("%.02f", GetCartTotal());
                    item_price_total.setText("$" + finalPriceTotal);

                    // GST is read from the reloaded cart details in this nested callback, which
                    // may finish after the dialog below is dismissed.
                    new GetUserCartFromServerAPIService("?BrandCode=" + brandcode + "&LocationNumber=" + locationNumber + "&MemberId=" + memberid, getActivity(), cartResult -> {
                        String gstTotal = String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalTax());
                        txt_totalGST.setText("$" + gstTotal);
                    }, true).execute();

                    // The dialog closes as soon as the removal returns, without waiting for the
                    // reload.
                    dialog.dismiss();

                }, true).execute();


            }

        });

        dialog.show();

        // Each opening starts a new timer that dismisses this dialog after 60 × 1000 = 60000 ms;
        // dismissing a dialog that is already closed has no effect.
        editDialogTimer = new Timer();

        editDialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, editDialogSeconds * 1000);

    }


    /**
     * Builds the cart-lock body: the order note from the special-instruction text, FulfillmentDate
     * set to the given time, and customer details from the member values in AppConstants, with
     * Suburb, PostCode and State sent empty. Any exception returns null instead of a partial
     * object.
     */
    private JSONObject CreateLockCartJSONBody(String time) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("SaleOrderTypeId", 4);
            jsonObject.put("OrderNote", txt_specialinstruction.getText().toString());
            jsonObject.put("FulfillmentDate", time);

            JSONObject customer = new JSONObject();
            customer.put("FirstName", AppConstants.firstName);
            customer.put("LastName", AppConstants.lastName);
            customer.put("AddressLine1", AppConstants.addressLine);
            customer.put("AddressLine2", AppConstants.addressLine);
            customer.put("Suburb", "");
            customer.put("PostCode", "");
            customer.put("Phone", AppConstants.mobileNumber);
            customer.put("Email", AppConstants.email);
            customer.put("State", "");

            // The card number stored by onActivityResult is added as CardNumber.
            String scannedCardNumber = Preferences.getValue_String(getActivity(), "member_scanedcardnumber");

            if (!scannedCardNumber.equals(null)) {
                customer.put("CardNumber", scannedCardNumber);
            }

            jsonObject.put("CustomerDetails", customer);

        } catch (Exception e) {
            jsonObject = null;
            // Error occurred while creating the JSONObject
        }

        return jsonObject;
    }


    /**
     * Wraps one object holding ProductRecId and Quantity in an array; returns null if a put throws
     * JSONException.
     */
    private JSONArray CreateUpdateCartJSONBody(int productRecId, int quantity) {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ProductRecId", productRecId);
            jsonObject.put("Quantity", quantity);

            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            // Error occurred while creating the JSONArray
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Same single-entry array shape as the update body but without Quantity, e.g.
     * [{"ProductRecId":42}].
     */
    private JSONArray CreateRemoveCartJSONBody(int productRecId) {
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ProductRecId", productRecId);

            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            // Error occurred while creating the JSONArray
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Sums getPriceTotalInc over the current rows, so it reflects a local removal before the
     * server copy is reloaded; e.g. rows of 4.50 and 6.00 give 10.5, shown as $10.50, and an empty
     * list gives $0.00.
     */
    private double GetCartTotal() {
        double totalPrice = 0;

        for (SavedServerCartProducts savedServerCartProducts : cartproducts) {
            totalPrice += savedServerCartProducts.getPriceTotalInc();
        }

        return totalPrice;
    }

}
