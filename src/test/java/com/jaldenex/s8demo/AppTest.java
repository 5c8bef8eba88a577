package com.jaldenex.s8demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Activities.SplashActivity;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.Utils.APIServices;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.BrandServer;

/**
 * Runs the app as its users do: from SplashActivity, against the replacement servers in stubs/server.
 * Between tests the app's static state goes back to how the process starts, and the server to its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final Map<Field, Object> PRISTINE = new HashMap<>();
    protected static BrandServer server;
    /** The activity startApp launched last, to pause, resume or re-create (rotate) as Android does. */
    protected static ActivityController<FragmentContainerActivity> launched;

    @Before
    public void resetAppAndServer() throws Exception {
        if (server == null) {
            server = BrandServer.start();
        }
        server.reset();
        for (Class<?> type : new Class<?>[]{AppConstants.class, APIServices.class, MainFragment.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                if (!PRISTINE.containsKey(field)) {
                    PRISTINE.put(field, copy(field.get(null)));
                }
                field.set(null, copy(PRISTINE.get(field)));
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Android creates the manifest's content providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static Object copy(Object value) {
        return value instanceof List ? new ArrayList<>((List<?>) value) : value;
    }

    /**
     * Lets the main looper and the background tasks run until the condition holds (at most 20 s).
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Launches SplashActivity and follows it into FragmentContainerActivity.
     */
    protected static FragmentContainerActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        launched = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup();
        FragmentContainerActivity activity = launched.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected static Fragment current(FragmentContainerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static <T extends Fragment> T waitForScreen(FragmentContainerActivity activity, Class<T> type) {
        waitUntil(() -> type.isInstance(current(activity)) && current(activity).getView() != null);
        return type.cast(current(activity));
    }

    /**
     * The newest alert dialog that is showing, or null.
     */
    protected static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    protected static String alertText() {
        AlertDialog dialog = alert();
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lets the background tasks under way finish and hand their results to the screen, e.g. before leaving
     * a screen whose callbacks need it attached.
     */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Launches the app as a returning user (walkthrough seen); with a member id, as that saved member (auto-login).
     */
    protected static FragmentContainerActivity startAsReturningUser(String memberId, String email, String password) {
        if (memberId != null) {
            returning(memberId, email, password);
        } else {
            returning();
        }
        FragmentContainerActivity activity = startApp();
        // Home's requests finish before the user taps away
        settle();
        return activity;
    }

    /**
     * A returning user (walkthrough done); with (id, username, password) also a member who logged in on an earlier run,
     * whom the splash logs in again.
     */
    protected static void returning(String... member) {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.setValue_String(app, "is_first_install", "false");
        Preferences.setValue_Boolean(app, "is_walkthrough_done", true);
        if (member.length == 3) {
            Preferences.setValue_String(app, "member_id", member[0]);
            Preferences.setValue_String(app, "username", member[1]);
            Preferences.setValue_String(app, "password", member[2]);
            Preferences.setValue_Boolean(app, "use_dummy_card", false);
            Preferences.setValue_Boolean(app, "isLoged", true);
        }
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Presses a button of the newest alert. */
    protected static void press(int button) {
        alert().getButton(button).performClick();
        idle();
    }

    /** Home once its carousel and promotions have come (a user waits for them before tapping away). */
    protected static MainFragment home(FragmentContainerActivity activity) {
        MainFragment home = waitForScreen(activity, MainFragment.class);
        waitUntil(() -> !AppConstants.carouselItemList.isEmpty());
        return home;
    }
}
