package com.jaldenex.s8demo.Fragments.Account;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Home.LoggedOutHomeFragment;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

/**
 * Walks a returning user from Home to Account, logs in with the stub server's member, checks the
 * logged-in sections, then logs out through both alerts. It then checks that the screen, the saved
 * member values and the Home scan button all reflect the logged-out state.
 */
public class AccountFragmentTest extends AppTest {

    @Test
    public void memberLogsInAndOutFromAccount() {
        returning();
        FragmentContainerActivity activity = startApp();
        // Called only for its wait; the returned fragment is not used.
        home(activity);
        View root = activity.findViewById(android.R.id.content);
        click(root, R.id.rel_Accounts);
        click(waitForScreen(activity, AccountFragment.class).getView(), R.id.tv_login);

        View login = waitForScreen(activity, LoginFragment.class).getView();
        type(login, R.id.edt_email, "alice@example.com");
        type(login, R.id.edt_password, "Passw0rd!");
        click(login, R.id.tv_login);
        // The login reply arrives from a background task, so the test polls for the confirmation
        // alert instead of checking straight after the click.
        waitUntil(() -> alert() != null && alertText().equals("You are now logged in."));
        press(BUTTON_POSITIVE);
        // Waits again because dismissing the alert brings Account back as the shown screen.
        View account = waitForScreen(activity, AccountFragment.class).getView();
        assertEquals(View.VISIBLE, account.findViewById(R.id.rel_loggedIn).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.rel_redeem_reward).getVisibility());

        // Logout asks for confirmation and then reports the result, so two alerts are pressed in
        // turn.
        click(account, R.id.btn_logout);
        assertEquals("Do you want to log out?", alertText());
        press(BUTTON_POSITIVE);
        assertEquals("You have been logged out.", alertText());
        press(BUTTON_POSITIVE);

        // The view fetched before logout is reused, so these checks pass only if the shown Account
        // screen updates in place.
        assertEquals(View.VISIBLE, account.findViewById(R.id.rel_loggedOut).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.rel_loggedIn).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.rel_redeem_reward).getVisibility());
        assertEquals("", AppConstants.memberID);
        assertEquals("", Preferences.getValue_String(activity, "member_id"));
        // The default passed is true, so reading false proves the flag was written as false, not
        // merely missing.
        assertFalse(Preferences.getValue_Boolean(activity, "isLoged", true));
        click(root, R.id.rel_home);
        // After logout, the Home scan button must lead to LoggedOutHomeFragment.
        click(root, R.id.img_scan_home);
        waitForScreen(activity, LoggedOutHomeFragment.class);
    }
}
