/*
 * Tests of BebopPlayerService once the dashboard is up, driven mostly through its methods. They
 * cover the notification's content and actions, how next, previous and completion move through the
 * song list, an album and a folder under each BEBOP_STATE value used, and whether its two
 * MediaPlayer fields are left idle or released when done. play sets the state and all three
 * positions before calling service.play, so one call serves any list; album and folder lists must
 * be passed in before it.
 */
package com.galdanix.bebopplayer;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.galdanix.bebopplayer.activities.Bebop;
import com.galdanix.bebopplayer.activities.NowPlaying;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerServiceTest extends BebopTestCase {

    private ArrayList<Song> songs;

    @Before
    public void startTheDashboard() {
        startDashboard();
        songs = GeneralPurpose.getSongList(app);
    }

    private void tap(Notification notification, int action) {
        // The action's saved intent goes straight to onStartCommand, as sending the PendingIntent
        // would.
        Intent intent = shadowOf(notification.actions[action].actionIntent).getSavedIntent();
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    private void play(int state, int position) {
        BebopPlayerService.BEBOP_STATE = state;
        // Setting the song, album and folder positions alike lets the same helper start whichever
        // list the state selects.
        BebopPlayerService.clickPosition(position);
        BebopPlayerService.clickAlbumPotition(position);
        BebopPlayerService.clickFolderPosition(position);
        service.play();
        idle();
    }

    private String playing() {
        // A stopped service fails here, before the title is read.
        assertTrue(service.isBebopPlaying());
        return service.getCurrentSongTitle();
    }

    @Test
    public void theNotificationShowsTheSongAndItsActionsWork() {
        dashboardController.get().findViewById(R.id.play_recently_played).performClick();
        idle();
        Notification notification = notification();
        assertEquals("Autumn Walk", shadowOf(notification).getContentTitle());
        assertEquals("The Bebop Trio", shadowOf(notification).getContentText());
        assertEquals(NowPlaying.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(songs.get(0).getPath(), bebopPref().getString("recently_played", null));

        // Action 1 pauses playback and turns its icon to play, then resumes it; action 2 moves to
        // Cool Train and retitles the notification; action 0 goes back to Autumn Walk.
        tap(notification, 1);
        assertFalse(service.isBebopPlaying());
        assertEquals(R.drawable.play, notification().actions[1].getIcon().getResId());
        tap(notification(), 1);
        assertTrue(service.isBebopPlaying());
        tap(notification(), 2);
        assertEquals("Cool Train", playing());
        assertEquals("Cool Train", shadowOf(notification()).getContentTitle());
        tap(notification(), 0);
        assertEquals("Autumn Walk", playing());

        // Autumn Walk ends within 3.2 s and completion plays Cool Train, after which
        // recently_number reads 1.
        idleFor(3200);
        assertEquals("Cool Train", playing());
        assertEquals(1, bebopPref().getInt("recently_number", -1));
    }

    @Test
    public void theSongListWrapsOnlyAtItsEndAndRepeatReplays() {
        // In state 1 the last song (index 3) ends within 1.2 s and playback stops with pos back at
        // 0, so completion does not wrap the song list.
        play(1, 3);
        idleFor(1200);
        assertFalse(service.isBebopPlaying());
        assertEquals(0, BebopPlayerService.pos);

        // In state 9 So Blue plays again after it ends within 2.2 s.
        play(9, 2);
        idleFor(2200);
        assertEquals("So Blue", playing());

        // In state 6 play uses the path given to getAudioLocation, sets the state back to 1 and
        // stores the path as recently played.
        BebopPlayerService.BEBOP_STATE = 6;
        service.getAudioLocation(songs.get(1).getPath());
        service.play();
        idle();
        assertEquals("Cool Train", playing());
        assertEquals(1, BebopPlayerService.BEBOP_STATE);
        assertEquals(songs.get(1).getPath(), bebopPref().getString("recently_played", null));
    }

    @Test
    public void anAlbumStepsBothWaysWrapsBackAndStopsAtItsEnd() {
        service.passMeAlbumSongList(new ArrayList<>(songs.subList(0, 3)));
        play(2, 0);
        service.gotoNextSong();
        idle();
        assertEquals("Cool Train", playing());
        service.gotoNextSong();
        idle();
        assertEquals("So Blue", playing());
        // Album steps move only the album position, so the song list's pos stays at 0.
        assertEquals(0, BebopPlayerService.pos);
        service.gotoPrevSong();
        service.gotoPrevSong();
        idle();
        assertEquals("Autumn Walk", playing());
        // Previous from the album's first song wraps to its last, So Blue.
        service.gotoPrevSong();
        idle();
        assertEquals("So Blue", playing());
        // When the album's last song ends, playback stops instead of wrapping.
        idleFor(2200);
        assertFalse(service.isBebopPlaying());
    }

    /**
     * The folder list is passed as paths, here every song in sorted order.
     */
    private void passTheFolderOfAllSongs() {
        ArrayList<String> folder = new ArrayList<>();
        for (Song song : songs) {
            folder.add(song.getPath());
        }
        service.passMeFolderSongList(folder);
    }

    @Test
    public void nextAndPreviousWrapAroundTheSongsAnAlbumAndAFolder() {
        service.passMeAlbumSongList(new ArrayList<>(songs.subList(0, 3)));
        passTheFolderOfAllSongs();
        // Each pair is a state and the last index of its list: songs 1 with 3, album 2 with 2
        // (three songs), folder 7 with 3; from the last index, next wraps to 0, next goes to 1,
        // previous returns to 0, and previous again wraps to the last index.
        int[][] stateAndLastIndex = {{1, 3}, {2, 2}, {7, 3}};
        for (int[] list : stateAndLastIndex) {
            play(list[0], list[1]);
            int[] expected = {0, 1, 0, list[1]};
            for (int step = 0; step < expected.length; step++) {
                if (step < 2) service.gotoNextSong();
                else service.gotoPrevSong();
                idle();
                assertTrue(service.isBebopPlaying());
                assertEquals("state " + list[0] + " step " + step, songs.get(expected[step]).getPath(),
                        service.getCurrentSongPath());
            }
        }
    }

    @Test
    public void aFolderWalksItsPathsAndStopsAtItsEnd() {
        passTheFolderOfAllSongs();
        play(7, 2);
        // From index 2, next reaches index 3 and previous comes back to So Blue.
        service.gotoNextSong();
        idle();
        assertEquals(songs.get(3).getPath(), service.getCurrentSongPath());
        service.gotoPrevSong();
        idle();
        assertEquals("So Blue", playing());
        // When So Blue ends, completion moves folderPos to 3, and when that last song ends,
        // playback stops.
        idleFor(2200);
        assertEquals(3, BebopPlayerService.folderPos);
        idleFor(1200);
        assertFalse(service.isBebopPlaying());
    }

    /**
     * Reads a private MediaPlayer field of the service by name and returns its shadow state.
     */
    private ShadowMediaPlayer.State state(String player) {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(service, player)).getState();
    }

    @Test
    public void playersAreReusedOrReleasedAsTheyAreDone() {
        start(Bebop.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(songs.get(0).getPath()))));
        BebopPlayerService.BEBOP_STATE = 10;
        service.intentPlay(songs.get(0).getPath());
        MediaPlayer first = ReflectionHelpers.getField(service, "intentMediaPlayer");
        // A second intentPlay releases the first intentMediaPlayer, leaving it in END, and starts
        // a new one.
        service.intentPlay(songs.get(1).getPath());
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, state("intentMediaPlayer"));

        service.getAudioLocation(songs.get(2).getPath());
        service.play();
        // After a song started through play() finishes, mediaPlayer is left in IDLE instead of
        // being released.
        idleFor(2200);
        assertEquals(ShadowMediaPlayer.State.IDLE, state("mediaPlayer"));

        // onDestroy releases both players.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, state("mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, state("intentMediaPlayer"));
    }
}
