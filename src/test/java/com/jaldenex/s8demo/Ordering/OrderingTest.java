package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.view.PaymentMethodsActivityStarter;
import org.robolectric.shadows.ShadowActivity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Location.LocationFragment;
import com.jaldenex.s8demo.Fragments.Location.LocationListFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuModItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderNowFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.annotation.Config;

/**
 * Ordering screens, reached as a user does: Order tab, store picker, store list, Order Now.
 * A tall screen keeps every menu and cart row laid out.
 */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class OrderingTest extends AppTest {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** The picker keeps its inflated layout in a static field; each test is a fresh process. */
    @Before
    public void freshPickerLayout() throws Exception {
        Field view = LocationFragment.class.getDeclaredField("view");
        view.setAccessible(true);
        view.set(null, null);
    }

    /** Starts the app with alice saved as the logged-in member. */
    protected FragmentContainerActivity startAsAlice() {
        Preferences.setValue_String(app, "is_first_install", "false");
        Preferences.setValue_Boolean(app, "is_walkthrough_done", true);
        Preferences.setValue_String(app, "member_id", "1001");
        Preferences.setValue_String(app, "username", "alice@example.com");
        Preferences.setValue_String(app, "password", "Passw0rd!");
        Preferences.setValue_Boolean(app, "use_dummy_card", false);
        Preferences.setValue_Boolean(app, "isLoged", true);
        FragmentContainerActivity activity = startApp();
        waitUntil(() -> AppConstants.firstName.equals("Alice"));
        return activity;
    }

    /** Order tab (with guest details when given) -> picker -> store list -> the store -> Order Now. */
    protected static MenuMainItemsFragment openMenu(FragmentContainerActivity activity, String guestName, String guestMobile, String store) {
        click(activity.getWindow().getDecorView(), R.id.rel_location);
        OrderNowFragment order = waitForScreen(activity, OrderNowFragment.class);
        if (guestName != null) {
            ((EditText) order.getView().findViewById(R.id.txt_name)).setText(guestName);
            ((EditText) order.getView().findViewById(R.id.tv_contact)).setText(guestMobile);
        }
        // the button ignores taps within 2 s of the device clock's start (a phone's clock counts from boot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(order.getView(), R.id.tv_user_order);
        LocationFragment picker = waitForScreen(activity, LocationFragment.class);
        if (alert() != null) {
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitUntil(() -> AppConstants.LocationList.size() > 1);
        click(picker.getView(), R.id.tv_show);
        LocationListFragment stores = waitForScreen(activity, LocationListFragment.class);
        RecyclerView rows = stores.getView().findViewById(R.id.rv_list);
        waitUntil(() -> row(rows, R.id.location_name, store) != null);
        click(row(rows, R.id.location_name, store), R.id.rel_main);
        LocationFragment picked = waitForScreen(activity, LocationFragment.class);
        waitUntil(() -> text(picked.getView(), R.id.tv_getDirections).equals("Order Now"));
        click(picked.getView(), R.id.tv_getDirections);
        MenuMainItemsFragment menu = waitForScreen(activity, MenuMainItemsFragment.class);
        RecyclerView list = menu.getView().findViewById(R.id.rv_list);
        waitUntil(() -> list.getChildCount() > 0);
        return menu;
    }

    /** The laid-out row of a list whose text view id shows the text, or null. */
    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a menu product and waits for its options screen. */
    protected static MenuModItemsFragment openItem(FragmentContainerActivity activity, MenuMainItemsFragment menu, String name) {
        RecyclerView list = menu.getView().findViewById(R.id.rv_list);
        waitUntil(() -> row(list, R.id.item_name, name) != null);
        click(row(list, R.id.item_name, name), R.id.layout_item);
        return waitForScreen(activity, MenuModItemsFragment.class);
    }

    /** Adds a product with its default options from the menu, back on the menu when the server has it. */
    protected static MenuMainItemsFragment addItem(FragmentContainerActivity activity, MenuMainItemsFragment menu, String name) {
        MenuModItemsFragment item = openItem(activity, menu, name);
        click(item.getView(), R.id.btn_AddToCart);
        return waitForScreen(activity, MenuMainItemsFragment.class);
    }

    protected static void assertShows(String expected, String actual) {
        assertTrue("'" + actual + "' lacks '" + expected + "'", actual.contains(expected));
    }

    // Stripe's own activities, answered as a user and the SDK's relay would answer them

    /** The card picked in Stripe's PaymentMethodsActivity: a card made on Stripe's server, returned as that activity's result. */
    protected static void chooseCard(StripeCheckOutFragment checkout) throws Exception {
        PaymentMethod card = new Stripe(checkout.getActivity(), checkout.getString(R.string.publishable_key)).createPaymentMethodSynchronous(
                PaymentMethodCreateParams.create(new PaymentMethodCreateParams.Card.Builder()
                        .setNumber("4242424242424242").setExpiryMonth(12).setExpiryYear(2030).setCvc("123").build()));
        Intent result = new Intent().putExtras(new PaymentMethodsActivityStarter.Result(card, false).toBundle());
        checkout.onActivityResult(PaymentMethodsActivityStarter.REQUEST_CODE, Activity.RESULT_OK, result);
        idle();
    }

    /** Taps Pay; the SDK confirms with Stripe and starts its relay activity, whose result comes back to the screen. */
    protected static void pay(FragmentContainerActivity activity, StripeCheckOutFragment checkout) {
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) {
            // activities started before this tap
        }
        // Pay ignores taps within 5 s of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(activity.getWindow().getDecorView(), R.id.btn_pay);
        try { waitUntil(() -> shadow.peekNextStartedActivityForResult() != null); } catch (AssertionError e) {
            throw new AssertionError((alert() == null ? "no alert" : alertText()) + "|" + server.orders().get(0) + "|" + current(activity));
        }
        ShadowActivity.IntentForResult relay = shadow.getNextStartedActivityForResult();
        if (relay.intent.getExtras() == null) throw new AssertionError(relay.intent + "|" + relay.requestCode + "|" + shadow.getNextStartedActivityForResult());
        // StripePaymentController.PAYMENT_REQUEST_CODE
        checkout.onActivityResult(50000, Activity.RESULT_OK, new Intent().putExtras(relay.intent.getExtras()));
        idle();
    }
}
