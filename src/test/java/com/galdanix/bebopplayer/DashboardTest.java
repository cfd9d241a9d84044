/*
 * Tests of the Dashboard screen over the booted music folder. They cover what it shows from
 * preferences and the playlist database, how it asks for storage access, which cards the settings
 * switches add and which button a tapped card reveals, where the drawer and options menu lead,
 * that its play buttons start the service, and that the HTTP server it starts answers on port
 * 5000. Each test sets preferences before the dashboard starts; a change made afterwards is
 * checked only after returnToDashboard.
 */
package com.galdanix.bebopplayer;

import android.Manifest;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.FolderPlay;
import com.galdanix.bebopplayer.activities.Favorites;
import com.galdanix.bebopplayer.activities.PlaylistActivity;
import com.galdanix.bebopplayer.activities.Plug;
import com.galdanix.bebopplayer.activities.SettingsActivity;
import com.galdanix.bebopplayer.activities.Songs;
import com.galdanix.bebopplayer.database.PlaylistPinDatabase;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends BebopTestCase {

    @Test
    public void dashboardShowsRecentSongPinnedPlaylistsAndFavorites() {
        // Stored before the dashboard starts, so the recently played card has a song to show once
        // it is up.
        bebopPref().edit().putString("recently_played", new File("stubs/music/so_blue.mp3").getAbsolutePath()).commit();
        // createPlaylist returns the new playlist's id, and pinning it gives the grid exactly one
        // entry.
        long pinned = GeneralPurpose.createPlaylist(app, "Road Trip Mix");
        new PlaylistPinDatabase(app).addPlaylist((int) pinned);

        Dashboard dashboard = startDashboard();

        assertEquals("So Blue", ((TextView) dashboard.findViewById(R.id.recently_played_title)).getText().toString());
        GridView grid = (GridView) dashboard.findViewById(R.id.playlist_pin_grid);
        View pin = grid.getAdapter().getView(0, null, grid);
        // The pin shows the first eight characters of the name and then two dots, so "Road Trip
        // Mix" becomes "Road Tri..".
        assertEquals("Road Tri..", ((TextView) pin.findViewById(R.id.playlist_pin_name)).getText().toString());
        grid.performItemClick(pin, 0, 0);
        // Tapping the pin starts a screen that carries the playlist id as the long extra "ID"; a
        // missing extra yields the default -1 and fails the check.
        assertEquals(pinned, shadowOf(dashboard).getNextStartedActivity().getLongExtra("ID", -1));

        // Starting the dashboard also creates a Favorites playlist, stores its id under fav_id,
        // and creates Bebop/playlist and Bebop/favorites on external storage.
        assertEquals(GeneralPurpose.getIdForPlaylist(app, "Favorites"), bebopPref().getLong("fav_id", -1));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Bebop/playlist").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Bebop/favorites").isDirectory());
    }

    @Test
    public void withoutStorageAccessItAsksForIt() {
        // With read access denied, the dashboard asks for read and write storage together, in that
        // order.
        shadowOf((android.app.Application) app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Dashboard dashboard = startDashboard();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(dashboard).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void cardsFollowTheSwitchesAndATapShowsTheirButton() {
        // Only the shuffle and top cards are switched on; the playlist card's switch is left at
        // its default, under which no playlist card may appear.
        settings().edit().putBoolean("shuffle_card", true).putBoolean("top_card", true).commit();
        Dashboard dashboard = startDashboard();

        assertNotNull(dashboard.findViewById(R.id.shuff_dash));
        assertNull(dashboard.findViewById(R.id.playlist_dash));
        // With these switches, container_3 must hold a single child view.
        assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.container_3)).getChildCount());
        assertNotNull(dashboard.findViewById(R.id.top5_dash));

        dashboard.findViewById(R.id.shuff_dash).performClick();
        // idleFor gives the card's reveal time on the looper clock before visibility is read; the
        // shuffle card shows fab_shuffle and leaves play_recently_played hidden.
        idleFor(1000);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.fab_shuffle).getVisibility());
        assertTrue(dashboard.findViewById(R.id.play_recently_played).getVisibility() != View.VISIBLE);

        dashboard.findViewById(R.id.top5_dash).performClick();
        // Tapping another card moves the shown button: the top card shows fab_create and hides
        // fab_shuffle again.
        idleFor(1000);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.fab_create).getVisibility());
        assertTrue(dashboard.findViewById(R.id.fab_shuffle).getVisibility() != View.VISIBLE);

        // After the switch is turned off the dashboard is paused and resumed, and the shuffle card
        // must then be gone.
        settings().edit().putBoolean("shuffle_card", false).commit();
        returnToDashboard();
        assertNull(dashboard.findViewById(R.id.shuff_dash));
    }

    @Test
    public void theDrawerAndTheMenuOpenTheScreens() {
        Dashboard dashboard = startDashboard();
        NavigationView drawer = (NavigationView) dashboard.findViewById(R.id.nav_view);
        // items and screens are paired by index: selecting items[i] must start screens[i].
        int[] items = {R.id.navigation_item_all_songs, R.id.navigation_item_folders, R.id.navigation_item_playlist,
                R.id.navigation_item_favorite, R.id.navigation_item_bebop_plug, R.id.navigation_item_settings};
        Class<?>[] screens = {Songs.class, FolderPlay.class, PlaylistActivity.class, Favorites.class, Plug.class,
                SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // Each intent is only inspected and never started, and taking them in turn checks that
            // each selection queued its own screen first.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        // The options menu's settings action leads to SettingsActivity, as the drawer item does.
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playRecentlyPlayedPlaysTheSongTheCardShows() {
        settings().edit().putBoolean("top_card", true).commit();
        // top1 is set to the third song in sorted order, So Blue, so it fills the first row of the
        // top list.
        bebopPref().edit().putString("top1", GeneralPurpose.getSongList(app).get(2).getPath()).commit();
        Dashboard dashboard = startDashboard();
        ((ListView) dashboard.findViewById(R.id.top5_list)).performItemClick(null, 0, 0);
        // Tapping that row plays So Blue, and returnToDashboard then refreshes the recently played
        // card before its play button is tapped.
        idle();
        returnToDashboard();
        dashboard.findViewById(R.id.play_recently_played).performClick();
        idle();
        // The play button plays the song the card names, and the card still shows it afterwards.
        assertTrue(service.isBebopPlaying());
        assertEquals("So Blue", service.getCurrentSongTitle());
        assertEquals("So Blue", ((TextView) dashboard.findViewById(R.id.recently_played_title)).getText().toString());
    }

    @Test
    public void theShuffleButtonPlaysARandomSongAndCompletionPicksAnother() {
        settings().edit().putBoolean("shuffle_card", true).commit();
        Dashboard dashboard = startDashboard();
        dashboard.findViewById(R.id.shuff_dash).performClick();
        // The card is tapped first to reveal the shuffle button; that button then leaves the
        // service in state 8 and playing.
        dashboard.findViewById(R.id.fab_shuffle).performClick();
        idle();
        assertEquals(8, BebopPlayerService.BEBOP_STATE);
        assertTrue(service.isBebopPlaying());
        // Idling 3.5 seconds lets the chosen song run out, so the service still playing afterwards
        // shows that completion started another song.
        idleFor(3500);
        assertTrue(service.isBebopPlaying());
    }

    @Test
    public void theHttpServerAnswersItsRoute() throws Exception {
        startDashboard();
        String reply = "";
        // The server starts asynchronously, so connections are retried up to 50 times with 100 ms
        // pauses (about five seconds, plus read timeouts) until a reply contains Hello!!!.
        for (int attempt = 0; attempt < 50 && !reply.contains("Hello!!!"); attempt++) {
            try (Socket socket = new Socket("127.0.0.1", 5000)) {
                socket.setSoTimeout(2000);
                OutputStream out = socket.getOutputStream();
                // Sends a request line with an absolute URL as its target and a Host header, then
                // the empty line that ends the headers.
                out.write("GET http://127.0.0.1 HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[1024];
                int n;
                // Reads until the body has arrived or the server closes the stream (read returns
                // -1); a stalled read ends after 2 seconds with an IOException, which the catch
                // turns into another attempt.
                while (!reply.contains("Hello!!!") && (n = in.read(buffer)) > 0) {
                    reply += new String(buffer, 0, n, StandardCharsets.US_ASCII);
                }
            } catch (java.io.IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        // The reply must run from a 200 status line to a body ending in Hello!!!; the reply itself
        // is the failure message.
        assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.endsWith("Hello!!!"));
    }
}
