/*
 * Drives the account menu and the screens it links to under Robolectric, against the stub brand
 * server. Each test signs in as a returning member or starts logged out. It opens screens by
 * tapping the activity's decor view and waits for the expected fragment. It then checks text,
 * visibility, started intents or the server's stored data. The version tests write a minimum
 * version into the stub server's brand settings before an activity starts, so that value must be
 * set before the app reads it.
 */
package com.jaldenex.s8demo.Fragments.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.BrandStory.BrandStoryFragment;
import com.jaldenex.s8demo.Fragments.Location.StoreListFragment;
import com.jaldenex.s8demo.Fragments.News.NewsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderStatusFragment;
import com.jaldenex.s8demo.Fragments.Reward.RedeemRewardFragment;
import com.jaldenex.s8demo.Fragments.Reward.RewardListFragment;
import com.jaldenex.s8demo.Fragments.Transaction.TransactionListFragment;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.Fragments.UserManage.ProfileFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.BrandServer;

public class AccountTest extends AppTest {

    /**
     * Searches the whole decor view for the id, so both bottom-bar entries and rows inside the
     * current fragment can be reached through this one call.
     */
    private static void tap(FragmentContainerActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Opens Account from its bottom-bar entry and returns the menu's root view for the lookups
     * that follow.
     */
    private static View account(FragmentContainerActivity activity) {
        tap(activity, R.id.rel_Accounts);
        return waitForScreen(activity, AccountFragment.class).getView();
    }

    @Test
    public void accountRowsOpenTheirScreensAndLogoutSwitchesToLogin() {
        FragmentContainerActivity activity = startAsReturningUser("1001", "alice@example.com", "Passw0rd!");
        View menu = account(activity);
        assertEquals("V8.29", text(menu, R.id.txt_version));
        // rows and screens are read in pairs by index, so both arrays must keep the same length
        // and order; a row added to one needs its screen at the same position in the other.
        int[] rows = {R.id.rel_findus, R.id.rel_orderstatus, R.id.rel_orderhistory, R.id.rel_vouchers, R.id.rel_redeem_reward, R.id.rel_accountdetails};
        Class<?>[] screens = {StoreListFragment.class, OrderStatusFragment.class, TransactionListFragment.class, RewardListFragment.class,
                RedeemRewardFragment.class, ProfileFragment.class};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            waitForScreen(activity, (Class<? extends Fragment>) screens[i]);
            // the loading dialog holds the back key until the screen's reply is in
            waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
            // alert() is read again on each pass, so an alert that appears after the first is
            // dismissed is also cleared before going back.
            while (alert() != null) {
                alert().dismiss();
            }
            activity.onBackPressed();
            waitForScreen(activity, AccountFragment.class);
        }
        tap(activity, R.id.rel_terms);
        assertEquals("https://brand-api.example/terms/", shadowOf(activity).getNextStartedActivity().getDataString());

        // Taken before logout so the assertions below check the same menu view that logout changes
        // in place.
        menu = current(activity).getView();
        tap(activity, R.id.btn_logout);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Logout leaves the stored member id as an empty string; the menu then shows its
        // logged-out block and hides the member-only vouchers row.
        assertEquals("", Preferences.getValue_String(activity, "member_id"));
        assertTrue(menu.findViewById(R.id.rel_loggedOut).isShown());
        assertFalse(menu.findViewById(R.id.rel_vouchers).isShown());
        tap(activity, R.id.tv_login);
        waitForScreen(activity, LoginFragment.class);
    }

