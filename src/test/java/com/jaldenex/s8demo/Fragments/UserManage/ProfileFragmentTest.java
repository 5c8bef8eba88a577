/*
 * One end-to-end test for editing the signed-in member's details: it changes names, phone, the
 * news switch and the spinner, and passes the SMS code dialog. That includes a resend and a
 * refused empty code. It then checks that the server record holds the new values and that a
 * freshly opened profile screen shows them.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class ProfileFragmentTest extends AppTest {

    /**
     * Walks from home through Accounts to account details; each call builds a new profile screen,
     * so the second open shows what was loaded after the update.
     */
    private static View openProfile(FragmentContainerActivity activity) {
        click(activity.findViewById(android.R.id.content), R.id.rel_Accounts);
        click(waitForScreen(activity, AccountFragment.class).getView(), R.id.rel_accountdetails);
        return waitForScreen(activity, ProfileFragment.class).getView();
    }

    @Test
    public void changedDetailsReachTheServerAndTheScreen() {
        returning("1001", "alice@example.com", "Passw0rd!");
        FragmentContainerActivity activity = startApp();
        home(activity);

        View profile = openProfile(activity);
        assertEquals("Alice", text(profile, R.id.edt_firstname));
        type(profile, R.id.edt_firstname, "Alicia");
        type(profile, R.id.edt_lastname, "Tran");
        type(profile, R.id.edt_phone, "0411999888");
        ((Switch) profile.findViewById(R.id.switch_news)).setChecked(false);
        ((Spinner) profile.findViewById(R.id.spinner1)).setSelection(2);
        // Runs the pending switch and spinner callbacks before Update reads the form.
        idle();
        click(profile, R.id.tv_Update);

        // Update does not save at once; it opens a dialog holding the code field.
        waitUntil(() -> alert() != null && alert().findViewById(R.id.edt_verificationcode) != null);
        AlertDialog code = alert();
        // resend once the wait is over, and tap Update with no code before the new one comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The log is counted after the 61 s wait, so the check below proves that exactly one new
        // message came from the resend.
        int sent = server.log().size();
        code.findViewById(R.id.txt4).performClick();
        // Tapping Update with the code still empty must be refused.
        code.findViewById(R.id.tv_update).performClick();
        idle();
        assertEquals("The code does not match.", alertText());
        press(BUTTON_POSITIVE);
        // Lets the resend reach the server before its log is read.
        settle();
        List<String> log = server.log();
        assertEquals(sent + 1, log.size());
        String sms = log.get(log.size() - 1);
        assertTrue(sms, sms.startsWith("SMS to 0411999888: "));
        // The code is the last space-separated word of the logged SMS, after the "SMS to <number>:
        // " prefix.
        type(code.findViewById(android.R.id.content), R.id.edt_verificationcode, sms.substring(sms.lastIndexOf(' ') + 1));
        code.findViewById(R.id.tv_update).performClick();
        waitUntil(() -> alert() != null && alertText().equals("Your details have been updated."));
        press(BUTTON_POSITIVE);

        JsonNode alice = server.member("alice@example.com");
        assertEquals("Alicia", alice.get("firstName").asText());
        assertEquals("Tran", alice.get("lastName").asText());
        assertEquals("0411999888", alice.get("mobileNumber").asText());
        // An unchecked news switch is stored as isOptOut "true", so the switch reads as the
        // opposite of opt-out.
        assertEquals("true", alice.get("isOptOut").asText());
        assertEquals("true", alice.get("gender").asText());

        profile = openProfile(activity);
        assertEquals("Alicia", text(profile, R.id.edt_firstname));
        assertEquals("Tran", text(profile, R.id.edt_lastname));
        assertEquals("0411999888", text(profile, R.id.edt_phone));
        assertFalse(((Switch) profile.findViewById(R.id.switch_news)).isChecked());
        assertEquals("Male", ((Spinner) profile.findViewById(R.id.spinner1)).getSelectedItem());
    }
}
