/*
 * Drives the Order Now tab's guest form. A first name and mobile create a guest member on the
 * server, later edits update that same member, and bad entries are refused with alerts without
 * creating one. The tests check the guest's fields on the server and the values the app saves in
 * the preferences (member id, password, card numbers, dummy-card flag). They also check that the
 * brand's test number brings extra stores onto the picker map. Each test settles pending replies
 * when it ends.
 */
package com.jaldenex.s8demo.Ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Location.LocationFragment;
import com.jaldenex.s8demo.Location.LocationFragmentTest;
import com.jaldenex.s8demo.Fragments.Ordering.OrderNowFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class OrderNowFragmentTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** No reply of this test may reach the next one. */
    @After
    public void finishRequests() {
        settle();
    }

    /**
     * Shared start: returning(), launch the app and settle its first requests.
     */
    private FragmentContainerActivity start() {
        returning();
        FragmentContainerActivity activity = startApp();
        settle();
        return activity;
    }

    private View orderTab(FragmentContainerActivity activity) {
        // The rel_location tab opens the Order Now form.
        click(activity.getWindow().getDecorView(), R.id.rel_location);
        return waitForScreen(activity, OrderNowFragment.class).getView();
    }

    private static void enter(View screen, String name, String mobile) {
        ((EditText) screen.findViewById(R.id.txt_name)).setText(name);
        ((EditText) screen.findViewById(R.id.tv_contact)).setText(mobile);
        // the button drops taps within 2 s of the device's uptime or of the last tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(screen, R.id.tv_user_order);
    }

    @Test
    public void guestIsCreatedThenUpdatedOnTheWayToTheStorePicker() {
        // Saved before start so the store picker has a position from its first load.
        Preferences.setValue_String(app, "Latitude", "-33.8688");
        Preferences.setValue_String(app, "Longitude", "151.2093");
        FragmentContainerActivity activity = start();
        enter(orderTab(activity), "Gina", "0411222333");
        View picker = waitForScreen(activity, LocationFragment.class).getView();
        // Waits until City Central is listed with its Order Now action.
        LocationFragmentTest.waitForStore(picker, "City Central", "Order Now");

        String id = Preferences.getValue_String(app, "member_id");
        ObjectNode guest = server.memberById(id);
        // The guest's name goes to firstName and the mobile to addressLine.
        assertEquals("Gina", guest.path("firstName").asText());
        assertEquals("0411222333", guest.path("addressLine").asText());
        assertTrue(Preferences.getValue_Boolean(app, "use_dummy_card", false));
        // each guest gets its own password, kept for the later updates, and an e-mail not read off the clock
        assertNotEquals("888888", guest.path("memberPassword").asText());
        assertEquals(guest.path("memberPassword").asText(), Preferences.getValue_String(app, "member_Password"));
        // The pattern is an address made of two six-digit runs, such as one built from the date
        // and time.
        assertFalse(guest.path("email").asText().matches("guest\\d{6}-\\d{6}@guest\\.example"));

        View screen = orderTab(activity);
        assertEquals("Gina", ((EditText) screen.findViewById(R.id.txt_name)).getText().toString());
        // On a second visit the form shows the saved name and locks the mobile until Edit is
        // tapped.
        assertTrue(!screen.findViewById(R.id.tv_contact).isEnabled());
        click(screen, R.id.btn_edit);
        // An empty mobile in edit mode is refused with the same message as on first entry.
        enter(screen, "Gina", "");
        assertEquals(activity.getString(R.string.mobileInvalidMSG), alertText());
        alert().dismiss();
        // while the server does not find the guest's card, the update fails, says so and stays on the form
        String card = guest.path("cardNumber").asText();
        guest.put("cardNumber", "");
        enter(screen, "Gina", "0499000111");
        waitUntil(() -> alert() != null && alertText().equals("Could not save your details. Card not found"));
        alert().dismiss();
        assertTrue(current(activity) instanceof OrderNowFragment);
        // The card is restored so the next update finds the guest.
        guest.put("cardNumber", card);
        click(screen, R.id.btn_edit);
        enter(screen, "Gina", "0499888777");
        waitForScreen(activity, LocationFragment.class);

        // The update kept the same member id and saved the new mobile on the server; the saved
        // dummy card number matches the server's card.
        assertEquals(id, Preferences.getValue_String(app, "member_id"));
        assertEquals("0499888777", server.memberById(id).path("addressLine").asText());
        assertEquals(guest.path("cardNumber").asText(), Preferences.getValue_String(app, "member_dummycardnumber"));
    }

    @Test
    public void missingOrMalformedEntriesAreRefusedAndTheTestNumberSeesEveryStore() {
        Preferences.setValue_String(app, "Latitude", "-33.8688");
        Preferences.setValue_String(app, "Longitude", "151.2093");
        FragmentContainerActivity activity = start();
        View screen = orderTab(activity);
        String invalid = activity.getString(R.string.mobileInvalidMSG);
        // Nine digits, a non-04 start, eleven digits and empty are each refused; the number labels
        // any failing case.
        for (String mobile : new String[]{"041122233", "0511222333", "04112223334", ""}) {
            enter(screen, "Gina", mobile);
            assertEquals(mobile, invalid, alertText());
            alert().dismiss();
        }
        enter(screen, "", "0411222333");
        // An empty name gets its own message, and no member id is saved.
        assertEquals("Please complete all fields to continue", alertText());
        alert().dismiss();
        assertEquals("", Preferences.getValue_String(app, "member_id"));

        // the brand's test number also sees the stores numbered 9900 and up; the refused empty number left no guest to update
        enter(screen, "Tess", activity.getString(R.string.brand_test_code));
        Fragment picker = waitForScreen(activity, LocationFragment.class);
        assertEquals("Tess", server.memberById(Preferences.getValue_String(app, "member_id")).path("firstName").asText());
        // An alert shown over the picker is closed before the map is read.
        alert().dismiss();
        // With the test number the map shows four markers, and the test store's marker is at index
        // 2.
        waitUntil(() -> LocationFragmentTest.map(picker).getMarkers().size() == 4);
        assertEquals("Test Kitchen", LocationFragmentTest.map(picker).getMarkers().get(2).getTitle());
    }
}
