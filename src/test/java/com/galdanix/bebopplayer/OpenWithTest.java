/*
 * Tests of Bebop as the target of an audio/mpeg view intent from another app. open checks that the
 * intent resolves to Bebop and starts it. The tests check the card's title and artist, that
 * playback moves the seekbar and a pause holds it, and that a file or id that cannot be played
 * makes the activity finish.
 */
package com.galdanix.bebopplayer;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Bebop;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OpenWithTest extends BebopTestCase {

    private Bebop open(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
        // Resolving through the package manager also checks that Bebop's intent filter accepts
        // this uri and type.
        assertEquals(Bebop.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return start(Bebop.class, view);
    }

    private static String text(Bebop bebop, int id) {
        return ((TextView) bebop.findViewById(id)).getText().toString();
    }

    @Test
    public void aFileFromAnotherAppPlaysInTheCard() {
        Bebop bebop = open(Uri.fromFile(new File("stubs/music/so_blue.mp3").getAbsoluteFile()));
        assertEquals("So Blue", text(bebop, R.id.dialog_song_title));
        assertEquals("Harbor Quintet", text(bebop, R.id.dialog_song_artist));

        SeekBar seekBar = (SeekBar) bebop.findViewById(R.id.dialog_seekbar);
        // One second of looper time puts So Blue's seekbar between 40 and 55.
        idleFor(1000);
        int progress = seekBar.getProgress();
        assertTrue(String.valueOf(progress), progress >= 40 && progress <= 55);
        // After the play/pause button, another half second moves the seekbar by at most 5.
        bebop.findViewById(R.id.playback_play_pause).performClick();
        idleFor(500);
        assertEquals(progress, seekBar.getProgress(), 5);
    }

    @Test
    public void aMediaStoreUriPlaysToo() {
        long id = GeneralPurpose.getSongList(app).get(1).getId();
        Bebop bebop = open(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
        assertEquals("Cool Train", text(bebop, R.id.dialog_song_title));
        assertEquals("The Bebop Trio", text(bebop, R.id.dialog_song_artist));
    }

    @Test
    public void aFileThatCannotPlayClosesTheScreen() {
        // A missing file and an id not in the store both make Bebop finish.
        assertTrue(open(Uri.fromFile(new File("stubs/music/missing.mp3").getAbsoluteFile())).isFinishing());
        assertTrue(open(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 999)).isFinishing());
    }
}
