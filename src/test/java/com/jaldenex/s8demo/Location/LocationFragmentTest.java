/*
 * Store-picker tests: each signs Alice in (or leaves the app signed out), opens the order tab and
 * goes on to the map picker. They check the chosen store's details, markers and camera, and which
 * order button it shows. They also cover the store list with its accepting-orders filter, the
 * store menu and phone copy, a rotation before the map is ready, and the fallback position used
 * when location is denied. The static helpers map, waitForStore and row are public, so other tests
 * can read the picker the same way.
 */
package com.jaldenex.s8demo.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Location.LocationFragment;
import com.jaldenex.s8demo.Fragments.Location.LocationListFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Fragments.Ordering.OrderNowFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LocationFragmentTest extends AppTest {

    /**
     * The application context lets preferences be written and the clipboard read before and apart
     * from any activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** No reply of this test may reach the next one. */
    @After
    public void finishRequests() {
        // Each test ends by letting its pending requests finish.
        settle();
    }

    /** Alice, saved on the device near the given position, goes through the order tab to the store picker. */
    private FragmentContainerActivity pickerFor(String lat, String lng) {
        // The sign-in details and position are saved before startApp, so the app starts signed in
        // at that point.
        returning();
        Preferences.setValue_String(app, "member_id", "1001");
        Preferences.setValue_String(app, "username", "alice@example.com");
        Preferences.setValue_String(app, "password", "Passw0rd!");
        Preferences.setValue_Boolean(app, "use_dummy_card", false);
        Preferences.setValue_String(app, "Latitude", lat);
        Preferences.setValue_String(app, "Longitude", lng);
        FragmentContainerActivity activity = startApp();
        settle();
        // Waits for the member's profile to load, since the order form fills its name and contact
        // from it.
        waitUntil(() -> "Alice".equals(AppConstants.firstName));
        click(activity.getWindow().getDecorView(), R.id.rel_location);
        View order = waitForScreen(activity, OrderNowFragment.class).getView();
        assertEquals("Alice", ((EditText) order.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("0412345678", ((EditText) order.findViewById(R.id.tv_contact)).getText().toString());
        // the button drops taps within 2 s of the device's uptime or of the last tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Submitting the name and contact opens the store picker.
        click(order, R.id.tv_user_order);
        waitForScreen(activity, LocationFragment.class);
        return activity;
    }

    /**
     * The map is delivered through a callback that runs while idling, so a one-slot array carries
     * it out of the lambda; if nothing is delivered by then, the result is null.
     */
    public static GoogleMap map(Fragment screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Waits until the picker shows the store and, once its accepting-orders reply is in, its order button. */
    public static void waitForStore(View picker, String name, String button) {
        // The button text and colour must agree: white only when it reads "Order Now".
        TextView order = picker.findViewById(R.id.tv_getDirections);
        int white = ContextCompat.getColor(picker.getContext(), R.color.white);
        waitUntil(() -> text(picker, R.id.location_name).equals(name) && order.getText().toString().equals(button)
                && (order.getCurrentTextColor() == white) == button.equals("Order Now"));
    }

    /** Row i as the list's adapter binds it (the screen shows only the first rows). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        // Waits until the adapter has row i, then binds a fresh holder, so rows beyond the visible
        // ones can be read; the view returned is not attached to the list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    @Test
    public void pickerShowsTheNearestStoreOnTheMapAndOrderNowOpensItsMenu() {
        FragmentContainerActivity activity = pickerFor("-33.8688", "151.2093");
        // Accepts the dialog the picker shows on opening.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View screen = current(activity).getView();
        waitForStore(screen, "City Central", "Order Now");
        // The saved position is the store's own, hence 0.0km.
        assertEquals("0.0km", text(screen, R.id.tv_distance));
        assertEquals("1 George Street", text(screen, R.id.location_address));
        assertEquals("Sydney NSW 2000", text(screen, R.id.tv_fulladdress));
        GoogleMap map = map(current(activity));
        assertEquals(3, map.getMarkers().size());
        // The chosen store's marker comes first and is drawn above the others; the camera centres
        // on it at zoom 15.
        Marker selected = map.getMarkers().get(0);
        assertEquals("City Central", selected.getTitle());
        assertEquals(Float.MAX_VALUE, selected.getZIndex(), 0);
        assertEquals(-33.8688, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        // the member's details were kept: no update went to the server
        assertEquals("0412345678", server.member("alice@example.com").path("mobileNumber").asText());

        click(screen, R.id.tv_getDirections);
        waitForScreen(activity, MenuMainItemsFragment.class);
        assertEquals("City Central", text(activity.getWindow().getDecorView(), R.id.txt_locationName));
        // Tapping the phone number copies it to the clipboard.
        click(activity.getWindow().getDecorView(), R.id.txt_phone);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("02 9000 0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unavailableStoreOffersTheListWhereTheFilterPicksAnAcceptingStore() {
        // at Northgate, which takes no orders: it comes first, City Central second
        FragmentContainerActivity activity = pickerFor("-33.7969", "151.1803");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View screen = current(activity).getView();
        waitForStore(screen, "Northgate", "Store Unavailable");
        // every store request is answered before the list is filtered and a row picked
        settle();

        click(screen, R.id.tv_getDirections);
        // Ordering from a store that takes no orders asks first; the negative button leads to the
        // list.
        assertTrue(alertText().contains("unavailable"));
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView list = waitForScreen(activity, LocationListFragment.class).getView().findViewById(R.id.rv_list);
        // nearest first, 9950 left out
        String[][] rows = {{"Northgate", "0.0km"}, {"City Central", "8.4km"}, {"Harbourside", "8.8km"}};
        // Rows are read through row() because the adapter may hold more than the screen shows.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], text(row(list, i), R.id.location_name));
            assertEquals(rows[i][1], text(row(list, i), R.id.location_distance));
        }
        assertEquals("Store is Unavailable", text(row(list, 0), R.id.location_status));

        // The filter keeps only stores taking orders, so City Central becomes row 0.
        click(current(activity).getView(), R.id.switch_filter);
        View first = row(list, 0);
        assertEquals("City Central", text(first, R.id.location_name));
        assertEquals("Order Now", text(first, R.id.location_status));
        // Picking a row returns to the picker with that store chosen.
        first.performClick();
        idle();

        View picker = waitForScreen(activity, LocationFragment.class).getView();
        waitForStore(picker, "City Central", "Order Now");

        // rotated: the picker is made anew before its map is ready, and still shows the store
        settle();
        // The old activity's views are not used after this; the store is read from the recreated
        // picker.
        FragmentContainerActivity rotated = launched.recreate().get();
        waitForStore(waitForScreen(rotated, LocationFragment.class).getView(), "City Central", "Order Now");
        // The markers are rebuilt on the new map.
        assertEquals(3, map(current(rotated)).getMarkers().size());
    }

    @Test
    public void withLocationDeniedTheFallbackPositionIsUsedAndAStoreCanStillBePicked() {
        // Location is denied before start, so the app takes its denied path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        returning();
        FragmentContainerActivity activity = startApp();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The denial result is passed straight to the activity; afterwards the fallback latitude
        // must be saved.
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("-33.862638", Preferences.getValue_String(app, "Latitude"));
        settle();

        click(activity.getWindow().getDecorView(), R.id.rel_location);
        View order = waitForScreen(activity, OrderNowFragment.class).getView();
        ((EditText) order.findViewById(R.id.txt_name)).setText("Gina");
        ((EditText) order.findViewById(R.id.tv_contact)).setText("0411222333");
        // Moves past the two-second tap window before submitting the order form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(order, R.id.tv_user_order);
        Fragment picker = waitForScreen(activity, LocationFragment.class);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no store chosen, the picker shows its placeholder text and centres on the fallback
        // point at zoom 4, wider than the 15 used for a chosen store.
        waitUntil(() -> map(picker).getMarkers().size() == 3);
        assertEquals("Please select a store.", text(picker.getView(), R.id.location_name));
        assertEquals(-33.862638, map(picker).getCameraPosition().target.latitude, 1e-6);
        assertEquals(4, map(picker).getCameraPosition().zoom, 0);
        // no store picked yet: Order Now has no menu to open
        click(picker.getView(), R.id.tv_getDirections);
        // The tap must leave the picker in place.
        assertEquals(picker, current(activity));

        // Opens the list from the picker and picks row 1, which is City Central.
        click(picker.getView(), R.id.tv_show);
        RecyclerView list = waitForScreen(activity, LocationListFragment.class).getView().findViewById(R.id.rv_list);
        row(list, 1).performClick();
        idle();
        Fragment back = waitForScreen(activity, LocationFragment.class);
        // Back on the picker, its opening dialog is accepted again before the store is checked.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStore(back.getView(), "City Central", "Order Now");
    }
}
