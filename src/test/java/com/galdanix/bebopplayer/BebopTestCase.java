/*
 * Base for the Robolectric tests. Before each test it resets the player service's static state,
 * makes AsyncTask work run inline, boots Device on the music folder and keeps its player service;
 * after each test it stops the default AsyncServer. The helpers drive the main looper, reach the
 * two preference stores, start activities through Robolectric, follow the intent an activity
 * started, and read the notification and list rows that subclasses assert on. startDashboard must
 * run before returnToDashboard, since only it sets dashboardController.
 */
package com.galdanix.bebopplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.services.BebopPlayerService;
import com.galdanix.bebopplayer.stubs.Device;
import com.koushikdutta.async.AsyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in device booted with the songs of stubs/music; the app's shared player state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BebopTestCase {

    /** Titles of stubs/music in the order the app sorts them. */
    protected static final String[] TITLES = {"Autumn Walk", "Cool Train", "So Blue", "untagged_take"};

    /**
     * The Robolectric application, fetched again in every bootDevice.
     */
    protected Context app;
    /**
     * The player service that Device holds after booting; tests call its methods directly.
     */
    protected BebopPlayerService service;
    /**
     * Set only by startDashboard and null until then, so returnToDashboard needs startDashboard
     * first.
     */
    protected ActivityController<Dashboard> dashboardController;

    @Before
    public void bootDevice() throws Exception {
        // These static fields are reset here so that no test sees the player state an earlier test
        // left behind.
        BebopPlayerService.BEBOP_STATE = 1;
        BebopPlayerService.pos = 0;
        BebopPlayerService.audioLocation = null;
        BebopPlayerService.playerState = false;
        app = RuntimeEnvironment.getApplication();
        // Background AsyncTask work runs on the calling thread and finishes inside the call that
        // starts it; anything it posts to the main looper still needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The boot has to come first, because playerService is read from Device on the next line.
        Device.boot(Device.musicFolder());
        service = Device.playerService;
    }

    @After
    public void stopHttpServer() {
        // Stops the default AsyncServer so that a server started during one test does not stay
        // bound into the next.
        AsyncServer.getDefault().stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused main looper's clock ahead by the given milliseconds and runs the tasks due
     * in that span; tests use it to let playback advance or songs end.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The app's private "bebopPref" store, where tests set or read keys such as recently_played,
     * last_folder and fav_id.
     */
    protected SharedPreferences bebopPref() {
        return app.getSharedPreferences("bebopPref", Context.MODE_PRIVATE);
    }

    /**
     * The default preference store, which holds the dashboard's card switches such as shuffle_card
     * and top_card.
     */
    protected SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, and the idle that follows runs
     * work posted during startup before the caller asserts.
     */
    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the Dashboard; dashboardController then pauses and resumes it. */
    protected Dashboard startDashboard() {
        // The controller is kept so that returnToDashboard can pause and resume this same
        // instance.
        dashboardController = Robolectric.buildActivity(Dashboard.class, new Intent(app, Dashboard.class)).setup();
        idle();
        return dashboardController.get();
    }

    protected void returnToDashboard() {
        // Runs the dashboard's onPause and onResume, as leaving and coming back would, then idles
        // for any work those post.
        dashboardController.pause().resume();
        idle();
    }

    protected Notification notification() {
        // Reads the notification posted under id 1001, the id under which the tests expect the
        // player's notification.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
    }

    /** The text of a view of a list's row, as its adapter shows it. */
    protected static String rowText(ListView list, int row, int id) {
        // Builds a fresh row view (null convertView) from the adapter, so the text comes from the
        // adapter even when the list has not laid that row out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Selects the drawer item through its menu as a tap would, then checks and starts the screen
     * the dashboard launched in response.
     */
    protected static <T extends Activity> T openFromDrawer(Dashboard dashboard, int item, Class<T> screen) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(dashboard, screen);
    }

    /** The activity that the given one started, started in its turn. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the oldest started intent not yet taken, so an earlier intent still in the queue
        // would be returned ahead of this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong target class fails the assertion; if nothing was started, the null intent fails
        // here with a NullPointerException.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }
}