    @Test
    public void transactionsOfTheLastTenYearsAreListedNewestFirst() {
        FragmentContainerActivity activity = startAsReturningUser("1001", "alice@example.com", "Passw0rd!");
        account(activity);
        tap(activity, R.id.rel_orderhistory);
        RecyclerView list = waitForScreen(activity, TransactionListFragment.class).getView().findViewById(R.id.rv_list);
        // Member 1001 has two transactions on the server; the newer one comes first, and only that
        // row also has its coins text checked.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("15/11/26 Harbourside 2", text(list.getChildAt(0), R.id.tv_date) + " " + text(list.getChildAt(0), R.id.tv_storename)
                + " " + text(list.getChildAt(0), R.id.tv_coins));
        assertEquals("02/10/26 City Central", text(list.getChildAt(1), R.id.tv_date) + " " + text(list.getChildAt(1), R.id.tv_storename));
    }

    @Test
    public void aTransactionDateThatDoesNotParseIsShownAsSent() {
        // Appends a third transaction whose date uses a month name; the list shows its raw date
        // part unchanged and places it after the two parsed rows.
        server.member("alice@example.com").withArray("_transactions").addObject().put("transactionID", "T9003")
                .put("transactionDate", "2020-Jun-15T10:00:00").put("storeName", "Harbourside").put("productPoints", 1);
        FragmentContainerActivity activity = startAsReturningUser("1001", "alice@example.com", "Passw0rd!");
        account(activity);
        tap(activity, R.id.rel_orderhistory);
        RecyclerView list = waitForScreen(activity, TransactionListFragment.class).getView().findViewById(R.id.rv_list);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("2020-Jun-15 Harbourside", text(list.getChildAt(2), R.id.tv_date) + " " + text(list.getChildAt(2), R.id.tv_storename));
    }

    @Test
    public void noTransactionsShowsThePlaceholder() {
        // Member 1002 has no transactions, so the placeholder image replaces the middle section.
        FragmentContainerActivity activity = startAsReturningUser("1002", "bob@example.com", "Secret123");
        account(activity);
        tap(activity, R.id.rel_orderhistory);
        View screen = waitForScreen(activity, TransactionListFragment.class).getView();
        waitUntil(() -> screen.findViewById(R.id.img_notxn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rel_middle).getVisibility());
    }

    @Test
    public void brandStoryAndInstagramNews() {
        // Null credentials start the app logged out, since these screens need no member.
        FragmentContainerActivity activity = startAsReturningUser(null, null, null);
        tap(activity, R.id.rel_brandstory);
        // The story screen's root view is itself a TextView.
        assertEquals("Our story", ((android.widget.TextView) waitForScreen(activity, BrandStoryFragment.class).getView()).getText().toString());

        tap(activity, R.id.rel_instagram);
        WebView page = (WebView) waitForScreen(activity, NewsFragment.class).getView();
        assertEquals("https://brand-api.example/instagram/", shadowOf(page).getLastLoadedUrl());
        // The page's client returns true for an intent: link and starts a view intent for the
        // app's store listing instead; an ordinary https link returns false and stays in the
        // WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://instagram.com/p/1#Intent;package=com.instagram.android;end"));
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://brand-api.example/instagram/p/1"));
    }

    private static void minimumVersion(String version) throws Exception {
        // The stub server keeps its brand settings in a private JSON field, so reflection reaches
        // that node and the minimum is put into it before the app next asks for it.
        Field brand = BrandServer.class.getDeclaredField("brand");
        brand.setAccessible(true);
        ((ObjectNode) brand.get(server)).put("minLoyaltyAndroidVersion", version);
    }

    /** Resumes the app's activity and returns the update dialog's message once the server's minimum is read, or null. */
    private static String versionCheck(String version, double parsed) throws Exception {
        minimumVersion(version);
        Robolectric.buildActivity(FragmentContainerActivity.class).setup();
        // Compares doubles exactly, so parsed must equal the value the app derives from the
        // string; for example, "8.10" is read as 8.1.
        waitUntil(() -> AppConstants.minLoyaltyAppVersion == parsed);
        idle();
        return alert() == null ? null : alertText();
    }

    @Test
    public void updateDialogOnlyWhenTheServersMinimumIsAboveThisVersion() throws Exception {
        // Set before the first start so the first launch already sees it. The minimum is compared
        // as a decimal number: 8.3 is above this app's 8.29, so the dialog appears.
        minimumVersion("8.3");
        FragmentContainerActivity activity = startAsReturningUser(null, null, null);
        waitUntil(() -> alert() != null);
        assertEquals("A new version of this app is available. Please update your app to continue.", alertText());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog starts a view intent for this app's own store listing.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.jaldenex.s8demo", store.getDataString());

        // Each check builds a fresh activity. A minimum equal to or below 8.29 gives no dialog,
        // while 8.10 reads as 8.1 and stays below; of these four, only 10 is above.
        assertNull(versionCheck("8.29", 8.29));
        assertNull(versionCheck("8.10", 8.1));
        assertNull(versionCheck("", 0.0));
        assertEquals("A new version of this app is available. Please update your app to continue.", versionCheck("10", 10.0));
    }
}
