/*
 * Tests of FolderPlay, which lists the songs of the folder that holds a file the user picks and
 * plays them as a folder. choose drives the pick: the activity's button must start an
 * ACTION_GET_CONTENT request, whose result arrives between a pause and a resume, as on a return
 * from another app. The tests check the saved last_folder, the list, the service state and
 * folderPos after a tap, and that later picks do not change the folder the service is playing
 * from.
 */
package com.galdanix.bebopplayer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.FolderPlay;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FolderPlayTest extends BebopTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Made absolute so its path matches the paths the app stores and the service reports.
     */
    private final File music = new File("stubs/music").getAbsoluteFile();

    /** Taps the button and answers the file request with the given uri. */
    private static void choose(ActivityController<FolderPlay> folders, Uri uri) {
        folders.get().findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(folders.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // The result is delivered while the activity is paused and it resumes afterwards, the
        // order of a real return from the chooser.
        folders.pause();
        shadowOf(folders.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        folders.resume();
        idle();
    }

    private static ListView list(FolderPlay folders) {
        return (ListView) folders.findViewById(R.id.folders_list_view);
    }

    @Test
    public void aChosenFileListsItsFolderAndPlaysIt() {
        startDashboard();
        ActivityController<FolderPlay> folders = Robolectric.buildActivity(FolderPlay.class).setup();
        choose(folders, Uri.fromFile(new File(music, "so_blue.mp3")));
        assertEquals(music.getPath(), bebopPref().getString("last_folder", null));

        ListView list = list(folders.get());
        assertEquals(4, list.getAdapter().getCount());
        int row = 0;
        // The adapter's items are titles, so the row holding So Blue is searched for instead of
        // assuming its place in the folder's order.
        while (!"So Blue".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        TextView shown = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.artist_name_row);
        assertEquals("So Blue", shown.getText().toString());
        list.performItemClick(null, row, row);
        idle();
        // Tapping a folder row leaves BEBOP_STATE at 7 and plays that file's own path.
        assertEquals(7, BebopPlayerService.BEBOP_STATE);
        assertTrue(service.isBebopPlaying());
        assertEquals(new File(music, "so_blue.mp3").getPath(), service.getCurrentSongPath());

        // Steps away from the played row in whichever direction exists: back to row - 1 when it is
        // not the first row, otherwise forward to 1, with folderPos following.
        if (row > 0) {
            service.gotoPrevSong();
            assertEquals(row - 1, BebopPlayerService.folderPos);
        } else {
            service.gotoNextSong();
            assertEquals(1, BebopPlayerService.folderPos);
        }

        // A new FolderPlay with no pick again lists the four songs of the saved folder.
        FolderPlay again = Robolectric.buildActivity(FolderPlay.class).setup().get();
        idle();
        assertEquals(4, list(again).getAdapter().getCount());
    }

    @Test
    public void laterPicksLeaveThePlayingFolderAlone() throws Exception {
        startDashboard();
        ActivityController<FolderPlay> folders = Robolectric.buildActivity(FolderPlay.class).setup();
        choose(folders, Uri.fromFile(new File(music, "so_blue.mp3")));
        list(folders.get()).performItemClick(null, 0, 0);
        idle();

        // An id that yields no path leaves last_folder and the four-song list unchanged.
        choose(folders, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 999));
        assertEquals(music.getPath(), bebopPref().getString("last_folder", null));
        assertEquals(4, list(folders.get()).getAdapter().getCount());

        File other = folder.newFolder("other");
        Files.copy(new File(music, "cool_train.mp3").toPath(), new File(other, "copy.mp3").toPath());
        choose(folders, Uri.fromFile(new File(other, "copy.mp3")));
        // A file in another folder replaces the list with that folder's single song.
        assertEquals(1, list(folders.get()).getAdapter().getCount());
        // The service's next song still comes from the music folder it was already playing.
        service.gotoNextSong();
        idle();
        assertTrue(service.isBebopPlaying());
        assertEquals(music.getPath(), new File(service.getCurrentSongPath()).getParent());
    }
}
