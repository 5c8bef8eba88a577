/*
 * Hosts every app screen as a fragment inside one container and keeps the top bar, bottom
 * navigation bar and cart badge in step with whichever fragment is showing. Screens are swapped
 * through replaceFragment, which commits the transaction, records the selected nav tab, retints
 * the bottom bar and sets toolbar icons from the fragment's tag. Back-stack changes call
 * shouldDisplayHomeUp, which sets the bars and the Up arrow for the fragment now in the container.
 * The class reads and writes shared static state in AppConstants (member ID, selected location
 * index, cart response, permission flag) and Preferences. onCreate must run initUI before
 * initToolbar, because the toolbar setup uses views that initUI looks up.
 */
package com.jaldenex.s8demo.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldenex.s8demo.APIServices.AppRelated.AppVersionCheckerAPIService;
import com.jaldenex.s8demo.APIServices.Ordering.GetUserCartFromServerAPIService;
import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.Fragments.BrandStory.BrandStoryFragment;
import com.jaldenex.s8demo.Fragments.Card.MyCardFragment;
import com.jaldenex.s8demo.Fragments.Home.LoggedInHomeFragment;
import com.jaldenex.s8demo.Fragments.Home.LoggedOutHomeFragment;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.Fragments.Home.Walkthrough1Fragment;
import com.jaldenex.s8demo.Fragments.Home.Walkthrough2Fragment;
import com.jaldenex.s8demo.Fragments.Home.Walkthrough3Fragment;
import com.jaldenex.s8demo.Fragments.Location.LocationFindUsFragment;
import com.jaldenex.s8demo.Fragments.Location.LocationFragment;
import com.jaldenex.s8demo.Fragments.Location.LocationListFragment;
import com.jaldenex.s8demo.Fragments.Location.StoreListFragment;
import com.jaldenex.s8demo.Fragments.News.NewsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuModItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuProductComboFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderNowFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderStatusFragment;
import com.jaldenex.s8demo.Fragments.Ordering.PaymentSuccessfulFragment;
import com.jaldenex.s8demo.Fragments.Ordering.ViewCartFragment;
import com.jaldenex.s8demo.Fragments.Password.ConfirmPasswordFragment;
import com.jaldenex.s8demo.Fragments.Password.ForgotPasswordFragment;
import com.jaldenex.s8demo.Fragments.Password.ResetPasswordFragment;
import com.jaldenex.s8demo.Fragments.Reward.RedeemRewardFragment;
import com.jaldenex.s8demo.Fragments.Reward.RewardListFragment;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.jaldenex.s8demo.Fragments.Transaction.TransactionListFragment;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.Fragments.UserManage.ProfileFragment;
import com.jaldenex.s8demo.Fragments.UserManage.Register1Fragment;
import com.jaldenex.s8demo.Fragments.UserManage.Register2Fragment;
import com.jaldenex.s8demo.Interfaces.OnButtonClickedListener;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.Objects;

/**
 * Serves as the click listener for the six bottom-bar tabs, the back-stack listener for its own
 * fragment manager, and the OnButtonClickedListener whose callback refreshes the cart badge.
 */
public class FragmentContainerActivity extends AppCompatActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, OnButtonClickedListener {

    /**
     * Nav keys passed as the last argument of replaceFragment; tintNavItem maps each one to the
     * tab it highlights.
     */
    public static final String OURSTORY = "ourstory";
    public static final String INSTAGRAM = "instagram";
    public static final String LOCATIONLIST = "locationlist";
    public static final String LOCATION = "location";
    public static final String ACCOUNT = "account";
    public static final String MAIN = "main";
    /**
     * MYCARD has no case in tintNavItem, so selecting it leaves every tab grey.
     */
    public static final String MYCARD = "card";
    /**
     * Holds the key of the tab that tintNavItem highlights; it starts on MAIN and changes only
     * when replaceFragment receives a non-null key.
     */
    public String navSelected = MAIN;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both places must use this same field.
     */
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 124;

