/*
 * Robolectric tests that drive the login screen through the app's own UI: they type into fields,
 * tap controls, wait for screens and dialogs, then check the dialog text, the saved preferences
 * and the server's member record. The first test reaches login from the home card overlay and
 * rotates the device between steps, so each screen must rebuild from saved state. The second test
 * checks the local form rules and the unreachable-server case, then calls the email validator
 * directly.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Home.LoggedInHomeFragment;
import com.jaldenex.s8demo.Fragments.Home.LoggedOutHomeFragment;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

public class LoginFragmentTest extends AppTest {

    /**
     * Waits for the login screen, fills both fields and taps login without waiting for a reply, so
     * each caller waits for the resulting dialog itself.
     */
    private static void login(FragmentContainerActivity activity, String email, String password) {
        View login = waitForScreen(activity, LoginFragment.class).getView();
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
    }

    /** Turns the device: the activity and its fragments are built again from their saved state. */
    private static FragmentContainerActivity rotate() {
        // The returned activity replaces the old one, and views found before the turn belong to
        // the discarded tree; callers reassign their activity and look up their views again.
        FragmentContainerActivity turned = launched.recreate().get();
        idle();
        return turned;
    }

    @Test
    public void loginFromTheCardOverlayShowsTheMembersCard() {
        returning();
        FragmentContainerActivity activity = startApp();
        home(activity);
        View root = activity.findViewById(android.R.id.content);
        click(root, R.id.img_scan_home);
        waitForScreen(activity, LoggedOutHomeFragment.class);
        // Both the logged-out overlay and the login screen are turned, so each must come back from
        // saved state before it is used.
        activity = rotate();
        click(waitForScreen(activity, LoggedOutHomeFragment.class).getView(), R.id.btnLogin);
        waitForScreen(activity, LoginFragment.class);
        activity = rotate();
        // root is looked up again because the recreated activity has a new view tree; it is used
        // later to tap the scan icon.
        root = activity.findViewById(android.R.id.content);

        login(activity, "alice@example.com", "wrong-pass1");
        // The login reply arrives asynchronously, so the dialog is awaited rather than read
        // straight away.
        waitUntil(() -> alert() != null);
        assertEquals("Incorrect email or password.", alertText());
        press(BUTTON_POSITIVE);
        // A rejected login must leave no member id behind.
        assertEquals("", AppConstants.memberID);

        // The server record takes the new password first, so only the second attempt can match;
        // the '&' in it must reach the server and the saved password unchanged.
        server.member("alice@example.com").put("memberPassword", "Emu&Emu99");
        login(activity, "alice@example.com", "Emu&Emu99");
        waitUntil(() -> alert() != null && alertText().equals("You are now logged in."));
        assertEquals("1001", Preferences.getValue_String(activity, "member_id"));
        assertEquals("Emu&Emu99", Preferences.getValue_String(activity, "password"));
        assertEquals("600100000001", Preferences.getValue_String(activity, "member_cardnumber"));
        // The default passed is true, so reading false proves the login wrote this flag.
        assertFalse(Preferences.getValue_Boolean(activity, "use_dummy_card", true));
        press(BUTTON_POSITIVE);
        waitForScreen(activity, MainFragment.class);

        click(root, R.id.img_scan_home);
        waitForScreen(activity, LoggedInHomeFragment.class);
        // The card is turned only after it has been shown, so its barcode, balance, rewards and
        // image must survive recreation.
        activity = rotate();
        View card = waitForScreen(activity, LoggedInHomeFragment.class).getView();
        assertEquals("600100000001", text(card, R.id.txt_barcode));
        assertNotNull(((ImageView) card.findViewById(R.id.img_barcode)).getDrawable());
        assertEquals("$120.50 available", text(card, R.id.txt_info2));
        assertEquals("You have 2 rewards available", text(card, R.id.txt_info_rewards));
        // Checks which drawable resource the card image was created from, not only that an image
        // exists.
        assertEquals(R.drawable.pp4, shadowOf(((ImageView) card.findViewById(R.id.iv_cc)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginFormChecksEmailAndPasswordBeforeAskingTheServer() {
        returning();
        FragmentContainerActivity activity = startApp();
        home(activity);
        click(activity.findViewById(android.R.id.content), R.id.ic_profile);
        // Each row holds email, password and the expected dialog; every row fails a local check,
        // so the dialog is read right after the tap with no wait.
        String[][] cases = {{"", "Passw0rd!", "Please enter your email."},
                {"alice@example", "Passw0rd!", "Please enter a valid email."},
                {"alice@example.com", "", "Please enter your password."}};
        for (String[] c : cases) {
            login(activity, c[0], c[1]);
            assertEquals(c[2], alertText());
            press(BUTTON_POSITIVE);
        }
        // None of the refused attempts may log the member in.
        assertEquals("", AppConstants.memberID);

        // the server cannot be reached: the member is not taken as logged in
        AppConstants.BrandURL = "https://brand-api.example:1/";
        login(activity, "alice@example.com", "Passw0rd!");
        // Lets the failing request finish before the login flag is read.
        settle();
        assertFalse(Preferences.getValue_Boolean(activity, "isLoged", false));

        // A dotted, hyphenated address passes; a space, a one-letter final part and a doubled @
        // are each refused.
        assertFalse(AppConstants.isInvalidEmail("first.last-1@mail.example.com"));
        assertTrue(AppConstants.isInvalidEmail("alice example@example.com"));
        assertTrue(AppConstants.isInvalidEmail("alice@example.c"));
        assertTrue(AppConstants.isInvalidEmail("alice@@example.com"));
    }
}
