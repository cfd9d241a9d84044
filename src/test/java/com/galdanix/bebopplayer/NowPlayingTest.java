/*
 * One test walks the NowPlaying screen through a session. The dashboard's recently played card
 * opens it only once something is playing. The screen shows title, artist and times, and its
 * buttons toggle, seek, step, change the mode and add or remove favorites; each step is checked
 * against the service or the Favorites playlist.
 */
package com.galdanix.bebopplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.NowPlaying;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NowPlayingTest extends BebopTestCase {

    private static String text(NowPlaying screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingShowsAndControlsTheSong() {
        Dashboard dashboard = startDashboard();
        // Before anything plays, tapping the card starts no activity.
        dashboard.findViewById(R.id.recently_played_dash).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // With no recent song stored, the play button starts Autumn Walk, the first title.
        dashboard.findViewById(R.id.play_recently_played).performClick();
        idle();
        dashboard.findViewById(R.id.recently_played_dash).performClick();
        NowPlaying screen = next(dashboard, NowPlaying.class);

        assertEquals("Autumn Walk", text(screen, R.id.now_playing_title));
        assertEquals("The Bebop Trio", text(screen, R.id.now_playing_artist));
        // Total time reads 0:03, and after one second of looper time the current time reads 0:01.
        assertEquals("0:03", text(screen, R.id.tot_time));
        idleFor(1000);
        assertEquals("0:01", text(screen, R.id.curr_time));

        // The toggle pauses and then resumes the service.
        screen.findViewById(R.id.now_playing_toggle).performClick();
        assertFalse(service.isBebopPlaying());
        screen.findViewById(R.id.now_playing_toggle).performClick();
        assertTrue(service.isBebopPlaying());

        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
        // Setting 50 and ending the touch seeks to half the song's duration, within 100 ms.
        seekBar.setProgress(50);
        screen.onStopTrackingTouch(seekBar);
        assertEquals(BebopPlayerService.currentSongDuratiion / 2, service.broadcastCurrentSongPostition(), 100);

        screen.findViewById(R.id.now_playing_next).performClick();
        idle();
        assertEquals("Cool Train", text(screen, R.id.now_playing_title));
        screen.findViewById(R.id.now_playing_previous).performClick();
        idle();
        assertEquals("Autumn Walk", text(screen, R.id.now_playing_title));

        // Shuffle gives state 8; repeat gives 9, and a second repeat returns the state to 1.
        screen.findViewById(R.id.shuffle_now_playing).performClick();
        assertEquals(8, BebopPlayerService.BEBOP_STATE);
        screen.findViewById(R.id.repeat_now_playing).performClick();
        assertEquals(9, BebopPlayerService.BEBOP_STATE);
        screen.findViewById(R.id.repeat_now_playing).performClick();
        assertEquals(1, BebopPlayerService.BEBOP_STATE);

        // Favorite taps act on the current song: Autumn Walk is added, then Cool Train after next,
        // which leaves both; a second tap on Cool Train removes only Cool Train.
        long songId = GeneralPurpose.getSongList(app).get(0).getId();
        long nextId = GeneralPurpose.getSongList(app).get(1).getId();
        screen.findViewById(R.id.add_favorite).performClick();
        assertTrue(GeneralPurpose.isSongPresentInPlaylist(songId, app, "Favorites"));
        screen.findViewById(R.id.now_playing_next).performClick();
        idle();
        screen.findViewById(R.id.add_favorite).performClick();
        assertTrue(GeneralPurpose.isSongPresentInPlaylist(nextId, app, "Favorites"));
        assertTrue(GeneralPurpose.isSongPresentInPlaylist(songId, app, "Favorites"));
        screen.findViewById(R.id.add_favorite).performClick();
        assertFalse(GeneralPurpose.isSongPresentInPlaylist(nextId, app, "Favorites"));
        assertTrue(GeneralPurpose.isSongPresentInPlaylist(songId, app, "Favorites"));
    }
}