    /**
     * View references filled by initUI; every method below assumes initUI has already run.
     */
    ImageView img_home, img_location, ic_cart, ic_profile, ic_viewHeader, img_locations, img_instagram, img_brandstory, img_accounts;
    TextView tv_home, tv_location, tv_itemCount, tv_locations, tv_instagram, tv_brandstory, tv_account;
    RelativeLayout rel_top, rel_bottom;
    RelativeLayout rel_home, rel_locations, rel_location,  rel_Instagram, rel_brandstory, rel_Accounts;
    Toolbar toolbar;


    /**
     * On every resume, either routes to the account screen when AppConstants.cameFromNotification
     * is set, or runs the version check when a network connection exists.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // onCreate performs the same replacement, and onResume runs right after it, so a launch
        // from a notification replaces the fragment twice; this class never clears the flag, so
        // later resumes repeat the replacement while it stays set.
        if(AppConstants.cameFromNotification){

            replaceFragment(FragmentContainerActivity.this, new AccountFragment(),false,ACCOUNT);

        } else {

            //  check for network connection
            if(AppConstants.isNetworkConnection(this)){

                // The callback runs once the version service finishes and compares the installed
                // version with AppConstants.minLoyaltyAppVersion, which it reads at that moment.
                new AppVersionCheckerAPIService(FragmentContainerActivity.this, result -> {

                    try {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                        // The installed version comes from the appversion string resource parsed
                        // as a double; if the resource is not numeric, parseDouble throws, the
                        // catch below prints the trace, and no dialog appears.
                        double installedAppVersion = Double.parseDouble(this.getResources().getString(R.string.appversion));

                        // For example, an installed 1.2 against a minimum of 1.5 shows the dialog,
                        // while 1.5 against 1.5 does not, because the test is strictly less-than.
                        if (installedAppVersion < AppConstants.minLoyaltyAppVersion) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(FragmentContainerActivity.this, R.style.AlertDialogDanger);
                            builder.setTitle("Update available");
                            builder.setMessage("A new version of this app is available. Please update your app to continue.");
                            // The dialog cannot be cancelled and has only a positive button, so
                            // the user can close it only by choosing to update.
                            builder.setCancelable(false);
                            builder.setPositiveButton("Update now",
                                    (dialog, id) -> {
                                        dialog.dismiss();
                                        // Opens the store page for this package through an
                                        // ACTION_VIEW intent built from the package name read
                                        // above.
                                        startActivity(
                                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    });


                            builder.show();

                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }, false).execute();

            }
        }

    }

        /**
         * Sets the layout, asks for fine-location permission when needed, then builds the UI and
         * toolbar and stores the device ID in AppConstants.
         */
        @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // Both preference values steer the permission flow below; location_access_actioned is set
        // to "true" once the user has granted or denied, so the request is not shown again.
        boolean is_walkthrough_done = Preferences.getValue_Boolean(this, "is_walkthrough_done",false);
        String locationAccessActioned = Preferences.getValue_String(this, "location_access_actioned");

        //  gelolocation permission before home screen opens
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                //  permission not yet granted
                if(is_walkthrough_done){

                    // Asks only when the user has not yet answered; after a grant or denial
                    // onRequestPermissionsResult stores "true", and later launches take the else
                    // branch that treats location as unavailable.
                    if(!locationAccessActioned.equals("true")){

                        // Both sides of this rationale check show the same disclosure dialog and
                        // make the same request; they differ only in the branch they fall into.
                        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                            //  not actioned previously
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getString(R.string.location_service_disclosure));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK",
                                    (dialog, id) -> {
                                        // The request goes out only after the user taps OK on the
                                        // non-cancellable disclosure, so the disclosure text is
                                        // always seen before the system prompt.
                                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                                        dialog.cancel();


                                    });

