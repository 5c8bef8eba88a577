/*
 * Checks what Home does each time it is shown for a signed-in member. It refreshes the member's
 * data from the stub server and reminds an unverified member to confirm the email. It also logs
 * the member out once the stored password no longer matches. Tests seed the returning member
 * before starting the app and call backHome to trigger another refresh.
 */
package com.jaldenex.s8demo.Fragments.Home;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

public class MainFragmentTest extends AppTest {

    private static void reminder(int button) {
        // Waits on the message prefix, then checks the full text with the member's address before
        // pressing the given button.
        waitUntil(() -> alert() != null && alertText().startsWith("To complete your registration"));
        assertEquals("To complete your registration, click the link in the email sent to bob@example.com", alertText());
        press(button);
    }

    /** Leaves Home for Account and comes back, which refreshes the member's points. */
    private static void backHome(FragmentContainerActivity activity) {
        View root = activity.findViewById(android.R.id.content);
        click(root, R.id.rel_Accounts);
        waitForScreen(activity, AccountFragment.class);
        click(root, R.id.rel_home);
        waitForScreen(activity, MainFragment.class);
    }

    @Test
    public void homeRefreshesPointsAndRemindsToVerifyTheEmail() {
        returning("1002", "bob@example.com", "Secret123");
        FragmentContainerActivity activity = startApp();
        home(activity);

        // After the neutral button is pressed, the server's log holds exactly one activation
        // email, for card 600100000002.
        reminder(BUTTON_NEUTRAL);
        waitUntil(() -> server.log().size() == 1);
        assertEquals("EMAIL to bob@example.com: Welcome! Please activate your account (card 600100000002).", server.log().get(0));

        // Home left before its refresh replies: the reminder waits for the next visit
        for (int id : new int[]{R.id.rel_home, R.id.rel_Accounts}) {
            activity.findViewById(id).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        settle();

        // The new points show up after the next refresh, formatted with two decimals: 42.5 becomes
        // $42.50.
        server.member("bob@example.com").put("points", 42.5);
        backHome(activity);
        reminder(BUTTON_POSITIVE);
        click(activity.findViewById(android.R.id.content), R.id.img_scan_home);
        assertEquals("$42.50 available", text(waitForScreen(activity, LoggedInHomeFragment.class).getView(), R.id.txt_info2));
    }

    @Test
    public void memberWhosePasswordChangedElsewhereIsLoggedOutAtTheNextRefresh() {
        returning("1001", "alice@example.com", "Passw0rd!");
        FragmentContainerActivity activity = startApp();
        home(activity);
        // With the server's password changed, the next refresh cannot sign in. It clears the
        // member id and the stored password and asks the member to log in again.
        server.member("alice@example.com").put("memberPassword", "Other2026");
        backHome(activity);
        waitUntil(() -> alert() != null && alertText().equals("Please log in again."));
        assertEquals("", AppConstants.memberID);
        assertEquals("", Preferences.getValue_String(activity, "password"));
    }
}
