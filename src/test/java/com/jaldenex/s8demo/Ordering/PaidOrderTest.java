package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Ordering.OrderStatusFrgment;
import com.jaldenex.s8demo.Fragments.Ordering.PaymentSuccessfulFragment;
import com.jaldenex.s8demo.Fragments.Ordering.ViewCartFragment;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.BrandServer;

/** Orders paid with Stripe: only a test's server may take the payment, and its clock moves the order on. */
public class PaidOrderTest extends OrderingTest {

    static class PaidServer extends BrandServer {
        volatile long ahead;
        volatile String status = "succeeded";

        @Override
        protected String confirmedStatus() {
            return status;
        }

        @Override
        protected long now() {
            return System.currentTimeMillis() + ahead;
        }
    }

    PaidServer paid;
    FragmentContainerActivity activity;
    View screen;

    @Before
    public void paidServer() throws Exception {
        server = BrandServer.start(paid = new PaidServer());
    }

    @After
    public void defaultServer() throws Exception {
        server = BrandServer.start(new BrandServer());
    }

    /** Orders a burger with this note and pays, returning the order's status list after the success screen's countdown. */
    OrderStatusFrgment orderAndPay(String note) throws Exception {
        activity = startAsAlice();
        screen = activity.getWindow().getDecorView();
        addItem(activity, openMenu(activity, null, null, "City Central"), "Classic Burger");
        click(screen, R.id.ic_cart);
        ViewCartFragment cart = waitForScreen(activity, ViewCartFragment.class);
        ((EditText) cart.getView().findViewById(R.id.txt_specialinstruction)).setText(note);
        click(screen, R.id.btn_OrderPay);
        StripeCheckOutFragment checkout = waitForScreen(activity, StripeCheckOutFragment.class);
        waitUntil(() -> AppConstants.currentEphemeralJSON != null);
        chooseCard(checkout);
        click(screen, R.id.chk_tAndc);
        pay(activity, checkout);
        waitForScreen(activity, PaymentSuccessfulFragment.class);
        assertEquals("City Central", text(screen, R.id.location_name));
        assertEquals("Paid", server.orders().get(0).get("paymentStatus").asText());
        return waitForScreen(activity, OrderStatusFrgment.class);
    }

    static void pullToRefresh(OrderStatusFrgment status) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(status.getView().findViewById(R.id.swiperefresh))).onRefresh();
    }

    static String statusText(RecyclerView orders, String expected, int progress) {
        waitUntil(() -> orders.getChildCount() == 1 && text(orders.getChildAt(0), R.id.txt_Status).equals(expected));
        assertEquals(progress, ((ProgressBar) orders.getChildAt(0).findViewById(R.id.progressbar)).getProgress());
        return expected;
    }

    static String notificationTitle() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    static Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void paidOrderIsTrackedFromSuccessToAcceptedWithReceiptAndNotification() throws Exception {
        OrderStatusFrgment status = orderAndPay("");
        ObjectNode order = server.orders().get(0);
        RecyclerView orders = status.getView().findViewById(R.id.rv_OrderLisr);
        waitUntil(() -> orders.getChildCount() == 1);
        assertEquals("Order#" + order.get("cartSummaryID").asInt(), text(orders.getChildAt(0), R.id.txt_OrderNumber));
        assertEquals("City Central", text(orders.getChildAt(0), R.id.txt_pickup_location));

        paid.ahead = 10_000;
        waitUntil(() -> "Order Accepted".equals(notificationTitle()));
        pullToRefresh(status);
        statusText(orders, "Store accepted the order", 25);
        paid.ahead = 70_000;
        pullToRefresh(status);
        statusText(orders, "Order is being prepared", 50);
        paid.ahead = 200_000;
        pullToRefresh(status);
        statusText(orders, "Order is ready for pick up", 75);

        click(orders.getChildAt(0), R.id.btn_sendReceipt);
        waitUntil(() -> server.log().stream().anyMatch(l -> l.startsWith("EMAIL to alice@example.com: Receipt for order #" + order.get("cartSummaryID").asInt())));
    }

    @Test
    public void rejectedOrderGetsTheRejectedNotificationAndText() throws Exception {
        OrderStatusFrgment status = orderAndPay("REJECT");
        paid.ahead = 10_000;
        waitUntil(() -> "Order Rejected".equals(notificationTitle()));
        pullToRefresh(status);
        statusText(status.getView().findViewById(R.id.rv_OrderLisr), "Store rejected the order. Order Refunded", 0);
    }

    @Test
    public void canceledPaymentShowsThePaymentResultAndStaysOnCheckout() throws Exception {
        paid.status = "canceled";
        activity = startAsAlice();
        screen = activity.getWindow().getDecorView();
        addItem(activity, openMenu(activity, null, null, "City Central"), "Classic Burger");
        click(screen, R.id.ic_cart);
        waitForScreen(activity, ViewCartFragment.class);
        click(screen, R.id.btn_OrderPay);
        StripeCheckOutFragment checkout = waitForScreen(activity, StripeCheckOutFragment.class);
        waitUntil(() -> AppConstants.currentEphemeralJSON != null);
        chooseCard(checkout);
        click(screen, R.id.chk_tAndc);
        pay(activity, checkout);
        waitUntil(() -> alert() != null);
        assertShows("Payment Filed", alertText());
        assertEquals("Unpaid", server.orders().get(0).get("paymentStatus").asText());
        assertTrue(current(activity) instanceof StripeCheckOutFragment);
    }
}
