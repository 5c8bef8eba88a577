/*
 * Exercises the home screen under Robolectric: the first-run walkthrough, the promotion list and
 * carousel, the member card with its barcode, and the cached carousel reply. Some tests seed the
 * app's preferences with a carousel JSON reply and a check date before starting the activity, so
 * the app reads those values at launch instead of the server's. Screen changes are driven by taps
 * and confirmed by waiting for the expected fragment. Time-dependent parts advance the main
 * looper's clock explicitly.
 */
package com.jaldenex.s8demo.Fragments.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Reward.RewardListFragment;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.Fragments.UserManage.Register1Fragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class HomeTest extends AppTest {

    /**
     * Application context used to write preferences before any activity exists.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void tap(FragmentContainerActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Returns the home screen's promotion list only once at least one row is bound, so callers can
     * index child 0 straight away.
     */
    private static RecyclerView promotions(FragmentContainerActivity activity) {
        RecyclerView list = waitForScreen(activity, MainFragment.class).getView().findViewById(R.id.list_ads);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void walkthroughShowsItsSlidesOnFirstRunThenHomeAndNotAgain() {
        FragmentContainerActivity activity = startApp();
        // The three tooltip texts must appear in this order; each tap on the tap target moves to
        // the next slide, and after the last one Home is shown.
        for (String slide : new String[]{"Tap the card to see your rewards", "Find a store near you", "Order ahead and pick up in store"}) {
            waitUntil(() -> current(activity).getView() != null);
            assertEquals(slide, text(current(activity).getView(), R.id.tooltip_text));
            tap(activity, R.id.tap);
        }
        waitForScreen(activity, MainFragment.class);

        // A second start skips the walkthrough; on failure, the message prints whichever fragment
        // is current instead.
        FragmentContainerActivity next = startApp();
        assertTrue(String.valueOf(current(next)), current(next) instanceof MainFragment);
    }

    @Test
    public void promotionLinksOutAndRegisterLinkOpensRegistration() {
        FragmentContainerActivity activity = startAsReturningUser(null, null, null);
        // The first promotion has a link-out URL, so tapping its row starts an ACTION_VIEW intent
        // for that URL.
        promotions(activity).getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.brand.example/summer", link.getDataString());

        tap(activity, R.id.rel_register);
        waitForScreen(activity, Register1Fragment.class);
    }

    /**
     * After waiting for the bitmap to load, the pixel at (1, 1) of the first page's bitmap serves
     * as a fingerprint of which image the carousel shows.
     */
    private static int pagePixel(CarouselView carousel) {
        waitUntil(() -> ((ImageView) carousel.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) ((ImageView) carousel.getChildAt(0)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void carouselMovesBetweenTheLoyaltyLayoutPages() {
        FragmentContainerActivity activity = startAsReturningUser(null, null, null);
        CarouselView carousel = activity.findViewById(R.id.carouselView);
        promotions(activity);
        int first = pagePixel(carousel);
        // Each 3500 ms step moves the carousel one page. The second sample differs from the first
        // and the third matches the first again, so the pages wrap around while only one child
        // view is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        int second = pagePixel(carousel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNotEquals(first, second);
        assertEquals(first, pagePixel(carousel));
        assertEquals(1, carousel.getChildCount());
    }

    @Test
    public void loggedInCardShowsBarcodeBalanceAndRewardsLink() throws Exception {
        FragmentContainerActivity activity = startAsReturningUser("1001", "alice@example.com", "Passw0rd!");
        View home = waitForScreen(activity, MainFragment.class).getView();
        // The badge stays hidden until the member's data arrives; member 1001 has two rewards.
        waitUntil(() -> home.findViewById(R.id.tv_rewardCount).getVisibility() == View.VISIBLE);
        assertEquals("2", text(home, R.id.tv_rewardCount));

        tap(activity, R.id.img_scan_home);
        View card = waitForScreen(activity, LoggedInHomeFragment.class).getView();
        assertEquals("600100000001", text(card, R.id.txt_barcode));
        assertEquals("$120.50 available", text(card, R.id.txt_info2));
        assertEquals("You have 2 rewards available", text(card, R.id.txt_info_rewards));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
        int w = barcode.getWidth(), h = barcode.getHeight();
        // Copies the bitmap row by row (stride w) into ARGB ints so ZXing can decode it. The scan
        // must read Code 128 with the same number the text view shows, which proves the image
        // encodes the card number.
        int[] pixels = new int[w * h];
        barcode.getPixels(pixels, 0, w, 0, 0, w, h);
        Result scan = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        assertEquals(BarcodeFormat.CODE_128, scan.getBarcodeFormat());
        assertEquals("600100000001", scan.getText());

        tap(activity, R.id.layout_rewards);
        waitForScreen(activity, RewardListFragment.class);
    }

    @Test
    public void loggedOutCardOffersLogin() {
        FragmentContainerActivity activity = startAsReturningUser(null, null, null);
        waitForScreen(activity, MainFragment.class);
        tap(activity, R.id.img_scan_home);
        waitForScreen(activity, LoggedOutHomeFragment.class);
        tap(activity, R.id.btnLogin);
        waitForScreen(activity, LoginFragment.class);
    }

    @Test
    public void aPromotionWithoutAnImageShowsNoneInARowThatShowedAnother() {
        StringBuilder promotions = new StringBuilder();
        // Builds six promotions. i % 2 + 1 alternates the image between promo2 (odd i) and promo1
        // (even i), and the sixth gets an empty media URL.
        for (int i = 1; i <= 6; i++) {
            promotions.append("{\"heading\":\"Deal ").append(i).append("\",\"description\":\"\",\"linkOutURL\":\"\",\"thumbnailImageURL\":\"\",\"mediaImageURL\":\"")
                    .append(i < 6 ? "https://images.example/100001/promo" + (i % 2 + 1) + ".jpg" : "").append("\"},");
        }
        Preferences.setValue_String(app, "Carousel_JSON_Response", "{\"isRequestSuccessful\":\"true\",\"carouselPlayList\":[{\"mediaImageURL\":\"url\",\"thumbnailImageURL\":\"url\"}],\"informationTableList\":["
                + promotions.substring(0, promotions.length() - 1) + "]}");
        // Today's date, in the same yyyy-MM-dd form the later test reads back, marks the seeded
        // reply as fresh so the app uses it.
        Preferences.setValue_String(app, "Last_CarouselCheck_Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        RecyclerView list = promotions(startAsReturningUser(null, null, null));
        // Scrolls 40 px at a time while more rows lie below, capped at 200 steps so the loop ends
        // even if scrolling never reaches the bottom.
        for (int step = 0; step < 200 && list.canScrollVertically(1); step++) {
            // each image shown before its row scrolls away
            waitUntil(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Deal 6 is the only row allowed to have no drawable; every other bound row
                    // must show its image before the next scroll.
                    if (!text(list.getChildAt(i), R.id.item_name).equals("Deal 6") && ((ImageView) list.getChildAt(i).findViewById(R.id.item_image)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            list.scrollBy(0, 40);
        }
        idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Deal 6", text(last, R.id.item_name));
        // Deal 6's row may be a recycled view that held an image; it must end with no drawable
        // rather than the earlier one.
        assertNull(((ImageView) last.findViewById(R.id.item_image)).getDrawable());
    }

    @Test
    public void carouselReplyIsTakenFromTheCacheOnlyOnTheDayItWasFetched() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Preferences.setValue_String(app, "Carousel_JSON_Response", "{\"isRequestSuccessful\":\"true\",\"carouselPlayList\":[{\"mediaImageURL\":\"url\",\"thumbnailImageURL\":\"url\"}],"
                + "\"informationTableList\":[{\"heading\":\"Cached Deal\",\"description\":\"\",\"linkOutURL\":\"\",\"thumbnailImageURL\":\"url\",\"mediaImageURL\":\"url\"}]}");
        Preferences.setValue_String(app, "Last_CarouselCheck_Date", today);
        FragmentContainerActivity activity = startAsReturningUser(null, null, null);
        assertEquals("Cached Deal", text(promotions(activity).getChildAt(0), R.id.item_name));
        // The cached reply has one carousel entry, so the shared list holds exactly one item.
        assertEquals(1, AppConstants.carouselItemList.size());

        // A past check date makes the cached reply stale. The next start fetches from the server,
        // which returns two promotions led by the summer menu, and the stored check date becomes
        // today.
        Preferences.setValue_String(app, "Last_CarouselCheck_Date", "2020-01-01");
        activity = startApp();
        RecyclerView list = promotions(activity);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Summer Menu", AppConstants.promotionItemList.get(0).getHeading());
        assertEquals(today, Preferences.getValue_String(app, "Last_CarouselCheck_Date"));
    }
}
