/*
 * Covers the All Songs screen opened from the drawer before each test. Its song list, album list
 * and search field share one filter. The tests play a row and check the bar title, open the
 * long-press dialog and queue a song, then filter songs and albums. An album row starts
 * AlbumSongActivity with TITLE and ID extras; the test pauses Songs, builds that activity from the
 * same intent and plays from its fab and its rows.
 */
package com.galdanix.bebopplayer;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.AlbumSongActivity;
import com.galdanix.bebopplayer.activities.Songs;
import com.galdanix.bebopplayer.getters.Albums;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongsTest extends BebopTestCase {

    /**
     * Set by openAllSongs before every test, so each test starts on a fresh Songs screen.
     */
    private Songs songs;

    @Before
    public void openAllSongs() {
        songs = openFromDrawer(startDashboard(), R.id.navigation_item_all_songs, Songs.class);
    }

    @Test
    public void allSongsListsPlaysSearchesAndQueues() {
        ListView list = (ListView) songs.findViewById(R.id.music_list);
        // The library holds four songs, listed in the order of TITLES.
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], rowText(list, i, R.id.musicTitle));
        }

        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(service.isBebopPlaying());
        assertEquals("Cool Train", service.getCurrentSongTitle());
        assertEquals("Cool Train", ((TextView) songs.findViewById(R.id.songs_bar_title)).getText().toString());

        // The listener is called directly because a long press cannot be triggered with
        // performItemClick.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bebop Assist", shadowOf(dialog).getTitle().toString());
        // The first dialog entry puts the song in the queue, which sets queue_state.
        dialog.getListView().performItemClick(null, 0, 0);
        assertTrue(bebopPref().getBoolean("queue_state", false));

        EditText search = (EditText) songs.findViewById(R.id.songs_search);
        // The upper-case "BLUE" still matches "So Blue", so matching ignores case; clearing the
        // text restores all four rows.
        search.setText("BLUE");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("So Blue", rowText(list, 0, R.id.musicTitle));
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void albumsFilterAndPlayTheirSongs() {
        ListView albums = (ListView) songs.findViewById(R.id.album_list);
        assertEquals(3, albums.getAdapter().getCount());
        EditText search = (EditText) songs.findViewById(R.id.songs_search);
        search.setText("rail");
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Rail Songs", rowText(albums, 0, R.id.albums_title));
        search.setText("night");
        // The "night" filter leaves no songs but keeps the Night Sessions album, which the loop
        // below finds.
        assertEquals(0, ((ListView) songs.findViewById(R.id.music_list)).getAdapter().getCount());

        int night = 0;
        // If no album has this title, getItem runs past the end and throws, failing the test.
        while (!((Albums) albums.getAdapter().getItem(night)).getAlbumTitle().equals("Night Sessions")) {
            night++;
        }
        albums.performItemClick(null, night, night);
        android.content.Intent open = shadowOf(songs).getNextStartedActivity();
        assertEquals("Night Sessions", open.getStringExtra("TITLE"));
        assertEquals(((Albums) albums.getAdapter().getItem(night)).getAlbumID(), open.getLongExtra("ID", -1));
        // Album clicks send no PATH extra.
        assertNull(open.getStringExtra("PATH"));
        // Pauses Songs by hand, as a covering screen would, before the album activity is built.
        new Instrumentation().callActivityOnPause(songs);

        AlbumSongActivity album = start(AlbumSongActivity.class, open);
        ListView albumSongs = (ListView) album.findViewById(R.id.album_songs_list);
        assertEquals(2, albumSongs.getAdapter().getCount());
        assertEquals("So Blue", rowText(albumSongs, 1, R.id.musicTitle));

        // The fab starts the album from Autumn Walk, at row 0.
        album.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(2, BebopPlayerService.BEBOP_STATE);
        assertEquals("Autumn Walk", service.getCurrentSongTitle());
        albumSongs.performItemClick(null, 1, 1);
        idle();
        assertTrue(service.isBebopPlaying());
        // The notification title follows the song chosen from row 1.
        assertEquals("So Blue", shadowOf(notification()).getContentTitle());
    }
}
