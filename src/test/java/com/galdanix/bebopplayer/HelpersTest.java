/*
 * Tests of the helper classes against the booted music folder. They cover GeneralPurpose's time
 * and progress arithmetic and its playlist functions, FileHelper's conversion of uris to paths and
 * its folder creation, the title filters of MusicListAdapter and AlbumListAdapter, and the pin
 * list of PlaylistPinDatabase. Apart from the arithmetic, each test works on the media store and
 * storage that bootDevice set up fresh.
 */
package com.galdanix.bebopplayer;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galdanix.bebopplayer.adapters.AlbumListAdapter;
import com.galdanix.bebopplayer.adapters.MusicListAdapter;
import com.galdanix.bebopplayer.database.PlaylistPinDatabase;
import com.galdanix.bebopplayer.getters.Albums;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.FileHelper;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends BebopTestCase {

    @Test
    public void timerMaths() {
        // milliSecondsToTimer truncates to whole seconds and shows hours only from one hour up:
        // 5999 ms gives 0:05, 187000 ms is 3 min 7 s, and 3723000 ms is 1 h 2 min 3 s.
        assertEquals("0:00", GeneralPurpose.milliSecondsToTimer(0));
        assertEquals("0:05", GeneralPurpose.milliSecondsToTimer(5999));
        assertEquals("3:07", GeneralPurpose.milliSecondsToTimer(187000));
        assertEquals("1:02:03", GeneralPurpose.milliSecondsToTimer(3723000));

        // getProgressPercentage truncates, so 2999 of 3000 (99.97 percent) gives 99, and a zero
        // total gives 0 instead of a division error.
        assertEquals(50, GeneralPurpose.getProgressPercentage(1500, 3000));
        assertEquals(99, GeneralPurpose.getProgressPercentage(2999, 3000));
        assertEquals(0, GeneralPurpose.getProgressPercentage(1500, 0));

        // progressToTimer maps a percentage back to milliseconds; 30000000 × 100 is 3,000,000,000,
        // beyond int's range, so the second check shows the result stays exact for long songs.
        assertEquals(1500, GeneralPurpose.progressToTimer(50, 3000));
        assertEquals(30000000, GeneralPurpose.progressToTimer(100, 30000000));
    }

    @Test
    public void playlistHelpersKeepOrderAndMembership() {
        ArrayList<Song> songs = GeneralPurpose.getSongList(app);
        // The ids of the first three songs in sorted order: Autumn Walk, Cool Train and So Blue.
        long a = songs.get(0).getId(), b = songs.get(1).getId(), c = songs.get(2).getId();
        // A name with no playlist gives -1.
        assertEquals(-1, GeneralPurpose.getIdForPlaylist(app, "Evening"));

        long evening = GeneralPurpose.createPlaylist(app, "Evening");
        assertEquals(evening, GeneralPurpose.getIdForPlaylist(app, "Evening"));
        assertEquals("Evening", GeneralPurpose.getNameForPlaylist(app, evening));
        // Members keep the order they were added in across calls, not id or title order: c and a,
        // then b.
        GeneralPurpose.addToPlaylist(app, new long[]{c, a}, evening);
        GeneralPurpose.addToPlaylist(app, new long[]{b}, evening);
        assertArrayEquals(new long[]{c, a, b}, GeneralPurpose.getSongListForPlaylist(app, evening));
        assertTrue(GeneralPurpose.isSongPresentInPlaylist(a, app, "Evening"));
        // Membership is looked up by playlist name, and a name with no playlist gives false.
        assertFalse(GeneralPurpose.isSongPresentInPlaylist(a, app, "Morning"));

        // Removing a leaves the others in their order.
        GeneralPurpose.removeFromPlaylist(app, a, evening);
        assertArrayEquals(new long[]{c, b}, GeneralPurpose.getSongListForPlaylist(app, evening));
        assertFalse(GeneralPurpose.isSongPresentInPlaylist(a, app, "Evening"));
        assertEquals("Cool Train", GeneralPurpose.getSongFromIDs(b, app).getTitle());
    }

    @Test
    public void getPathReadsFileAndMediaStoreUrisOnly() throws Exception {
        File song = new File("stubs/music/cool_train.mp3").getAbsoluteFile();
        // A file uri gives its own path, and a media store uri gives the stored path of that song.
        assertEquals(song.getPath(), FileHelper.getPath(app, Uri.fromFile(song)));
        long id = GeneralPurpose.getSongList(app).get(1).getId();
        assertEquals(song.getPath(), FileHelper.getPath(app,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)));
        // An id that is not in the store and an http uri both give null.
        assertNull(FileHelper.getPath(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 999)));
        assertNull(FileHelper.getPath(app, Uri.parse("http://127.0.0.1/cool_train.mp3")));
    }

    @Test
    public void createFileWritesInEachBebopFolder() throws Exception {
        // The Bebop folder and its playlist and favorites subfolders are created first, so
        // createFile has its folders.
        FileHelper.createBebopFolder();
        FileHelper.createPlaylistsAndFavorites();
        String[] folders = {"Bebop", "Bebop/playlist", "Bebop/favorites"};
        for (int which = 0; which < folders.length; which++) {
            // The first argument picks the folder by index (0 is Bebop, 1 is Bebop/playlist, 2 is
            // Bebop/favorites), and the name carries a leading slash.
            FileHelper.createFile(which, "/list.json");
            assertTrue(folders[which], new File(Environment.getExternalStorageDirectory(), folders[which] + "/list.json").isFile());
        }
    }

    @Test
    public void adaptersFilterByTitleAndRestore() {
        ArrayList<Song> songs = GeneralPurpose.getSongList(app);
        MusicListAdapter music = new MusicListAdapter(songs, app);
        // The filter matches titles regardless of case, so TRAIN finds Cool Train.
        music.filter("TRAIN");
        assertEquals(1, music.getCount());
        assertEquals("Cool Train", ((Song) music.getItem(0)).getTitle());
        // The filter changes the list given to the constructor, so after a filter that matches
        // nothing, songs itself is empty.
        music.filter("jazz");
        assertEquals(0, songs.size());
        // An empty filter brings all four songs back.
        music.filter("");
        assertEquals(4, music.getCount());
        music.filter("blue");
        // addAllToList puts every song back into that list even while a filter is set.
        music.addAllToList();
        assertEquals(4, songs.size());

        // Albums built directly with null art; the album filter also ignores case.
        ArrayList<Albums> albums = new ArrayList<>(Arrays.asList(new Albums("Night Sessions", null, 1),
                new Albums("Rail Songs", null, 2)));
        AlbumListAdapter albumAdapter = new AlbumListAdapter(app, albums);
        albumAdapter.filter("SESS");
        assertEquals(1, albumAdapter.getCount());
        albumAdapter.filter("");
        assertEquals(2, albumAdapter.getCount());
    }

    @Test
    public void pinsAreKeptOnceEachInPinOrder() {
        PlaylistPinDatabase pins = new PlaylistPinDatabase(app);
        pins.addPlaylist(7);
        pins.addPlaylist(3);
        // Adding an id that is already pinned keeps a single entry, so pinning 7, 3, 7 gives [7,
        // 3] as longs in first-pin order.
        pins.addPlaylist(7);
        assertEquals(Arrays.asList(7L, 3L), pins.getAllPinnedPlaylist());
        // Deleting removes the id both from isPresent and from the list.
        pins.deletePlaylistId(7);
        assertFalse(pins.isPresent(7));
        assertTrue(pins.isPresent(3));
        assertEquals(Arrays.asList(3L), pins.getAllPinnedPlaylist());
    }
}
