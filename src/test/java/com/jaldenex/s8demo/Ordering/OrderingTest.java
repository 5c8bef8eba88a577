package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.jaldenex.s8demo.Fragments.Ordering.ViewCartFragment;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.stripe.android.CustomerSession;
import com.stripe.android.Stripe;
import com.stripe.android.StripePaymentController;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.view.PaymentMethodsActivityStarter;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Ordering screens, reached as a user does: Order tab, store picker, store list, Order Now.
 * A tall screen keeps every menu and cart row laid out.
 */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class OrderingTest extends AppTest {

    protected final Context app = RuntimeEnvironment.getApplication();
    protected FragmentContainerActivity activity;
    protected View screen;

    /** Stripe's customer session and the server calls in flight outlive a test; each test is a fresh process. */
    @After
    public void endStripeSessionAndServerCalls() {
        CustomerSession.endCustomerSession();
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
        idle();
    }

    /** Starts the app with alice saved as the logged-in member. */
    protected void startAsAlice() {
        returning("1001", "alice@example.com", "Passw0rd!");
        activity = startApp();
        screen = activity.getWindow().getDecorView();
        waitUntil(() -> AppConstants.firstName.equals("Alice"));
    }

    /** Order tab (with guest details when given) -> picker -> store list -> City Central -> Order Now. */
    protected MenuMainItemsFragment openMenu(String guestName, String guestMobile) {
        click(pickCityCentral(guestName, guestMobile).getView(), R.id.tv_getDirections);
        MenuMainItemsFragment menu = waitForScreen(activity, MenuMainItemsFragment.class);
        RecyclerView list = menu.getView().findViewById(R.id.rv_list);
        waitUntil(() -> list.getChildCount() > 0);
        return menu;
    }

    /** Order tab (with guest details when given) -> picker -> store list -> City Central, ready to Order Now. */
    protected LocationFragment pickCityCentral(String guestName, String guestMobile) {
        click(screen, R.id.rel_location);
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
        RecyclerView rows = waitForScreen(activity, LocationListFragment.class).getView().findViewById(R.id.rv_list);
        waitUntil(() -> row(rows, R.id.location_name, "City Central") != null);
        click(row(rows, R.id.location_name, "City Central"), R.id.rel_main);
        LocationFragment picked = waitForScreen(activity, LocationFragment.class);
        waitUntil(() -> text(picked.getView(), R.id.tv_getDirections).equals("Order Now"));
        return picked;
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
    protected MenuModItemsFragment openItem(MenuMainItemsFragment menu, String name) {
        RecyclerView list = menu.getView().findViewById(R.id.rv_list);
        waitUntil(() -> row(list, R.id.item_name, name) != null);
        click(row(list, R.id.item_name, name), R.id.layout_item);
        return waitForScreen(activity, MenuModItemsFragment.class);
    }

    /** Adds a product with its default options, back on the menu when the server has it. */
    protected MenuMainItemsFragment addItem(MenuMainItemsFragment menu, String name) {
        click(openItem(menu, name).getView(), R.id.btn_AddToCart);
        return waitForScreen(activity, MenuMainItemsFragment.class);
    }

    /** Alice's cart at City Central with these products, opened from the toolbar's cart icon. */
    protected ViewCartFragment cartWith(String... products) {
        startAsAlice();
        MenuMainItemsFragment menu = openMenu(null, null);
        for (String product : products) {
            menu = addItem(menu, product);
        }
        click(screen, R.id.ic_cart);
        return waitForScreen(activity, ViewCartFragment.class);
    }

    /** Order & Pay from the cart, on to the Stripe screen once the ephemeral key has come. */
    protected StripeCheckOutFragment orderAndPay() {
        click(screen, R.id.btn_OrderPay);
        StripeCheckOutFragment checkout = waitForScreen(activity, StripeCheckOutFragment.class);
        waitUntil(() -> AppConstants.currentEphemeralJSON != null);
        return checkout;
    }

    protected static void assertShows(String expected, String actual) {
        assertTrue("'" + actual + "' lacks '" + expected + "'", actual.contains(expected));
    }

    /** The card picked in Stripe's PaymentMethodsActivity: made on Stripe's server, returned as that activity's result. */
    protected static void chooseCard(StripeCheckOutFragment checkout) throws Exception {
        PaymentMethod card = new Stripe(checkout.getActivity(), checkout.getString(R.string.publishable_key)).createPaymentMethodSynchronous(
                PaymentMethodCreateParams.create(new PaymentMethodCreateParams.Card.Builder()
                        .setNumber("4242424242424242").setExpiryMonth(12).setExpiryYear(2030).setCvc("123").build()));
        Intent result = new Intent().putExtras(new PaymentMethodsActivityStarter.Result(card, false).toBundle());
        checkout.onActivityResult(PaymentMethodsActivityStarter.REQUEST_CODE, Activity.RESULT_OK, result);
        idle();
    }

    /** Ticks the terms and taps Pay; the SDK confirms with Stripe and starts its relay activity, whose result comes back. */
    protected void pay(StripeCheckOutFragment checkout) {
        click(screen, R.id.chk_tAndc);
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) {
            // activities started before this tap
        }
        // Pay ignores taps within 5 s of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(screen, R.id.btn_pay);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        checkout.onActivityResult(StripePaymentController.PAYMENT_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtras(shadow.getNextStartedActivityForResult().intent.getExtras()));
        idle();
    }
}
