package com.jaldenex.s8demo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app from SplashActivity through to Home in four start-up cases: a first start that
 * fetches a token and brand settings, a saved member who is logged in again, a saved member whose
 * password no longer works, and an offline start. AppTest resets static state and the stub server
 * before each test, so every case begins from a fresh process and the server's seed data.
 */
public class SplashActivityTest extends AppTest {

    /**
     * The Robolectric application, used for Preferences reads and writes and for string lookups in
     * the checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startUpFetchesTokenAndBrandThenShowsHomeWithCarouselAndPromotions() {
        returning();
        FragmentContainerActivity activity = startApp();
        MainFragment home = waitForScreen(activity, MainFragment.class);
        RecyclerView promotions = home.getView().findViewById(R.id.list_ads);
        // The promotions list fills after the background requests finish, not when Home is first
        // shown, so the test polls until the adapter holds two items.
        waitUntil(() -> promotions.getAdapter().getItemCount() == 2);

        // A non-empty token shows the token request completed during start-up.
        assertTrue(Preferences.getValue_String(app, "access_token").length() > 0);
        assertEquals("https://brand-api.example/loyalty/", AppConstants.BrandURL);
        assertEquals("$", AppConstants.CurrencySymbol);
        assertEquals("Summer Menu", AppConstants.promotionItemList.get(0).getHeading());
        CarouselView carousel = activity.findViewById(R.id.carouselView);
        assertEquals(1, carousel.getChildCount());
        assertEquals(2, AppConstants.carouselItemList.size());
        // the reply is cached for the day
        assertTrue(Preferences.getValue_String(app, "Carousel_JSON_Response").contains("Double Points"));
        // the brand's font is the app's default
        TextView tab = activity.findViewById(R.id.tv_home);
        assertEquals(app.getString(R.string.appfont), shadowOf(tab.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void savedMemberIsLoggedInAtStart() {
        returning();
        Preferences.setValue_String(app, "member_id", "1001");
        Preferences.setValue_String(app, "username", "alice@example.com");
        Preferences.setValue_String(app, "password", "Passw0rd!");
        Preferences.setValue_Boolean(app, "use_dummy_card", false);

        FragmentContainerActivity activity = startApp();
        waitForScreen(activity, MainFragment.class);

        // These are the stub server's values for member 1001, which AppConstants holds only if the
        // splash logged the member in again.
        assertEquals("600100000001", AppConstants.cardNumber);
        assertEquals("Alice", AppConstants.firstName);
        assertEquals("120.50", AppConstants.points);
    }

    @Test
    public void savedMemberWithAChangedPasswordIsLoggedOut() {
        returning();
        Preferences.setValue_String(app, "member_id", "1001");
        Preferences.setValue_String(app, "username", "alice@example.com");
        // A password the server does not accept for this member, so the automatic login at
        // start-up fails.
        Preferences.setValue_String(app, "password", "old-password");
        Preferences.setValue_Boolean(app, "use_dummy_card", false);

        // There is no wait for Home here; the test relies on the logout side effects being done by
        // the time startApp returns.
        startApp();

        // Both the in-memory ID and the saved one are cleared, so a later start does not retry the
        // login.
        assertEquals("", AppConstants.memberID);
        assertEquals("", Preferences.getValue_String(app, "member_id"));
    }

    @Test
    public void offlineStartStillReachesHomeWithTheOfflineCard() {
        returning();
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        FragmentContainerActivity activity = startApp();
        MainFragment home = waitForScreen(activity, MainFragment.class);
        // An extra idle lets the RecyclerView lay out its first card before getChildAt(0) reads
        // it.
        idle();

        // Offline, the first promotion is a placeholder, and the next lines check that its heading
        // also appears in the first card.
        assertEquals("No Internet Connection", AppConstants.promotionItemList.get(0).getHeading());
        View card = ((RecyclerView) home.getView().findViewById(R.id.list_ads)).getChildAt(0);
        assertNotNull(card);
        assertEquals("No Internet Connection", text(card, R.id.item_name));
    }
}
