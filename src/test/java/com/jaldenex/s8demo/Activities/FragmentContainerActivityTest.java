package com.jaldenex.s8demo.Activities;

import static org.junit.Assert.assertTrue;

import com.jaldenex.s8demo.AppTest;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.Utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts FragmentContainerActivity directly, with the walkthrough flag already saved, and checks
 * that MainFragment is the fragment in its container once the main looper has idled.
 */
public class FragmentContainerActivityTest extends AppTest {

    @Test
    public void startsWithHomeInTheContainer() {
        Preferences.setValue_Boolean(RuntimeEnvironment.getApplication(), "is_walkthrough_done", true);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        idle();
        // The message is the fragment that was found, so a failure names the screen that was
        // actually shown.
        assertTrue(String.valueOf(current(activity)), current(activity) instanceof MainFragment);
    }
}
