/*
 * Covers the step from the cart to payment: linking a scanned loyalty card, choosing a pickup
 * time, the checks Order & Pay makes (minimum order, store accepting orders, locking the server
 * cart), and the Stripe checkout screen. The tests switch the server store's acceptingOrders flag
 * between taps to bring on each refusal. After each refusal they assert that no order reached the
 * server, then let a good attempt through.
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.integration.android.IntentIntegrator;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.ViewCartFragment;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

public class CheckoutTest extends OrderingTest {

    /**
     * Opens the pickup-time dialog, sets the picker and taps Done. In the first test step 3 reads
     * as "Pick up in 15 min".
     */
    void pickUpIn(int step) {
        click(screen, R.id.btnPickuptime);
        NumberPicker picker = alert().findViewById(R.id.numberpicker_main_picker);
        picker.setValue(step);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand,
        // with 0 as the old value.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, step);
        alert().findViewById(R.id.btnDone).performClick();
        idle();
    }

    /**
     * Builds the result intent the way the ZXing scanner returns it: IntentIntegrator reads the
     * scanned code from the SCAN_RESULT extra.
     */
    static Intent scan(String contents) {
        return new Intent().putExtra("SCAN_RESULT", contents);
    }

    @Test
    public void scannedLoyaltyCardIsCheckedAndLinkedToTheOrder() {
        ViewCartFragment cart = cartWith("Classic Burger");
        // onActivityResult is called directly with IntentIntegrator.REQUEST_CODE instead of
        // launching a scanner. This first number is refused: an alert shows and the tick stays
        // hidden.
        cart.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("600100009999"));
        waitUntil(() -> alert() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.img_tick).getVisibility());
        alert().dismiss();

        cart.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("600100000002"));
        // The second number is accepted: the tick shows, and the number is displayed, saved in the
        // preferences and sent in the order's customerDetails.
        waitUntil(() -> screen.findViewById(R.id.img_tick).getVisibility() == View.VISIBLE);
        assertEquals("600100000002", text(screen, R.id.txtlinkCardbottom));
        assertEquals("600100000002", Preferences.getValue_String(app, "member_scanedcardnumber"));

        orderAndPay();
        assertEquals("600100000002", server.orders().get(0).get("customerDetails").get("CardNumber").asText());
    }

    @Test
    public void pickupTimeTheStoreCannotMeetShowsUnavailableAndAGoodOneGoesOn() {
        cartWith("Classic Burger");
        pickUpIn(3);
        assertEquals("Pick up in 15 min", text(screen, R.id.btnPickuptime));
        // Turning the store off after the time was chosen makes Order & Pay answer with the
        // pickup-time message, and no order is created.
        server.store(1).put("acceptingOrders", false);
        click(screen, R.id.btn_OrderPay);
        waitUntil(() -> alert() != null);
        assertEquals(app.getString(R.string.pickupTimeUnavailableMessage), alertText());
        assertTrue(server.orders().isEmpty());

        alert().dismiss();
        server.store(1).put("acceptingOrders", true);
        orderAndPay();
        assertEquals(1, server.orders().size());
    }

    @Test
    public void orderAndPayChecksTheMinimumAndTheStoreThenLocksTheCartAndPaysUnpaid() throws Exception {
        cartWith("Latte");
        click(screen, R.id.btn_OrderPay);
        // A Latte alone is under the minimum; this alert is read without waiting, so it appears
        // before any server reply.
        assertEquals(app.getString(R.string.cart_error_msg), alertText());
        alert().dismiss();
        activity.onBackPressed();
        addItem(waitForScreen(activity, MenuMainItemsFragment.class), "Classic Burger");
        click(screen, R.id.ic_cart);
        waitForScreen(activity, ViewCartFragment.class);

        server.store(1).put("acceptingOrders", false);
        click(screen, R.id.btn_OrderPay);
        // The store check waits on a server reply, so the alert is waited for.
        waitUntil(() -> alert() != null && alert().isShowing());
        assertEquals(app.getString(R.string.storeUnavailableMsg), alertText());
        alert().dismiss();
        assertTrue(server.orders().isEmpty());

        server.store(1).put("acceptingOrders", true);
        StripeCheckOutFragment checkout = orderAndPay();
        ObjectNode order = server.orders().get(0);
        // The order holds the client secret the app saved to AppConstants.stripeClientSecret.
        assertEquals(order.get("stripeClientSecret").asText(), AppConstants.stripeClientSecret);
        assertTrue(server.cart("1001", 1).get("isLocked").asBoolean());
        // Latte plus burger: 16.50 − 12.00 for the burger leaves 4.50 for the Latte.
        assertEquals("$16.50", text(screen, R.id.txt_totalAmount));
        // Pay stays disabled until a card has been chosen.
        assertFalse(screen.findViewById(R.id.btn_pay).isEnabled());

        chooseCard(checkout);
        assertTrue(screen.findViewById(R.id.btn_pay).isEnabled());
        assertEquals("visa 4242", text(screen, R.id.txt_cardnumer));
        click(screen, R.id.btn_pay);
        // Paying before the terms are accepted is refused with termdnotaccepted.
        assertEquals(app.getString(R.string.termdnotaccepted), alertText());
        alert().dismiss();
        pay(checkout);
        // order is the server's live node, so waitUntil sees the termsAcceptedDate the pay step
        // writes. paymentStatus stays Unpaid.
        waitUntil(() -> !order.path("termsAcceptedDate").asText().isEmpty());
        assertEquals("Unpaid", order.get("paymentStatus").asText());
        // the stand-in declines the card: the intent needs a new payment method
        waitUntil(() -> alert() != null);
        assertShows("Payment Filed", alertText());
        // After the failed payment the app stays on the checkout screen.
        assertTrue(current(activity) instanceof StripeCheckOutFragment);
    }

    @Test
    public void aLockTheServerRefusesShowsTryAgainAndStaysOnTheCart() {
        cartWith("Classic Burger");
        // the cart was emptied elsewhere (another device) after this screen loaded it
        ((ArrayNode) server.cart("1001", 1).get("products")).removeAll();
        // With the server cart emptied, the lock is refused.
        click(screen, R.id.btn_OrderPay);
        waitUntil(() -> alert() != null && alert().isShowing());
        assertEquals("Please try again later.", alertText());
        // The client secret is still the empty string, no order exists, and the cart screen stays
        // current.
        assertEquals("", AppConstants.stripeClientSecret);
        assertTrue(current(activity) instanceof ViewCartFragment);
        assertTrue(server.orders().isEmpty());
    }
}
