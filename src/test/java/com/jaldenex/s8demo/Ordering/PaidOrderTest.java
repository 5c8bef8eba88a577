/*
 * Runs a full Stripe checkout against a BrandServer subclass whose confirmed payment intents take
 * a status the test chooses and whose order clock the test can move ahead. It then checks the
 * success screen, the order status list, the notifications and the receipt e-mail. Each test's
 * @Before starts this server, and @After starts a plain one again. Both assign server to the
 * instance BrandServer.start returns. refreshShows depends on orderAndPayWithNote having run
 * first, since it reads the status and orders fields that method sets.
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderStatusFragment;
import com.jaldenex.s8demo.Fragments.Ordering.PaymentSuccessfulFragment;
import com.jaldenex.s8demo.Fragments.StripePayment.StripeCheckOutFragment;
import com.jaldenex.s8demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.BrandServer;

/** Orders paid with Stripe: only a test's server may take the payment; its clock moves the order on. */
public class PaidOrderTest extends OrderingTest {

    /**
     * Overrides the two hooks BrandServer reads: the status a confirmed payment intent takes, and
     * the clock an order's progress is measured from. Both fields are volatile because the test
     * thread writes them while the server's threads read them.
     */
    static class PaidServer extends BrandServer {
        /**
         * Milliseconds added to the real clock. BrandServer.statusOf counts whole seconds since
         * payment from now(), so 70_000 makes a just-paid order about 70 s old. That falls between
         * its 60 s and 180 s steps, which is Preparing.
         */
        volatile long ahead;
        /**
         * By default every payment succeeds; the canceled-payment test sets this before checkout
         * starts.
         */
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
    OrderStatusFragment status;
    RecyclerView orders;

    /**
     * Runs before each test so the whole order flow talks to this instance; start stops whichever
     * server was running first.
     */
    @Before
    public void paidServer() throws Exception {
        server = BrandServer.start(paid = new PaidServer());
    }

    /**
     * Starts a plain server again so later tests do not inherit a shifted clock or a canceled
     * status.
     */
    @After
    public void defaultServer() throws Exception {
        server = BrandServer.start(new BrandServer());
    }

    /** Orders and pays a burger with this note, then follows the success screen's countdown to the order status list. */
    void orderAndPayWithNote(String note) throws Exception {
        ((EditText) cartWith("Classic Burger").getView().findViewById(R.id.txt_specialinstruction)).setText(note);
        StripeCheckOutFragment checkout = orderAndPay();
        chooseCard(checkout);
        pay(checkout);
        waitForScreen(activity, PaymentSuccessfulFragment.class);
        assertEquals("City Central", text(screen, R.id.location_name));
        assertEquals("Paid", server.orders().get(0).get("paymentStatus").asText());
        status = waitForScreen(activity, OrderStatusFragment.class);
        orders = status.getView().findViewById(R.id.rv_OrderLisr);
    }

    /** Pulls the list to refresh after the server's clock has moved on, and reads the order's status and progress. */
    void refreshShows(long ahead, String expected, int progress) throws Exception {
        paid.ahead = ahead;
        // The refresh listener is held in a private field of SwipeRefreshLayout, so reflection
        // reads it and calls onRefresh directly instead of simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(status.getView().findViewById(R.id.swiperefresh))).onRefresh();
        waitUntil(() -> orders.getChildCount() == 1 && text(orders.getChildAt(0), R.id.txt_Status).equals(expected));
        assertEquals(progress, ((ProgressBar) orders.getChildAt(0).findViewById(R.id.progressbar)).getProgress());
    }

    String notificationTitle() {
        // The notifications Robolectric's shadow has recorded; before any is posted the title is
        // null.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void paidOrderIsTrackedFromSuccessToAcceptedWithReceiptAndNotification() throws Exception {
        orderAndPayWithNote("");
        // cartSummaryID is the number the server gave the order when the cart was locked, and the
        // list shows it as Order#id.
        int id = server.orders().get(0).get("cartSummaryID").asInt();
        waitUntil(() -> orders.getChildCount() == 1);
        assertEquals("Order#" + id, text(orders.getChildAt(0), R.id.txt_OrderNumber));
        assertEquals("City Central", text(orders.getChildAt(0), R.id.txt_pickup_location));

        // Puts the order 10 s past payment, beyond the server's 3 s waiting window, so the next
        // status check sees Accepted and the app posts its notification.
        paid.ahead = 10_000;
        waitUntil(() -> "Order Accepted".equals(notificationTitle()));
        // 10 s, 70 s and 200 s fall in the server's Accepted (under 60 s), Preparing (under 180 s)
        // and Ready steps, shown at progress 25, 50 and 75.
        refreshShows(10_000, "Store accepted the order", 25);
        refreshShows(70_000, "Order is being prepared", 50);
        refreshShows(200_000, "Order is ready for pick up", 75);

        click(orders.getChildAt(0), R.id.btn_sendReceipt);
        // The server writes the receipt e-mail to its log instead of sending it, so the log line
        // shows the tap reached the receipt endpoint with alice's address.
        waitUntil(() -> server.log().stream().anyMatch(l -> l.startsWith("EMAIL to alice@example.com: Receipt for order #" + id)));
    }

    @Test
    public void rejectedOrderGetsTheRejectedNotificationAndText() throws Exception {
        // REJECT in the order note makes the server report Rejected once the 3 s waiting window
        // has passed, so progress stays at 0.
        orderAndPayWithNote("REJECT");
        paid.ahead = 10_000;
        waitUntil(() -> "Order Rejected".equals(notificationTitle()));
        refreshShows(10_000, "Store rejected the order. Order Refunded", 0);
    }

    @Test
    public void leavingTheSuccessScreenBeforeItsCountdownEndsKeepsTheScreenTheUserChose() throws Exception {
        cartWith("Classic Burger");
        StripeCheckOutFragment checkout = orderAndPay();
        chooseCard(checkout);
        pay(checkout);
        waitForScreen(activity, PaymentSuccessfulFragment.class);
        click(screen, R.id.rel_Accounts);
        waitForScreen(activity, AccountFragment.class);
        // Idles the main looper past the success screen's countdown; the Accounts screen the user
        // chose must still be current afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(current(activity) instanceof AccountFragment);
    }

    @Test
    public void canceledPaymentShowsThePaymentResultAndStaysOnCheckout() throws Exception {
        paid.status = "canceled";
        cartWith("Classic Burger");
        StripeCheckOutFragment checkout = orderAndPay();
        chooseCard(checkout);
        pay(checkout);
        waitUntil(() -> alert() != null);
        assertShows("Payment Filed", alertText());
        assertEquals("Unpaid", server.orders().get(0).get("paymentStatus").asText());
        assertTrue(current(activity) instanceof StripeCheckOutFragment);
    }
}