                            builder.show();

                        } else {

                            //  rejected previously
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getString(R.string.location_service_disclosure));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK",
                                    (dialog, id) -> {
                                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                                        dialog.cancel();

                                    });

                            builder.show();
                        }

                    } else {

                        // Not granted and already answered: location is marked unavailable and Pos
                        // is set to -1, so the bounds checks that test Pos >= 0 skip any location
                        // lookup.
                        AppConstants.locationAccessGranted = false;
                        AppConstants.Pos = -1;

                    }

                } else {

                    // Before the walkthrough is finished the disclosure and request are shown
                    // whatever location_access_actioned holds.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.location_service_disclosure));
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            (dialog, id) -> {
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                                dialog.cancel();

                            });

                    builder.show();

                }


            } else {

                // Already granted: the flag is set and the answer recorded so that later launches
                // never show the disclosure.
                AppConstants.locationAccessGranted = true;
                Preferences.setValue_String(this, "location_access_actioned", "true");

            }

        }

        // initUI must come before initToolbar, since initToolbar attaches listeners to ic_profile
        // and ic_cart and calls shouldDisplayHomeUp, which uses rel_bottom and rel_top.
        initUI();
        initToolbar();

        // Stores the device ID in shared static state where other classes can read it.
        AppConstants.DeviceUID = AppConstants.GetDeviceID(this);

        if(AppConstants.cameFromNotification){

            replaceFragment(FragmentContainerActivity.this, new AccountFragment(),false,ACCOUNT);

        }
    }

    /**
     * Looks up every bar, icon and label in the layout and makes this activity the click handler
     * for the six bottom-bar tabs, which onClick tells apart by view ID.
     */
    private void initUI() {

        rel_top = findViewById(R.id.rel_top);

        rel_home = findViewById(R.id.rel_home);
        rel_Instagram = findViewById(R.id.rel_instagram);
        rel_Accounts = findViewById(R.id.rel_Accounts);
        rel_brandstory = findViewById(R.id.rel_brandstory);
        rel_locations = findViewById(R.id.rel_locations);

        rel_location = findViewById(R.id.rel_location);
        rel_bottom = findViewById(R.id.rel_bottom);

        img_home = findViewById(R.id.img_home);
        img_location = findViewById(R.id.img_location);

        ic_cart = findViewById(R.id.ic_cart);
        tv_home = findViewById(R.id.tv_home);
        tv_location = findViewById(R.id.tv_location);

        tv_itemCount = findViewById(R.id.tv_itemCount);

        ic_profile = findViewById(R.id.ic_profile);
        ic_viewHeader = findViewById(R.id.ic_viewHeader);

        img_locations = findViewById(R.id.img_locations);
        img_instagram = findViewById(R.id.img_instagram);
        img_accounts = findViewById(R.id.img_accounts);
        img_brandstory = findViewById(R.id.img_brandstory);

        tv_locations = findViewById(R.id.tv_locations);
        tv_instagram = findViewById(R.id.tv_instagram);
        tv_account = findViewById(R.id.tv_accounts);
        // tv_brandstory is bound to the tv_ourstory view ID, so the field name and the layout ID
        // differ.
        tv_brandstory = findViewById(R.id.tv_ourstory);

        rel_home.setOnClickListener(this);
        rel_locations.setOnClickListener(this);
        rel_Instagram.setOnClickListener(this);
        rel_location.setOnClickListener(this);
        rel_Accounts.setOnClickListener(this);
        rel_brandstory.setOnClickListener(this);

    }

    /**
     * Sets up the toolbar as the action bar with a tinted back arrow, registers for back-stack
     * changes, and attaches the profile and cart button handlers.
     */
    private void initToolbar() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The icon is read back after being set so it can be tinted with the brand colour and set
        // again.
        Drawable image = toolbar.getNavigationIcon();
        image = AppConstants.getTintedDrawable(image, ContextCompat.getColor(this, R.color.brand_theme_color));
        toolbar.setNavigationIcon(image);

        setSupportActionBar(toolbar);

        //Hide the default action bar title
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        //Update the toolbar whenever the back stack changes
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        //Manually checking should display the back icon
        shouldDisplayHomeUp();


        ic_profile.setOnClickListener(v -> {

            // An empty memberID opens LoginFragment; any other value opens ProfileFragment. Both
            // go on the back stack so Back returns to the current screen.
            if(AppConstants.memberID.equals("")){
                replaceFragment(FragmentContainerActivity.this, new LoginFragment(null),true,null);
            } else {
                replaceFragment(FragmentContainerActivity.this, new ProfileFragment(),true,null);
            }

        });

        ic_cart.setOnClickListener(view -> {

            // Clears the cached cart before the request so the callback below sees only the
            // server's fresh answer or null.
            AppConstants.savedUserCartDetails = null;
            AppConstants.currentAddToCartResponse = null;

            // Uses AppConstants.Pos as an index into LocationList, so a location must be selected
            // with Pos in range before the cart icon is tapped.
            String LocationNumber =   String.valueOf(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber());
            // Builds the query string; for example, brand "B1", location 12 and member "m7" give
            // "?BrandCode=B1&LocationNumber=12&MemberId=m7".
            String APIurl = "?BrandCode=" + AppConstants.BrandCode + "&LocationNumber=" + LocationNumber + "&MemberId=" + AppConstants.memberID;
            new GetUserCartFromServerAPIService(APIurl, FragmentContainerActivity.this, result -> {

                // The cart screen opens only when the fetched cart holds at least one product; an
                // empty or missing cart leaves the current screen unchanged.
                if(AppConstants.currentAddToCartResponse != null){

                    if(AppConstants.currentAddToCartResponse.getNoOfProducts() > 0){

                        replaceFragment(FragmentContainerActivity.this, new ViewCartFragment(),true,null);

                    }

                }

            },true).execute();

        });

    }

    /**
     * Single entry point for switching screens: it replaces the container's fragment, updates the
     * selected tab and toolbar icons, and hides the bottom bar for checkout and walkthrough
     * screens.
     */
    public void replaceFragment(Context context, Fragment fragment, boolean addToBackStack, String navSelected) {

        // The context is cast to AppCompatActivity, so callers must pass an activity of that type,
        // normally this one; any other context throws ClassCastException.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();

        if (fragment instanceof LocationListFragment ||
                fragment instanceof RewardListFragment ||
                fragment instanceof TransactionListFragment ||
                fragment instanceof ProfileFragment ||
                fragment instanceof OrderStatusFragment ||
                fragment instanceof MenuMainItemsFragment ||
                fragment instanceof MenuModItemsFragment ||
                fragment instanceof MenuProductComboFragment
        ) {
        }


        // Only the two home fragments get the top-to-bottom enter and exit animation; all other
        // fragments swap without a custom animation.
        if(fragment instanceof LoggedInHomeFragment ||
           fragment instanceof LoggedOutHomeFragment){

            fragmentTransaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_from_bottom);

        }

        // The fragment's tag is set to its simple class name, and setToolbarIcons and
        // shouldDisplayHomeUp compare tags against these names, so the tag and the name must stay
        // in step.
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());

        // Without the back stack, Back will not return to the previous fragment, and the
        // back-stack listener does not fire for this change.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, such as from an async callback; the transaction runs later, so the
        // container's current fragment is still the old one when this method returns.
        fragmentTransaction.commitAllowingStateLoss();

        // A null key keeps the previous highlight; this is how sub-screens such as the login,
        // profile and cart screens leave the current tab selected.
        if (navSelected != null) {
            this.navSelected = navSelected;
        }

        // Runs after navSelected is updated so the highlight matches the new key.
        tintNavItem();

        // setToolbarIcons works from the passed fragment and not from the container, because the
        // commit has not yet run.
        setToolbarIcons(fragment);

        if(fragment instanceof StripeCheckOutFragment ||
                fragment instanceof Walkthrough1Fragment ||
                fragment instanceof Walkthrough2Fragment ||
                fragment instanceof Walkthrough3Fragment){

            rel_bottom.setVisibility(View.GONE);

        } else {

            rel_bottom.setVisibility(View.VISIBLE);

        }

    }



    /**
     * Greys all six tabs, then colours the one chosen by navSelected; the key is mapped to a
     * position and the position to a view pair.
     */
    public void tintNavItem(){

        img_home.setColorFilter(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        img_location.setColorFilter(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        img_locations.setColorFilter(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        img_instagram.setColorFilter(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        img_accounts.setColorFilter(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        img_brandstory.setColorFilter(ContextCompat.getColor(this, R.color.iconNotSelectedt));

        tv_home.setTextColor(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        tv_location.setTextColor(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        tv_locations.setTextColor(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        tv_instagram.setTextColor(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        tv_brandstory.setTextColor(ContextCompat.getColor(this, R.color.iconNotSelectedt));
        tv_account.setTextColor(ContextCompat.getColor(this, R.color.iconNotSelectedt));

        int navpos;
        // For example, LOCATION gives position 2, which colours img_location and tv_location; an
        // unknown key gives -1, which matches no case below and leaves all tabs grey.
        switch (navSelected) {
            case MAIN:
                navpos = 0;
                break;
            case LOCATIONLIST:
                navpos = 1;
                break;
            case LOCATION:
                navpos = 2;
                break;
            case INSTAGRAM:
                navpos = 3;
                break;
            case ACCOUNT:
                navpos = 4;
                break;
            case OURSTORY:
                navpos = 5;
                break;
            default:
                navpos = -1;
                break;
        }

        switch (navpos) {
            case 0:
                img_home.setColorFilter(ContextCompat.getColor(this, R.color.navActive));
                tv_home.setTextColor(ContextCompat.getColor(this, R.color.navActive));
                break;
            case 1:
                img_locations.setColorFilter(ContextCompat.getColor(this, R.color.navActive));
                tv_locations.setTextColor(ContextCompat.getColor(this, R.color.navActive));
                break;
            case 2:
                img_location.setColorFilter(ContextCompat.getColor(this, R.color.navActive));
                tv_location.setTextColor(ContextCompat.getColor(this, R.color.navActive));
                break;
            case 3:
                img_instagram.setColorFilter(ContextCompat.getColor(this, R.color.navActive));
                tv_instagram.setTextColor(ContextCompat.getColor(this, R.color.navActive));
                break;
            case 4:
                img_accounts.setColorFilter(ContextCompat.getColor(this, R.color.navActive));
                tv_account.setTextColor(ContextCompat.getColor(this, R.color.navActive));
                break;
            case 5:
                img_brandstory.setColorFilter(ContextCompat.getColor(this, R.color.navActive));
                tv_brandstory.setTextColor(ContextCompat.getColor(this, R.color.navActive));
                break;
        }

    }

    /**
     * Chooses the visibility of the top bar, profile button, cart icon, item count and header
     * image from the fragment's tag; only the first matching branch runs.
     */
    private void setToolbarIcons(Fragment fragment) {

        // getTag is the name given in replaceFragment; a fragment added with a null tag would
        // throw NullPointerException here.
        if (fragment.getTag().equals(MainFragment.class.getSimpleName())){

            rel_top.setVisibility(View.GONE);

            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);
            // Walkthrough and main branches leave ic_profile as it was, so its visibility carries
            // over from the previous screen.
            ic_viewHeader.setVisibility(View.GONE);

        }  else if (fragment.getTag().equals(Walkthrough1Fragment.class.getSimpleName())){

            rel_top.setVisibility(View.GONE);

            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        }  else if (fragment.getTag().equals(Walkthrough2Fragment.class.getSimpleName())){

            rel_top.setVisibility(View.GONE);

            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        }  else if (fragment.getTag().equals(Walkthrough3Fragment.class.getSimpleName())){

            rel_top.setVisibility(View.GONE);

            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        } else if (fragment.getTag().equals(MenuMainItemsFragment.class.getSimpleName())){

            // Menu screens show the cart icon before RefreshCart runs, since RefreshCart shows the
            // item count only while the icon is visible.
            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.VISIBLE);
            ic_viewHeader.setVisibility(View.VISIBLE);

            RefreshCart();

        }  else if (fragment.getTag().equals(MenuProductComboFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            // This branch does not touch ic_viewHeader, so the header image keeps the state set by
            // the previous screen.
            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.VISIBLE);

            RefreshCart();

        }  else if (fragment.getTag().equals(ProfileFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(OrderNowFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            rel_top.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        }  else if (fragment.getTag().equals(LocationFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else  if (fragment.getTag().equals(LocationListFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(StoreListFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(MenuModItemsFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.VISIBLE);
            ic_viewHeader.setVisibility(View.VISIBLE);

            RefreshCart();

        } else if (fragment.getTag().equals(MainFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.VISIBLE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        } else if (fragment.getTag().equals(RewardListFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(MyCardFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(ConfirmPasswordFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(ResetPasswordFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(ForgotPasswordFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(TransactionListFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(AccountFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        } else if (fragment.getTag().equals(LocationFindUsFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if (fragment.getTag().equals(BrandStoryFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        } else if (fragment.getTag().equals(RedeemRewardFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else {

            ic_profile.setVisibility(View.GONE);

            rel_top.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);
        }

        // The range check on Pos guards the lookup below; with Pos at -1 or past the list's end,
        // the override is skipped.
        if(AppConstants.Pos >= 0 && AppConstants.LocationList.size() > AppConstants.Pos){

            // For the location whose number equals this literal, the cart icon and count are
            // hidden on every screen, overriding the branch choices above.
            if(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber().equals("9977")){

                ic_cart.setVisibility(View.GONE);
                tv_itemCount.setVisibility(View.GONE);

            }

        }


    }

    /**
     * Reflects AppConstants.currentAddToCartResponse on the cart icon: white with the item count
     * when the cart has products, light grey without a count when it is empty or missing.
     */
    private void RefreshCart() {

        if(AppConstants.currentAddToCartResponse != null){

            if(AppConstants.currentAddToCartResponse.getNoOfProducts() > 0){

                // The MULTIPLY filter multiplies the icon's colours by the chosen colour instead
                // of replacing them.
                ic_cart.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);

                // For example, 3 products set the badge text to "3"; 0 products take the else
                // branch and hide the badge.
                tv_itemCount.setText(String.valueOf(AppConstants.currentAddToCartResponse.getNoOfProducts()));

                // The badge follows the icon, so a screen that hid the cart also keeps the count
                // hidden even when products exist.
                if(ic_cart.getVisibility() == View.VISIBLE){

                    tv_itemCount.setVisibility(View.VISIBLE);

                } else {

                    tv_itemCount.setVisibility(View.GONE);

                }

            } else {

                ic_cart.setColorFilter(ContextCompat.getColor(this, R.color.lightgrey), PorterDuff.Mode.MULTIPLY);
                tv_itemCount.setVisibility(View.GONE);

            }

        } else {

            ic_cart.setColorFilter(ContextCompat.getColor(this, R.color.lightgrey), PorterDuff.Mode.MULTIPLY);

            tv_itemCount.setVisibility(View.GONE);

        }

    }

    /**
     * Handles bottom-bar taps by view ID; each tab switches the screen without adding to the back
     * stack and passes its own key so the tab is highlighted.
     */
    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (view.getId()) {

            // The account, story and news tabs do not clear the back stack, so entries pushed
            // earlier stay below the new screen.
            case R.id.rel_Accounts:
                replaceFragment(FragmentContainerActivity.this, new AccountFragment(),false,ACCOUNT);
                break;
            case R.id.rel_brandstory:
                replaceFragment(FragmentContainerActivity.this, new BrandStoryFragment(),false,OURSTORY);
                break;
            case R.id.rel_home:
                Log.d("TAG", "Home");
                // Popping every entry, inclusive, before replacing makes the home screen the root,
                // so Back and the Up arrow do not return to the screens that were open.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                replaceFragment(FragmentContainerActivity.this, new MainFragment(),false,MAIN);
                break;
            case R.id.rel_instagram:
                Log.d("TAG", "news icon");
                replaceFragment(FragmentContainerActivity.this, new NewsFragment(),false,INSTAGRAM);
                break;
            case R.id.rel_location:
                Log.d("TAG", "Location");
                // Sets AppConstants.Action to BOTTOM before the ordering screen is created, so
                // that fragment can read it.
                AppConstants.Action = AppConstants.BOTTOM;
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                replaceFragment(FragmentContainerActivity.this, new OrderNowFragment(),false,LOCATION);
                break;
            case R.id.rel_locations:
                Log.d("TAG", "news icon");
                AppConstants.Action = AppConstants.BOTTOM;
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The locations tab opens LocationFragment but records the LOCATIONLIST key, so
                // position 1 in tintNavItem is highlighted.
                replaceFragment(FragmentContainerActivity.this, new LocationFragment(),false,LOCATIONLIST);
                break;

            default:
                Log.v("U are on page", "page " + view.getId());
                break;
        }
    }

    /**
     * Runs after every push or pop so the bars and Up arrow match the fragment now in the
     * container.
     */
    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();
    }

    /**
     * Reads the fragment currently in the container and sets both bars, some icons and the toolbar
     * colour for it, then decides whether the Up arrow shows.
     */
    public void shouldDisplayHomeUp() {

        Fragment currentFragment= getSupportFragmentManager().findFragmentById(R.id.fragment_container);


        // The instanceof checks come first and the tag checks after; the first match wins, so a
        // class matched by instanceof never reaches its tag branch.
        if(currentFragment instanceof StripeCheckOutFragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof Walkthrough1Fragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.GONE);

        }  else if(currentFragment instanceof Walkthrough2Fragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.GONE);

        }  else if(currentFragment instanceof Walkthrough3Fragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.GONE);

        } else if(currentFragment instanceof LocationFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            // Unlike most branches, this one also sets the individual toolbar icons, overriding
            // what setToolbarIcons chose for the same screen.
            ic_viewHeader.setVisibility(View.VISIBLE);

        }  else if(currentFragment instanceof OrderNowFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.GONE);

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

        } else if(currentFragment instanceof LocationListFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof MenuProductComboFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof MenuMainItemsFragment){

            // Menu and cart screens hide the bottom bar so that only the top bar with the cart
            // stays on screen.
            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

        }  else if(currentFragment instanceof MenuModItemsFragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof ViewCartFragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof PaymentSuccessfulFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.GONE);

        } else if(currentFragment instanceof OrderStatusFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);

            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof AccountFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.GONE);

        } else if(currentFragment instanceof LocationFindUsFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof StoreListFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment instanceof BrandStoryFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.GONE);

        } else if(currentFragment instanceof MainFragment){

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.GONE);

            // Where toolbar colour is set, the brand sub-theme colour is used, except on the
            // forgot-password and first registration screens, which turn it black.
            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        } else if(currentFragment instanceof LoginFragment){

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

            ic_profile.setVisibility(View.GONE);

            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);
            ic_viewHeader.setVisibility(View.GONE);

        } else if(currentFragment.getTag().equals(ProfileFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

        } else if(currentFragment.getTag().equals(ForgotPasswordFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            }

        } else if(currentFragment.getTag().equals(Register1Fragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            }

        } else if(currentFragment.getTag().equals(Register2Fragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.GONE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        } else if(currentFragment.getTag().equals(MainFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.VISIBLE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        }  else if(currentFragment.getTag().equals(RewardListFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        } else if(currentFragment.getTag().equals(TransactionListFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);
            ic_viewHeader.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        } else if(currentFragment.getTag().equals(MyCardFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        }  else if(currentFragment.getTag().equals(ConfirmPasswordFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        }  else if(currentFragment.getTag().equals(ResetPasswordFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        } else if(currentFragment.getTag().equals(RedeemRewardFragment.class.getSimpleName())){

            ic_profile.setVisibility(View.GONE);
            ic_cart.setVisibility(View.GONE);
            tv_itemCount.setVisibility(View.GONE);

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.VISIBLE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        }  else  {

            rel_bottom.setVisibility(View.VISIBLE);
            rel_top.setVisibility(View.GONE);

            if (toolbar != null){
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_sub_theme_color));
            }

        }

        // Login always shows the Up arrow, payment-success and account never do, and every other
        // screen shows it only when the back stack has entries.
        if(currentFragment instanceof LoginFragment){

            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        } else if(currentFragment instanceof PaymentSuccessfulFragment) {

            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);

        } else if(currentFragment instanceof AccountFragment) {

            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);

        } else {

            //Enable Up button only if there are entries in the back stack
            boolean canback = getSupportFragmentManager().getBackStackEntryCount() > 0;
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(canback);

        }
    }

    /**
     * Sends the toolbar arrow through onBackPressed so it follows the same special cases as the
     * system Back key; returning true marks the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        onBackPressed();
        return true;
    }

    private long mLastClickTime = 0;

    /**
     * Applies per-screen Back rules before delegating to the default behaviour, which pops the
     * back stack or finishes the activity.
     */
    @Override
    public void onBackPressed() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (currentFragment instanceof ViewCartFragment) {

            // Leaving the cart makes the cart icon visible and refreshes the badge before the pop,
            // so the screen underneath shows the current count.
            ic_cart.setVisibility(View.VISIBLE);

            RefreshCart();

            // Re-applies the per-location override from setToolbarIcons, since the lines above
            // just made the cart visible.
            if(AppConstants.Pos >= 0 && AppConstants.LocationList.size() > AppConstants.Pos){

                if(AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber().equals("9977")){

                    ic_cart.setVisibility(View.GONE);
                    tv_itemCount.setVisibility(View.GONE);

                }

            }

            super.onBackPressed();


        } else if (currentFragment instanceof PaymentSuccessfulFragment) {

            //   do nothing

        } else if (currentFragment instanceof RewardListFragment) {

            // Instead of popping, Back from the reward list replaces it with the account screen
            // and highlights the account tab, without adding a back-stack entry.
            replaceFragment(this, new AccountFragment(),false,ACCOUNT);


        } else if (currentFragment instanceof LocationFindUsFragment) {

            // Leaving the find-us screen resets the selected location to index 0 before popping.
            AppConstants.Pos = 0;
            super.onBackPressed();

        } else {

            super.onBackPressed();

        }

    }

    /**
     * Refreshes the cart badge whenever a listener caller reports a button press.
     */
    @Override
    public void onButtonClicked() {
        RefreshCart();
    }

    /**
     * Records the outcome of the location request started in onCreate; either way
     * location_access_actioned becomes "true", so the request is not repeated on later launches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS: {

                // An empty result array, which the system returns when the request is interrupted,
                // is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(FragmentContainerActivity.this, "Permission granted", Toast.LENGTH_LONG).show();

                    AppConstants.locationAccessGranted = true;
                    Preferences.setValue_String(this, "location_access_actioned", "true");

                } else {

                    Toast.makeText(FragmentContainerActivity.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();

                    AppConstants.locationAccessGranted = false;

                    // fall back to default coordinates (Sydney)
                    AppConstants.Pos = -1;

                    // The fallback coordinates are stored as strings; for example, "" + -33.862638
                    // stores "-33.862638".
                    Preferences.setValue_String(this, "Latitude", "" + -33.862638);
                    Preferences.setValue_String(this, "Longitude", "" + 151.195509);

                    Preferences.setValue_String(this, "location_access_actioned", "true");

                }
            }
        }

    }

}
