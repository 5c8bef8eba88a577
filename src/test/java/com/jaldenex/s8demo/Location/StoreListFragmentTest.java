/*
 * Drives the app from the Account tab to the store list and checks searching, picking a store, the
 * map and directions it then shows, and which stores the list leaves out. Each test edits the
 * server's store records and the saved preferences before startApp, then waits on the list
 * adapter's count, because store replies arrive after the screen opens. findUs holds the
 * navigation all three tests share, and finishRequests settles pending work after each test.
 */
package com.jaldenex.s8demo.Location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Account.AccountFragment;
import com.jaldenex.s8demo.Fragments.Location.LocationFindUsFragment;
import com.jaldenex.s8demo.Fragments.Location.StoreListFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreListFragmentTest extends AppTest {

    /**
     * Application context used to write saved preferences before the app starts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** No reply of this test may reach the next one. */
    @After
    public void finishRequests() {
        settle();
    }

    /** Account -> Find us, once the store list holds this many stores. */
    private static View findUs(FragmentContainerActivity activity, int stores) {
        // The Account tab is clicked through the decor view because it belongs to the activity,
        // not to any fragment's view.
        click(activity.getWindow().getDecorView(), R.id.rel_Accounts);
        click(waitForScreen(activity, AccountFragment.class).getView(), R.id.rel_findus);
        View screen = waitForScreen(activity, StoreListFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.rv_locationlist);
        // The adapter is null until the first reply binds the list, so it is checked before its
        // count. Callers pass the count they expect, e.g. 2 when one store has no number.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == stores);
        return screen;
    }

    @Test
    public void findUsSearchesPicksAStoreAndShowsItWithDirections() {
        returning();
        // Saved before startApp so the values are already there when the app first reads them.
        Preferences.setValue_String(app, "Latitude", "-33.8688");
        Preferences.setValue_String(app, "Longitude", "151.2093");
        // two stores share a name
        server.store(2).put("locationName", "City Central");
        FragmentContainerActivity activity = startApp();
        settle();
        // The returned screen is not kept, because the recreate below replaces every view.
        findUs(activity, 3);
        settle();

        // rotated: the system makes the list anew
        activity = launched.recreate().get();
        // Views from before the recreate are gone, so the screen and list are fetched again from
        // the new activity. Waiting for 3 again shows that the rebuilt list reloaded every store.
        View screen = waitForScreen(activity, StoreListFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.rv_locationlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        settle();

        EditText search = screen.findViewById(R.id.edt_search);
        // Upper-case "NORTH" still leaves one row, so the filter ignores case.
        search.setText("NORTH");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Cancel both clears the search text and restores all 3 rows.
        click(screen, R.id.tv_cancel);
        assertEquals("", search.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());

        search.setText("gate");
        idle();
        // With "gate" typed, Northgate is the first row of the filtered list.
        View row = LocationFragmentTest.row(list, 0);
        assertEquals("Northgate", text(row, R.id.tv_name));
        row.performClick();
        Fragment findUs = waitForScreen(activity, LocationFindUsFragment.class);
        // The details screen fills its fields after it opens, so the name is waited on before the
        // address is read.
        waitUntil(() -> text(findUs.getView(), R.id.location_name).equals("Northgate"));
        assertEquals("5 Pacific Highway", text(findUs.getView(), R.id.location_address));
        assertEquals("Chatswood NSW 2067", text(findUs.getView(), R.id.tv_fulladdress));
        GoogleMap map = LocationFragmentTest.map(findUs);
        // All 3 stores get a marker, not just the picked one. Index 2 is Northgate, and the camera
        // is centred on its latitude within 1e-6.
        assertEquals(3, map.getMarkers().size());
        assertEquals("Northgate", map.getMarkers().get(2).getTitle());
        assertEquals(-33.7969, map.getCameraPosition().target.latitude, 1e-6);

        click(findUs.getView(), R.id.tv_getDirections);
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The geo: query is compared character for character, so any change to how the address
        // parts are joined fails here.
        assertEquals("geo:0,0?q=5 Pacific HighwaySydney 2067 NSW", directions.getData().toString());

        // a dialog or another app covered the screen and went away: the same store is still picked
        launched.pause().resume();
        click(findUs.getView(), R.id.tv_getDirections);
        // Compared with the first intent's data, so after pause and resume the directions still
        // point at Northgate.
        assertEquals(directions.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void afterCancelARowOpensItsOwnStoreWhenStoresShareAName() {
        returning();
        // Renaming store 1 gives two rows the name Northgate. Harbourside, the third row, must
        // still open as itself.
        server.store(1).put("locationName", "Northgate");
        FragmentContainerActivity activity = startApp();
        settle();
        View screen = findUs(activity, 3);
        // The row is picked after cancel, which is the path the test name covers.
        click(screen, R.id.tv_cancel);
        View row = LocationFragmentTest.row(screen.findViewById(R.id.rv_locationlist), 2);
        assertEquals("Harbourside", text(row, R.id.tv_name));
        row.performClick();
        Fragment findUs = waitForScreen(activity, LocationFindUsFragment.class);
        waitUntil(() -> text(findUs.getView(), R.id.location_name).equals("Harbourside"));
    }

    @Test
    public void aStoreWithoutANumberIsLeftOutOfTheList() {
        returning();
        // An empty locationNumber drops that store, so findUs waits for 2 rows and City Central
        // still heads the list.
        server.store(3).put("locationNumber", "");
        FragmentContainerActivity activity = startApp();
        settle();
        RecyclerView list = findUs(activity, 2).findViewById(R.id.rv_locationlist);
        assertEquals("City Central", text(LocationFragmentTest.row(list, 0), R.id.tv_name));
    }
}
