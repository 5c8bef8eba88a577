/*
 * Tests the rewards list and the redeem-code screen against the stub server, using member 1001,
 * who has rewards, and member 1002, who has none. The list tests read rows from the Valid tab,
 * switch to History and read again. Some first rewrite the member's rewards on the server, so
 * expiry and redemption rules are checked with times relative to now. The redeem tests enter
 * codes, compare the failure message (or an empty string on success) and then count the member's
 * rewards on the server.
 */
package com.jaldenex.s8demo.Fragments.Reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.R;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RewardTest extends AppTest {

    private static void tap(FragmentContainerActivity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static View openRewards(FragmentContainerActivity activity) {
        tap(activity, R.id.rel_Accounts);
        waitForScreen(activity, AccountFragment.class);
        tap(activity, R.id.rel_vouchers);
        return loaded(activity);
    }

    /**
     * The list counts as loaded once an adapter is set or the placeholder shows, whichever the
     * member's data leads to.
     */
    private static View loaded(FragmentContainerActivity activity) {
        View screen = waitForScreen(activity, RewardListFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter() != null || screen.findViewById(R.id.novouchers).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The rewards on screen as "name date", or none when the placeholder shows instead. */
    private static List<String> rows(View screen) {
        idle();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        List<String> rows = new ArrayList<>();
        // With the placeholder visible there are no rows to read, so an empty list is returned.
        if (screen.findViewById(R.id.novouchers).getVisibility() == View.VISIBLE) {
            return rows;
        }
        // room for every row
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_rename) + " " + text(list.getChildAt(i), R.id.tv_redeemdate));
        }
        return rows;
    }

    @Test
    public void rewardsSplitIntoValidAndHistory() {
        View screen = openRewards(startAsReturningUser("1001", "alice@example.com", "Passw0rd!"));
        // Member 1001 has two valid rewards and two in history; History shows one redeemed and one
        // expired reward, each with its matching label.
        assertEquals(Arrays.asList("Free Regular Coffee Expires on 31/12/30", "Free Classic Burger Expires on 30/06/30"), rows(screen));
        screen.findViewById(R.id.tv_voucherhistory).performClick();
        assertEquals(Arrays.asList("Birthday Treat Redeemed on 20/05/26", "Free Muffin Expired on 31/03/25"), rows(screen));
    }

    @Test
    public void noRewardsShowsThePlaceholder() {
        View screen = openRewards(startAsReturningUser("1002", "bob@example.com", "Secret123"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.novouchers).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rv_list).getVisibility());
    }

    private static void reward(ArrayNode rewards, String name, LocalDateTime expiry, String redeemed) {
        // Dates are sent as local yyyy-MM-dd'T'HH:mm:ss with no zone; a redeemed reward gets a
        // fixed redeemed date and the others an empty one.
        rewards.addObject().put("rewardID", "LP1").put("rewardName", name).put("expiryDate", expiry.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                .put("isRedeemed", redeemed).put("redeemedDate", redeemed.equals("true") ? "2026-01-02T10:00:00" : "");
    }

    @Test
    public void rewardsLapseAtTheirExpiryAndHistoryListsExpiredThenRedeemedOnce() {
        LocalDateTime now = LocalDateTime.now();
        ArrayNode rewards = server.member("alice@example.com").putArray("_rewards");
        reward(rewards, "Redeemed", now.plusDays(5), "true");
        // Soon expires two minutes from now and stays valid. Lapsed passed two minutes ago and
        // moves to history as Expired. Both is past expiry and redeemed, and appears once, as
        // Redeemed.
        reward(rewards, "Soon", now.plusMinutes(2), "false");
        reward(rewards, "Lapsed", now.minusMinutes(2), "false");
        reward(rewards, "Both", now.minusDays(1), "true");

        View screen = openRewards(startAsReturningUser("1001", "alice@example.com", "Passw0rd!"));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yy");
        assertEquals(Arrays.asList("Soon Expires on " + now.plusMinutes(2).format(day)), rows(screen));
        screen.findViewById(R.id.tv_voucherhistory).performClick();
        // History lists expired rewards before redeemed ones; among the redeemed, Both comes
        // before Redeemed, the reverse of the order they were added.
        assertEquals(Arrays.asList("Lapsed Expired on " + now.minusMinutes(2).format(day),
                "Both Redeemed on 02/01/26", "Redeemed Redeemed on 02/01/26"), rows(screen));

        // with nothing valid left, the History tab can still be reached
        rewards.removeAll();
        reward(rewards, "Used", now.plusDays(5), "true");
        // The screen's context is the activity, which lets the test go back and reopen the list
        // after changing the server's data.
        FragmentContainerActivity activity = (FragmentContainerActivity) screen.getContext();
        activity.onBackPressed();
        waitForScreen(activity, AccountFragment.class);
        tap(activity, R.id.rel_vouchers);
        screen = loaded(activity);
        // The single reward is redeemed, so Valid is empty, yet the History tab stays visible and
        // lists it.
        assertEquals(new ArrayList<String>(), rows(screen));
        assertTrue(screen.findViewById(R.id.tv_voucherhistory).isShown());
        screen.findViewById(R.id.tv_voucherhistory).performClick();
        assertEquals(Arrays.asList("Used Redeemed on 02/01/26"), rows(screen));
    }

    @Test
    public void rewardDatesThatDoNotParseAreShownAsSent() {
        ArrayNode rewards = server.member("alice@example.com").putArray("_rewards");
        // An expiry with no time part is not parsed. It is shown as sent and labelled Expired even
        // on the Valid tab, and a redeemed date in another format is likewise shown as sent.
        rewards.addObject().put("rewardID", "LP1").put("rewardName", "Odd").put("expiryDate", "2030-12-31").put("isRedeemed", "false").put("redeemedDate", "");
        rewards.addObject().put("rewardID", "LP1").put("rewardName", "Used").put("expiryDate", "2030-12-31T23:59:59").put("isRedeemed", "true").put("redeemedDate", "20/05/2026");
        View screen = openRewards(startAsReturningUser("1001", "alice@example.com", "Passw0rd!"));
        assertEquals(Arrays.asList("Odd Expired on 2030-12-31"), rows(screen));
        screen.findViewById(R.id.tv_voucherhistory).performClick();
        assertEquals(Arrays.asList("Used Redeemed on 20/05/2026"), rows(screen));
    }

    /** Enters a code on the redeem screen and returns the failure message shown, after tapping its OK ("" on success). */
    private static String redeem(FragmentContainerActivity activity, String code) {
        // Opens the redeem screen from Account only when it is not already current, so repeated
        // calls stay on the same screen.
        if (!(current(activity) instanceof RedeemRewardFragment)) {
            tap(activity, R.id.rel_Accounts);
            tap(activity, R.id.rel_redeem_reward);
        }
        View screen = waitForScreen(activity, RedeemRewardFragment.class).getView();
        // Clears any alert left on the screen before the next code is entered.
        if (alert() != null) {
            alert().dismiss();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) screen.findViewById(R.id.edt_code)).setText(code);
        click(screen, R.id.tv_redeem);
        // The attempt ends with either an alert carrying the failure message or the success
        // screen.
        waitUntil(() -> alert() != null || current(activity) instanceof RewardAddedSuccessfullyFragment);
        if (alert() == null) {
            return "";
        }
        String message = alertText();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    @Test
    public void goodCodeIssuesARewardThatViewVouchersLists() {
        FragmentContainerActivity activity = startAsReturningUser("1001", "alice@example.com", "Passw0rd!");
        // A valid code adds one reward to the server's record, taking member 1001 from four to
        // five.
        assertEquals("", redeem(activity, "FREECOFFEE"));
        assertEquals(5, server.member("alice@example.com").withArray("_rewards").size());

        tap(activity, R.id.tv_view_vouchers);
        List<String> valid = rows(loaded(activity));
        assertEquals(3, valid.size());
        // The new reward is the third valid row, after the two the member already had.
        assertTrue(valid.toString(), valid.get(2).startsWith("Free Regular Coffee Expires on "));
    }

    @Test
    public void badCodesShowTheMatchingMessage() {
        FragmentContainerActivity bob = startAsReturningUser("1002", "bob@example.com", "Secret123");
        // Member 1002 redeems the limited code first, which gives the one valid reward checked
        // below.
        assertEquals("", redeem(bob, "LIMITED1"));
        // with no history yet, the Valid tab can still be reached from the History tab
        tap(bob, R.id.tv_view_vouchers);
        View rewards = loaded(bob);
        rewards.findViewById(R.id.tv_voucherhistory).performClick();
        assertEquals(new ArrayList<String>(), rows(rewards));
        assertTrue(rewards.findViewById(R.id.tv_validvouchers).isShown());
        rewards.findViewById(R.id.tv_validvouchers).performClick();
        assertEquals(1, rows(rewards).size());
        tap(bob, R.id.rel_Accounts);
        // The same member entering the code again gets the already-redeemed message; another
        // member then gets the already-used one.
        assertEquals("You have already redeemed this code.", redeem(bob, "LIMITED1"));

        FragmentContainerActivity alice = startAsReturningUser("1001", "alice@example.com", "Passw0rd!");
        assertEquals("This code has already been used.", redeem(alice, "LIMITED1"));
        assertEquals("This code has expired.", redeem(alice, "SUMMER2020"));
        assertEquals("This code does not exist.", redeem(alice, "NOSUCHCODE"));
        // An empty code, one with a hyphen and one of 17 letters all fail the format check; the
        // code itself is the assertion message, so a failure names it.
        for (String malformed : new String[]{"", "AB-12", "ABCDEFGHIJKLMNOPQ"}) {
            assertEquals(malformed, "Please enter a valid code.", redeem(alice, malformed));
        }
        // None of the failed codes added a reward, so member 1001 still has four.
        assertEquals(4, server.member("alice@example.com").withArray("_rewards").size());
    }
}
