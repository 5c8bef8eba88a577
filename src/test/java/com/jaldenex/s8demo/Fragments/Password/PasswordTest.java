/*
 * Covers both ways to set a new password. In the forgotten-password flow, a temporary password is
 * mailed and must be replaced after login. In the profile flow, the current password is checked
 * first. Both flows end on the reset screen, which newPassword completes and then checks against
 * the stub server, the stored preferences and the device log.
 */
package com.jaldenex.s8demo.Fragments.Password;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.Fragments.UserManage.LoginFragment;
import com.jaldenex.s8demo.Fragments.UserManage.ProfileFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class PasswordTest extends AppTest {

    /**
     * Goes through Home first so the bottom bar is in place, then opens Account and returns its
     * view.
     */
    private static View account(FragmentContainerActivity activity) {
        home(activity);
        click(activity.findViewById(android.R.id.content), R.id.rel_Accounts);
        return waitForScreen(activity, AccountFragment.class).getView();
    }

    private static void newPassword(FragmentContainerActivity activity, String password) {
        View reset = waitForScreen(activity, ResetPasswordFragment.class).getView();
        // Both fields get the same value; the assertions then expect the server's record and the
        // stored preference to hold it.
        type(reset, R.id.edt_newpassword, password);
        type(reset, R.id.edt_confirmpassword, password);
        click(reset, R.id.tv_login);
        waitUntil(() -> alert() != null && alertText().equals("Your password has been updated."));
        press(BUTTON_POSITIVE);
        assertEquals(password, server.member("alice@example.com").get("memberPassword").asText());
        assertEquals(password, Preferences.getValue_String(activity, "password"));
        // the device log never shows the password
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(password));
        }
    }

    @Test
    public void forgottenPasswordGivesATemporaryOneThatMustBeChanged() {
        // Called with no arguments, so the app starts with no stored member.
        returning();
        FragmentContainerActivity activity = startApp();
        click(account(activity), R.id.tv_login);
        click(waitForScreen(activity, LoginFragment.class).getView(), R.id.tv_forgot);

        View forgot = waitForScreen(activity, ForgotPasswordFragment.class).getView();
        type(forgot, R.id.edt_email, "alice@example.com");
        click(forgot, R.id.tv_login);
        waitUntil(() -> alert() != null && alertText().equals("We sent you a link to reset your password."));
        press(BUTTON_POSITIVE);
        List<String> log = server.log();
        // The temporary password is the last word of the most recent log entry, taken as
        // everything after the final space.
        String mail = log.get(log.size() - 1);
        assertTrue(mail, mail.startsWith("EMAIL to alice@example.com: Your temporary password is "));

        View login = waitForScreen(activity, LoginFragment.class).getView();
        type(login, R.id.edt_email, "alice@example.com");
        type(login, R.id.edt_password, mail.substring(mail.lastIndexOf(' ') + 1));
        click(login, R.id.tv_login);
        // Logging in with a temporary password lands on the reset screen; after the change, the
        // server's temporary flag reads false.
        newPassword(activity, "Fresh2026");
        assertEquals("false", server.member("alice@example.com").get("isUseTempPassword").asText());
    }

    @Test
    public void memberChangesPasswordFromTheProfile() {
        returning("1001", "alice@example.com", "Passw0rd!");
        FragmentContainerActivity activity = startApp();
        click(account(activity), R.id.rel_accountdetails);
        click(waitForScreen(activity, ProfileFragment.class).getView(), R.id.tv_forgot);

        View confirm = waitForScreen(activity, ConfirmPasswordFragment.class).getView();
        // On this screen the field with id edt_email takes the current password; a wrong value
        // gets an alert and the screen stays for another try.
        type(confirm, R.id.edt_email, "not-my-password1");
        click(confirm, R.id.tv_login);
        assertEquals("Your current password is incorrect.", alertText());
        press(BUTTON_POSITIVE);
        type(confirm, R.id.edt_email, "Passw0rd!");
        click(confirm, R.id.tv_login);
        newPassword(activity, "Changed123");
        // the profile logs in again with the new password
        waitUntil(() -> current(activity) instanceof AccountFragment);
        // The reset screen is gone from the fragment manager, and the member id and password in
        // AppConstants come from the new login.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ResetPasswordFragment"));
        assertEquals("Changed123", AppConstants.memberPassword);
        assertEquals("1001", AppConstants.memberID);
    }
}
