/*
 * Registration tests for both entry paths: without a card, where a button skips straight to the
 * details form, and with a card, where the server checks the card number and its code first. The
 * helpers chain together: register1 opens the card form from home, register2 taps past it, details
 * fills the form, submit taps Register outside the ignore window, submitWithSmsCode goes through
 * the SMS dialog, and welcomed checks where the new member lands. The validation tests walk each
 * local rule in turn and check that no member was created on the server.
 */
package com.jaldenex.s8demo.Fragments.UserManage;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Home.LoggedInHomeFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class RegisterTest extends AppTest {

    /**
     * Starts from home, so it is called once per started activity; it returns the card form's
     * view.
     */
    private static View register1(FragmentContainerActivity activity) {
        home(activity);
        click(activity.findViewById(android.R.id.content), R.id.rel_register);
        return waitForScreen(activity, Register1Fragment.class).getView();
    }

    /**
     * Takes the button that leads to the details form without a card number.
     */
    private static Register2Fragment register2(FragmentContainerActivity activity) {
        click(register1(activity), R.id.tv_register);
        return waitForScreen(activity, Register2Fragment.class);
    }

    /** Fills the form as a user would (the birthday is left to the date picker). */
    private static void details(Register2Fragment form, String email) {
        // Only text fields and switches are set here; the birthday is set by each test through
        // onDateSet.
        View v = form.getView();
        type(v, R.id.edt_firstname, "Carol");
        type(v, R.id.edt_lastname, "Jones");
        type(v, R.id.edt_email, email);
        type(v, R.id.edit_phone, "0411222333");
        // a reserved URL character: the silent login after registration must still find the member
        type(v, R.id.edt_password, "Carol&2026");
        type(v, R.id.edt_confirmpassword, "Carol&2026");
        ((Switch) v.findViewById(R.id.switch_term)).setChecked(true);
        ((Switch) v.findViewById(R.id.sw_news)).setChecked(true);
    }

    /** Taps Register; the button ignores a tap within two seconds of the last one, as a user's would be. */
    private static void submit(Register2Fragment form) {
        // Two seconds of main-looper time put the tap outside the two-second ignore window,
        // whatever the last tap was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(form.getView(), R.id.tv_update);
    }

    /**
     * Resends after the countdown, checks that an empty code and then a wrong code are refused,
     * and enters the real one; the caller checks what the final tap leads to.
     */
    private static void submitWithSmsCode(Register2Fragment form) {
        submit(form);
        waitUntil(() -> alert() != null && alert().findViewById(R.id.edt_verificationcode) != null);
        AlertDialog sms = alert();
        // The dialog's content view is the root for typing into and tapping the popup.
        View popup = sms.findViewById(android.R.id.content);
        // resend once the countdown is over, and tap Register with no code before the new one comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Counted after the 61 s wait, so only the resent message adds to the log.
        int sent = server.log().size();
        popup.findViewById(R.id.txt4).performClick();
        popup.findViewById(R.id.tv_update).performClick();
        idle();
        assertEquals("The code does not match.", alertText());
        press(BUTTON_POSITIVE);
        settle();
        List<String> log = server.log();
        assertEquals(sent + 1, log.size());
        String code = log.get(log.size() - 1);
        assertTrue(code.startsWith("SMS to 0411222333: "));
        code = code.substring(code.lastIndexOf(' ') + 1);
        // Picks a value sure to differ from the real code: "1001" when the code is "1000", else
        // "1000" (for a code 4821 it types 1000).
        type(popup, R.id.edt_verificationcode, code.equals("1000") ? "1001" : "1000");
        click(popup, R.id.tv_update);
        assertEquals("The code does not match.", alertText());
        press(BUTTON_POSITIVE);
        // With the wrong code refused, the real code from the log is entered and submitted.
        type(popup, R.id.edt_verificationcode, code);
        click(popup, R.id.tv_update);
    }

    /** The new member's card with the welcome, and the reminder to verify the e-mail address. */
    private static View welcomed(FragmentContainerActivity activity) {
        // The card screen is awaited first; the reminder dialog may come after it.
        View card = waitForScreen(activity, LoggedInHomeFragment.class).getView();
        waitUntil(() -> alert() != null && alertText().startsWith("To complete your registration"));
        assertEquals("To complete your registration, click the link in the email sent to carol@example.com", alertText());
        press(BUTTON_POSITIVE);
        // The welcome line must be visible on the new member's card once the reminder is
        // dismissed.
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtwelcomemsg).getVisibility());
        return card;
    }

    @Test
    public void registerWithoutCardChecksEmailAndSmsCodeThenWelcomesTheNewMember() {
        returning();
        FragmentContainerActivity activity = startApp();
        Register2Fragment form = register2(activity);
        details(form, "alice@example.com");
        // The date picker is skipped by calling its callback directly; the month is zero-based, so
        // 6 is July, stored below as "1995-7-20T00:00:00".
        form.onDateSet(null, 1995, 6, 20);
        submit(form);
        waitUntil(() -> alert() != null && alertText().equals("An account with this email already exists."));
        press(BUTTON_POSITIVE);

        // Only the email changes; every other field keeps its value for the second try.
        type(form.getView(), R.id.edt_email, "carol@example.com");
        submitWithSmsCode(form);

        View card = welcomed(activity);
        JsonNode carol = server.member("carol@example.com");
        // The '&' in the password reaches the server intact.
        assertEquals("Carol&2026", carol.get("memberPassword").asText());
        assertEquals("0411222333", carol.get("mobileNumber").asText());
        assertEquals("1995-7-20T00:00:00", carol.get("dateOfBirth").asText());
        // The news switch was turned on, so isOptOut is "false".
        assertEquals("false", carol.get("isOptOut").asText());
        // After the silent login, the app's member id matches the id the server gave the new
        // record.
        assertEquals(carol.get("memberID").asText(), AppConstants.memberID);
        assertEquals(carol.get("cardNumber").asText(), text(card, R.id.txt_barcode));
        assertTrue(Preferences.getValue_Boolean(activity, "isLoged", false));
    }

    @Test
    public void registerWithCardTakesEachCardStatusBranch() {
        returning();
        FragmentContainerActivity activity = startApp();
        View cardForm = register1(activity);
        // Each row holds a card number, the code typed and the server's reply: a wrong code for
        // one card, and a card that is locked.
        String[][] cards = {{"600100000003", "9999", "The verification code does not match this card."},
                {"600100000005", "4321", "This card is locked. Please contact us."}};
        for (String[] c : cards) {
            // The card form takes the card number in edt_email and its code in edt_password.
            type(cardForm, R.id.edt_email, c[0]);
            type(cardForm, R.id.edt_password, c[1]);
            click(cardForm, R.id.tv_login);
            waitUntil(() -> alert() != null);
            assertEquals(c[2], alertText());
            press(BUTTON_POSITIVE);
        }

        // The same card with its right code passes on to the details form.
        type(cardForm, R.id.edt_email, "600100000003");
        type(cardForm, R.id.edt_password, "1234");
        click(cardForm, R.id.tv_login);
        Register2Fragment form = waitForScreen(activity, Register2Fragment.class);
        details(form, "carol@example.com");
        form.onDateSet(null, 1995, 6, 20);
        submitWithSmsCode(form);

        welcomed(activity);
        assertEquals("600100000003", server.member("carol@example.com").get("cardNumber").asText());
        // The app keeps the card number it registered with.
        assertEquals("600100000003", AppConstants.cardNumber);
    }

    @Test
    public void cardFormChecksNumberLengthAndPrefixBeforeAskingTheServer() {
        returning();
        FragmentContainerActivity activity = startApp();
        View cardForm = register1(activity);
        // With both fields empty, the form is refused before any number check.
        click(cardForm, R.id.tv_login);
        assertEquals("Please fill in all fields.", alertText());
        press(BUTTON_POSITIVE);
        // Eleven digits, thirteen digits and a twelve-digit number with a leading 7 are each
        // refused, while 600100000003 passes elsewhere.
        for (String card : new String[]{"60010000000", "6001000000033", "700100000003"}) {
            type(cardForm, R.id.edt_email, card);
            type(cardForm, R.id.edt_password, "1234");
            click(cardForm, R.id.tv_login);
            // The card number is passed as the assertion message, so a failure names the case.
            assertEquals(card, "Please check your card number.", alertText());
            press(BUTTON_POSITIVE);
        }
    }

    @Test
    public void detailsFormChecksMobileEmailPasswordAgeAndTermsBeforeAskingTheServer() {
        returning();
        FragmentContainerActivity activity = startApp();
        Register2Fragment form = register2(activity);
        View v = form.getView();
        // each entry: field, value typed, the dialog the next tap shows
        Object[][] steps = {
                {R.id.edt_firstname, "", "Please fill in all fields."},
                {R.id.edt_firstname, "Carol", "Enter a 10 digit mobile number starting with 04."},
                {R.id.edit_phone, "041122233", "Enter a 10 digit mobile number starting with 04."},
                {R.id.edit_phone, "0400000000", "Please enter a valid email."},
                {R.id.edt_email, "carol@example.com", "Use at least 8 characters with a letter and a number."},
                {R.id.edt_password, "CarolJones", "Use at least 8 characters with a letter and a number."},
                {R.id.edt_password, "20262026", "Use at least 8 characters with a letter and a number."},
                {R.id.edt_password, "Carol2026", "The passwords do not match."},
                {R.id.edt_confirmpassword, "Carol2026", "Please enter your date of birth."}};
        // Starts from bad values: an email with no final dot part, a mobile starting 05, a short
        // password and a confirmation that differs; the first step then blanks the first name.
        details(form, "carol@example");
        type(v, R.id.edit_phone, "0511222333");
        type(v, R.id.edt_password, "Carol26");
        type(v, R.id.edt_confirmpassword, "Carol2027");
        for (Object[] step : steps) {
            type(v, (Integer) step[0], (String) step[1]);
            submit(form);
            assertEquals(step[2], alertText());
            press(BUTTON_POSITIVE);
        }

        // Exactly 18 years ago plus one day is one day too young, so the date is refused and the
        // field stays empty.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -18);
        day.add(Calendar.DAY_OF_MONTH, 1);
        form.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("You need to be at least 18 to register.", alertText());
        press(BUTTON_POSITIVE);
        assertEquals("", text(v, R.id.edt_birthdate));
        // One day earlier is exactly 18 years ago and is accepted, shown as year-month-day with a
        // one-based month and no zero padding.
        day.add(Calendar.DAY_OF_MONTH, -1);
        form.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH), text(v, R.id.edt_birthdate));

        ((Switch) v.findViewById(R.id.switch_term)).setChecked(false);
        // With every other field valid, the terms switch is checked last.
        submit(form);
        assertEquals("Please accept the terms and conditions.", alertText());
        press(BUTTON_POSITIVE);
        // No check along the way may create the member on the server.
        assertNull(server.member("carol@example.com"));
    }
}
