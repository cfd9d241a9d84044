/*
 * Exercises the playlist screens from seeded data through to playback and pinning. Each test
 * writes songs into playlists through GeneralPurpose, opens a screen from the drawer and clicks
 * rows or the fab. It runs the looper with idle() before asserting on the service, because
 * playback is started by posted work. The second test opens PlayListSong from the picker, then
 * toggles its pin menu item twice to check both the add and remove paths in PlaylistPinDatabase.
 */
package com.galdanix.bebopplayer;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.Favorites;
import com.galdanix.bebopplayer.activities.PlayListSong;
import com.galdanix.bebopplayer.activities.PlaylistActivity;
import com.galdanix.bebopplayer.database.PlaylistPinDatabase;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistsTest extends BebopTestCase {

    @Test
    public void favoritesListsThePlaylistAndPlaysFromIt() {
        Dashboard dashboard = startDashboard();
        ArrayList<Song> songs = GeneralPurpose.getSongList(app);
        // Only library index 2 goes into the playlist whose id is stored under fav_id, so
        // Favorites must show exactly one row, and the assert below requires that song to be So
        // Blue.
        GeneralPurpose.addToPlaylist(app, new long[]{songs.get(2).getId()}, bebopPref().getLong("fav_id", -1));

        Favorites favorites = openFromDrawer(dashboard, R.id.navigation_item_favorite, Favorites.class);
        ListView list = (ListView) favorites.findViewById(R.id.favorites_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("So Blue", rowText(list, 0, R.id.musicTitle));
        // The position is all the list needs; no row view is passed.
        list.performItemClick(null, 0, 0);
        idle();
        // The expected static state differs by entry point: 5 when playing from Favorites, 4 from
        // a playlist fab and 2 from an album fab.
        assertEquals(5, BebopPlayerService.BEBOP_STATE);
        assertTrue(service.isBebopPlaying());
        assertEquals("So Blue", service.getCurrentSongTitle());
    }

    @Test
    public void playlistsOpenPlayAndPinToTheDashboard() {
        ArrayList<Song> songs = GeneralPurpose.getSongList(app);
        // The playlist is made before the dashboard starts, and the picker must list it above the
        // Favorites row.
        long evening = GeneralPurpose.createPlaylist(app, "Evening");
        // The order is kept: the fab plays So Blue (index 2) first, and row 1 then plays Autumn
        // Walk (index 0).
        GeneralPurpose.addToPlaylist(app, new long[]{songs.get(2).getId(), songs.get(0).getId()}, evening);
        Dashboard dashboard = startDashboard();

        PlaylistActivity playlists = openFromDrawer(dashboard, R.id.navigation_item_playlist, PlaylistActivity.class);
        ListView names = (ListView) playlists.findViewById(R.id.playlist_list);
        assertEquals("Evening", rowText(names, 0, R.id.artist_name_row));
        assertEquals("Favorites", rowText(names, 1, R.id.artist_name_row));
        names.performItemClick(null, 0, 0);
        // Returns the activity that the row click started, so the rest of the test drives the song
        // list of Evening.
        PlayListSong playlist = next(playlists, PlayListSong.class);

        ListView list = (ListView) playlist.findViewById(R.id.play_list_songs);
        assertEquals(2, list.getAdapter().getCount());
        playlist.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(4, BebopPlayerService.BEBOP_STATE);
        assertEquals("So Blue", service.getCurrentSongTitle());
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("Autumn Walk", service.getCurrentSongTitle());

        // The first click pins the playlist; isPresent takes an int, so the long id is narrowed.
        shadowOf(playlist).clickMenuItem(R.id.action_pin);
        assertTrue(new PlaylistPinDatabase(app).isPresent((int) evening));
        // The pin grid is read only after returning, so the dashboard has rebuilt it with the new
        // pin.
        returnToDashboard();
        GridView grid = (GridView) dashboard.findViewById(R.id.playlist_pin_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Evening", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.playlist_pin_name)).getText().toString());

        // A second click on the same item removes the pin rather than adding a duplicate.
        shadowOf(playlist).clickMenuItem(R.id.action_pin);
        assertFalse(new PlaylistPinDatabase(app).isPresent((int) evening));
    }
}
