/*
 * Shows the product menu for the location at AppConstants.LocationList[AppConstants.Pos], and
 * drives the location header and cart button that belong to the host activity. In
 * onActivityCreated, initView first binds views, fills in the address, wires the click handlers
 * and fills the RecyclerView. Then, unless the location number is "9977" or the caller asked to
 * hide the button, it fetches the member's saved cart. It may ask whether to keep that cart, and
 * it sets the button to the cart total, "ORDER MY FAVOURITES", or hidden. Cart state passes
 * through static AppConstants fields, which are cleared before each fetch and read again in its
 * callback. A Timer pops the back stack after five minutes, and onDestroyView cancels it.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldenex.s8demo.APIServices.Ordering.AddToCartAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.ClearCartOnServerAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.GetUserCartFromServerAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Adapters.RecyclerAdapter;
import com.jaldenex.s8demo.DialogManager.DialogManager;
import com.jaldenex.s8demo.Interfaces.ComboProductSelectionDoneListener;
import com.jaldenex.s8demo.Interfaces.OnButtonClickedListener;
import com.jaldenex.s8demo.Models.AddToCartBody;
import com.jaldenex.s8demo.Models.AddToCartProducts;
import com.jaldenex.s8demo.Models.Products;
import com.jaldenex.s8demo.Models.SavedCartDetails;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MenuMainItemsFragment extends Fragment {
    /**
     * Set in onAttach from the host activity. clickButton forwards to it after the cart prompt is
     * settled.
     */
    OnButtonClickedListener mListener;
    RecyclerView recyclerView;
    /**
     * Created in onActivityCreated and cancelled in onDestroyView, so each view lifetime gets its
     * own timeout.
     */
    Timer timer;
    /**
     * Timeout in seconds, multiplied by 1000 for Timer.schedule: 5 * 60 = 300 s gives 300000 ms.
     */
    int seconds = 5 * 60;
    /**
     * elapsedRealtime of the last cart tap that was accepted. Starting at 0 lets the first tap
     * through once the device has been up for more than a second.
     */
    private long mLastClickTime = 0;
    TextView txt_locationName;
    TextView txt_distance;
    TextView txt_locationName_expanded;
    TextView txt_distance_expanded;
    ImageView img_arrow;
    ImageView img_arrow_expanded;
    LinearLayout rel_top_expanded;
    RelativeLayout rel_LocInfo;
    TextView txt_header;
    TextView txt_header_expanded;
    TextView txt_address;
    TextView txt_addressline2;
    TextView txt_fulladdress;
    TextView txt_phone;
    Button btn_GetDirections;
    Button btn_ViewCart;
    /**
     * Starts empty, so the no-argument constructor leads to a hidden RecyclerView rather than a
     * null list.
     */
    List<Products> productsList = new ArrayList<>();
    /**
     * When true, the cart fetch is skipped and btn_ViewCart stays hidden. It is also passed on to
     * RecyclerAdapter.
     */
    boolean hideFavourite_ViewCart_Button;
    /**
     * Not used here except to hand it to RecyclerAdapter. It stays null with the no-argument
     * constructor.
     */
    ComboProductSelectionDoneListener comboProductSelectionDoneListener;

    /**
     * Leaves the product list empty, the hide flag false and the listener null.
     */
    public MenuMainItemsFragment() {
    }

    /**
     * Keeps the caller's list object itself, so the adapter built in initView shows that same
     * list.
     */
    public MenuMainItemsFragment(List<Products> productsList, boolean hideFavourite_ViewCart_Button, ComboProductSelectionDoneListener comboProductSelectionDoneListener) {
        this.productsList = productsList;
        this.hideFavourite_ViewCart_Button = hideFavourite_ViewCart_Button;
        this.comboProductSelectionDoneListener = comboProductSelectionDoneListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_menu_mainitems, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is already set by onCreateView at this point, which initView needs in order to
        // find rv_list.
        initView();


        // The server cart is only loaded for locations other than "9977", and only when the button
        // is not meant to be hidden.
        if (!AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber().equals("9977") && !hideFavourite_ViewCart_Button) {
            btn_ViewCart.setVisibility(View.VISIBLE);
            // Both cached cart values are cleared first, so the callback's null checks reflect
            // this fetch and not a stale cart.
            AppConstants.savedUserCartDetails = null;
            AppConstants.currentAddToCartResponse = null;
            String LocationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
            // Query string of the form ?BrandCode=B&LocationNumber=L&MemberId=M. The add-to-cart
            // path builds the same string again.
            String params = "?BrandCode=" + AppConstants.BrandCode + "&LocationNumber=" + LocationNumber + "&MemberId=" + AppConstants.memberID;
            new GetUserCartFromServerAPIService(params, getActivity(), output -> {
                // A null savedUserCartDetails after the fetch skips straight to the favourites
                // check, and this is the only branch that does not call clickButton.
                if (AppConstants.savedUserCartDetails != null) {
                    SavedCartDetails.cartDetails cartDetails = AppConstants.savedUserCartDetails.getCartDetails();
                    // The prompt needs a successful request, cart details, and the
                    // isDisplayCartPopup flag. The flag is cleared at once, so the prompt appears
                    // at most once until other code sets it again.
                    if (AppConstants.savedUserCartDetails.isRequestSuccessful() && cartDetails != null && AppConstants.isDisplayCartPopup) {
                        AppConstants.isDisplayCartPopup = false;
                        // Only a cart holding at least one product gets the keep-or-discard
                        // question. An empty cart falls through to the plain button update below.
                        if (cartDetails.getProducts() != null && cartDetails.getProducts().size() > 0) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            dialog.setMessage("You have items in your cart from a previous visit. Would you like to keep them?");
                            // Not cancelable, so the user must choose, and clickButton then runs
                            // from one of the two buttons.
                            dialog.setCancelable(false);
                            dialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                // The same parameters plus Type=ALL, sent to the
                                                // clear-cart service.
                                                String params = "?BrandCode=" + AppConstants.BrandCode + "&LocationNumber=" + AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber() + "&MemberId=" + AppConstants.memberID + "&Type=ALL";
                                                new ClearCartOnServerAPIService(params, getActivity(), clearOutput -> {
                                                    // Runs only once the clear request reports back, so
                                                    // the listener sees the cart already discarded.
                                                    clickButton();

                                                    try {
                                                        // A non-empty favouriteCart preference means saved
                                                        // favourites exist, so the button offers to reorder
                                                        // them. An empty preference hides the button.
                                                        String FavouriteCart = Preferences.getValue_String(getActivity(), Preferences.favouriteCart);
                                                        if (!FavouriteCart.equals("")) {
                                                            btn_ViewCart.setVisibility(View.VISIBLE);
                                                            btn_ViewCart.setText("ORDER MY FAVOURITES");
                                                        } else
                                                            btn_ViewCart.setVisibility(View.GONE);
                                                    } catch (Exception ex) {
                                                        // Any failure reading the preference hides the
                                                        // button rather than leaving an old label.
                                                        btn_ViewCart.setVisibility(View.GONE);
                                                    }
                                                }, true).execute();
                                            } catch (Exception ex) {

                                            }

                                            // Dismisses at once, without waiting for the clear
                                            // request started above.
                                            dialog.dismiss();
                                        }
                                    }
                            );
                            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keeping the cart shows the total only when the cached
                                    // add-to-cart response counts products. Otherwise the
                                    // favourites rule decides the button.
                                    if (AppConstants.currentAddToCartResponse != null && AppConstants.currentAddToCartResponse.getNoOfProducts() > 0) {
                                        if (AppConstants.savedUserCartDetails != null && AppConstants.savedUserCartDetails.getCartDetails() != null) {
                                            UpdateViewCartTotalText();
                                        }
                                    } else {
                                        try {
                                            String FavouriteCart = Preferences.getValue_String(getActivity(), Preferences.favouriteCart);
                                            if (!FavouriteCart.equals("")) {
                                                btn_ViewCart.setVisibility(View.VISIBLE);
                                                btn_ViewCart.setText("ORDER MY FAVOURITES");
                                            } else
                                                btn_ViewCart.setVisibility(View.GONE);
                                        } catch (Exception ex) {
                                            btn_ViewCart.setVisibility(View.GONE);
                                        }
                                    }
                                    clickButton();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        } else {
                            // A cart with details but no products is handled like a cart the user
                            // kept: total if products are counted, otherwise favourites.
                            if (AppConstants.currentAddToCartResponse != null && AppConstants.currentAddToCartResponse.getNoOfProducts() > 0) {
                                if (AppConstants.savedUserCartDetails != null && AppConstants.savedUserCartDetails.getCartDetails() != null) {
                                    UpdateViewCartTotalText();
                                }
                            } else {
                                try {
                                    String FavouriteCart = Preferences.getValue_String(getActivity(), Preferences.favouriteCart);
                                    if (!FavouriteCart.equals("")) {
                                        btn_ViewCart.setVisibility(View.VISIBLE);
                                        btn_ViewCart.setText("ORDER MY FAVOURITES");
                                    } else
                                        btn_ViewCart.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    btn_ViewCart.setVisibility(View.GONE);
                                }
                            }
                            clickButton();
                        }
                    } else {
                        // Reached when the request failed, the cart has no details, or the prompt
                        // was already shown once. The button logic is the same as after answering
                        // Yes.
                        if (AppConstants.currentAddToCartResponse != null && AppConstants.currentAddToCartResponse.getNoOfProducts() > 0) {
                            if (AppConstants.savedUserCartDetails != null && AppConstants.savedUserCartDetails.getCartDetails() != null) {
                                UpdateViewCartTotalText();
                            }
                        } else {
                            try {
                                String FavouriteCart = Preferences.getValue_String(getActivity(), Preferences.favouriteCart);
                                if (!FavouriteCart.equals("")) {
                                    btn_ViewCart.setVisibility(View.VISIBLE);
                                    btn_ViewCart.setText("ORDER MY FAVOURITES");
                                } else
                                    btn_ViewCart.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                btn_ViewCart.setVisibility(View.GONE);
                            }
                        }
                        clickButton();
                    }
                } else {
                    try {
                        String FavouriteCart = Preferences.getValue_String(getActivity(), Preferences.favouriteCart);
                        if (!FavouriteCart.equals("")) {
                            btn_ViewCart.setVisibility(View.VISIBLE);
                            btn_ViewCart.setText("ORDER MY FAVOURITES");
                        } else
                            btn_ViewCart.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        btn_ViewCart.setVisibility(View.GONE);
                    }
                }
            }, true).execute();
        } else
            btn_ViewCart.setVisibility(View.GONE);

        // Leave this page automatically after the timeout
        timer = new Timer();
        // Runs GoBackToLastPage on the Timer's own thread once seconds * 1000 ms have passed,
        // unless onDestroyView cancelled it first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GoBackToLastPage();
            }
        }, seconds * 1000);
    }

    /**
     * Pops the top back-stack entry. Exceptions are swallowed, for example when the fragment is
     * detached and getFragmentManager returns null.
     */
    private void GoBackToLastPage() {
        try {
            getFragmentManager().popBackStack();
        } catch (Exception ex) {
        }
    }

    /**
     * Callers must first check that savedUserCartDetails and its cart details are non-null. A
     * total of 12.5 is formatted as "View Cart $12.50".
     */
    final void UpdateViewCartTotalText() {
        btn_ViewCart.setVisibility(View.VISIBLE);
        String viewCartBtnText = "View Cart $" + String.format("%.02f", AppConstants.savedUserCartDetails.getCartDetails().getTotalInc());
        btn_ViewCart.setText(viewCartBtnText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen can set these flags to leave this page on return. Each flag is reset
        // before popping, so it takes effect only once.
        if (AppConstants.shouldGoBackComboProdPage) {
            AppConstants.shouldGoBackComboProdPage = false;
            GoBackToLastPage();
        } else if (AppConstants.shouldGoBackToMapPage) {
            AppConstants.shouldGoBackToMapPage = false;
            GoBackToLastPage();
        } else {
            // Only a visible fragment marks LOCATION as the selected nav item on the host, which
            // must be a FragmentContainerActivity.
            if (isVisible()) {
                FragmentContainerActivity parentAct = (FragmentContainerActivity) getActivity();
                parentAct.navSelected = FragmentContainerActivity.LOCATION;
                parentAct.tintNavItem();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the pending timeout, so a view that is no longer shown does not pop the back stack
        // later.
        super.onDestroyView();
        // The timeout belongs to this view. A new one starts when the view is created again.
        timer.cancel();
    }

    private void initView() {
        // Only rv_list comes from this fragment's own view. Every other view below is looked up in
        // the activity's layout.
        recyclerView = Objects.requireNonNull(getView()).findViewById(R.id.rv_list);

        TextView txt_viewHeader = Objects.requireNonNull(getActivity()).findViewById(R.id.tv_viewHeader);
        // Clears the activity header text while this menu is shown.
        txt_viewHeader.setText("");

        txt_locationName = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_locationName);
        txt_distance = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_distance);
        txt_header = Objects.requireNonNull(getActivity()).findViewById(R.id.txt_header);

        txt_locationName.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
        // Distance plus a unit suffix: a distance of 2.4 shows as "2.4km". The expanded header
        // repeats this below.
        txt_distance.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km");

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
        // Joins suburb, state and postcode with single spaces, for example "Suburb ST 1234".
        String fulladdress = AppConstants.LocationList.get(AppConstants.Pos).getLocationSuburb() + " " +
                AppConstants.LocationList.get(AppConstants.Pos).getLocationState() + " " +
                AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();

        txt_fulladdress.setText(fulladdress);
        txt_phone.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationPhoneNumber());
        btn_ViewCart = Objects.requireNonNull(getActivity()).findViewById(R.id.btn_ViewCart);

        // Tapping the phone number copies its text to the clipboard and shows a short "Copied"
        // toast. Failures are ignored.
        txt_phone.setOnClickListener(v -> {
            try {
                String text = txt_phone.getText().toString();
                if (!text.equals(null)) {
                    ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

            }
        });

        btn_GetDirections.setOnClickListener(v -> {
            // Builds a geo URI with 0,0 coordinates and a text query of address, city, postcode
            // and state. Locale.ENGLISH keeps the format independent of the device locale.
            String strAddress = String.format(Locale.ENGLISH, "geo:0,0?q=%s", AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress() + " " +
                    AppConstants.LocationList.get(AppConstants.Pos).getLocationCity() + " " +
                    AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode() + " " +
                    AppConstants.LocationList.get(AppConstants.Pos).getLocationState());

            // ACTION_VIEW hands the geo URI to whichever installed app handles it.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strAddress));
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });

        // Initial button state comes from any cart still cached in AppConstants. The server fetch
        // in onActivityCreated may change it afterwards.
        if (AppConstants.currentAddToCartResponse != null && AppConstants.currentAddToCartResponse.getNoOfProducts() > 0) {
            if (AppConstants.savedUserCartDetails != null && AppConstants.savedUserCartDetails.getCartDetails() != null) {
                UpdateViewCartTotalText();
            }
        } else
            btn_ViewCart.setVisibility(View.GONE);

        // The header starts collapsed. The two arrow handlers below switch between the compact and
        // expanded panels.
        rel_top_expanded.setVisibility(View.GONE);
        rel_LocInfo.setVisibility(View.VISIBLE);

        img_arrow.setOnClickListener(v -> {
            rel_top_expanded.setVisibility(View.VISIBLE);
            rel_LocInfo.setVisibility(View.GONE);
        });

        img_arrow_expanded.setOnClickListener(v -> {
            rel_top_expanded.setVisibility(View.GONE);
            rel_LocInfo.setVisibility(View.VISIBLE);
        });

        btn_ViewCart.setOnClickListener(v -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The label decides the action. Only the exact text set by this class's favourites
            // branches triggers the reorder.
            if (btn_ViewCart.getText().equals("ORDER MY FAVOURITES")) {
                try {
                    String FavouriteCart = Preferences.getValue_String(getActivity(), Preferences.favouriteCart);
                    if (!FavouriteCart.equals("")) {
                        // Parses the saved favourites JSON into an AddToCartBody. Unknown
                        // properties are ignored, so extra fields in the stored JSON do not cause
                        // a failure.
                        AddToCartBody cart = new ObjectMapper()
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                                .readValue(FavouriteCart, AddToCartBody.class);

                        // Identity fields are replaced with the current session's values. A
                        // non-numeric memberID or location number throws here and is caught below.
                        cart.setDeviceUID(AppConstants.DeviceUID);
                        cart.setMemberId(Integer.parseInt(AppConstants.memberID));
                        cart.setCardNumber(AppConstants.cardNumber);
                        cart.setBrandCode(AppConstants.BrandCode);
                        cart.setLocationNumber(Integer.parseInt(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber()));

                        // Price tiers come from the current product response, not from the saved
                        // favourites.
                        cart.setProductPriceTierID(AppConstants.currentProductResponse.getProductPriceTierID());
                        cart.setModPriceTierID(AppConstants.currentProductResponse.getModPriceTierID());

                        // If any favourite is sold out, the cart is not submitted, and an
                        // out-of-stock dialog is shown instead.
                        if (IsFavouriteSoldOut(cart)) {
                            DialogManager.showDialog(getActivity(),
                                    getResources().getString(R.string.outofstockTitle),
                                    getResources().getString(R.string.outofstockMsg), true,
                                    getResources().getString(R.string.ok));
                        } else {
                            // Converts the body back to JSON text and then to a JSONObject, which
                            // is what AddToCartAPIService receives.
                            String jsonString = new ObjectMapper().writeValueAsString(cart);
                            JSONObject jsonObject = new JSONObject(jsonString);

                            String LocationNumber = String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
                            String params = "?BrandCode=" + AppConstants.BrandCode + "&LocationNumber=" + LocationNumber + "&MemberId=" + AppConstants.memberID;

                            // After the add succeeds, the local cart lists and cached responses
                            // are cleared and the cart is fetched again before ViewCartFragment
                            // opens. isDisplayCartPopup is false, so no keep-cart prompt follows.
                            new AddToCartAPIService(getActivity(), params, jsonObject, addOutput -> {
                                AppConstants.CartProductList.clear();
                                AppConstants.CartModsList.clear();
                                AppConstants.savedUserCartDetails = null;
                                AppConstants.currentAddToCartResponse = null;
                                AppConstants.isDisplayCartPopup = false;
                                new GetUserCartFromServerAPIService(params, getActivity(), cartOutput -> {
                                    FragmentContainerActivity parentAct = (FragmentContainerActivity) getActivity();
                                    parentAct.replaceFragment(parentAct, new ViewCartFragment(), true, null);
                                }, true).execute();
                            }, true).execute();
                        }
                    }
                } catch (Exception ex) {
                    // Parse, network-setup or lookup failures are only logged. The user sees no
                    // message.
                    Log.d("error", "initView: " + ex.getMessage());
                }
            } else {
                // With any other label, for example a cart total, the button opens the cart screen
                // directly.
                FragmentContainerActivity parentAct = (FragmentContainerActivity) getActivity();
                parentAct.replaceFragment(parentAct, new ViewCartFragment(), true, null);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Child views are recycled when the RecyclerView detaches from its window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // An empty product list hides the RecyclerView, so no adapter is created.
        if (productsList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            RecyclerAdapter productsAdapter = new RecyclerAdapter(productsList, getActivity(), hideFavourite_ViewCart_Button, comboProductSelectionDoneListener);
            recyclerView.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
        } else
            recyclerView.setVisibility(View.GONE);
    }

    /**
     * Scans the cart in order and stops at the first product whose PLU appears in
     * AppConstants.SoldOutProductList. An empty cart returns false.
     */
    private boolean IsFavouriteSoldOut(AddToCartBody cart) {
        boolean hasSoldOutProd = false;
        for (AddToCartProducts product : cart.getProducts()) {
            if (AppConstants.SoldOutProductList.contains(product.getProductPLU())) {
                hasSoldOutProd = true;
                break;
            }
        }
        return hasSoldOutProd;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnButtonClickedListener. Otherwise attaching fails with a
            // message naming the activity.
            mListener = (OnButtonClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnButtonClickedListener ");
        }
    }

    /**
     * Forwards to the host activity. It is called after the saved-cart check settles, except when
     * the fetch left savedUserCartDetails null.
     */
    public void clickButton() {
        mListener.onButtonClicked();
    }
}
