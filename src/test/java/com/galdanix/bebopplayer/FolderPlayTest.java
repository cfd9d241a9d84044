package com.galdanix.bebopplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.FolderPlay;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FolderPlayTest extends BebopTestCase {

    @Test
    public void aChosenFileListsItsFolderAndPlaysIt() {
        startDashboard();
        ActivityController<FolderPlay> folders = Robolectric.buildActivity(FolderPlay.class).setup();
        folders.get().findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(folders.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        File music = new File("stubs/music").getAbsoluteFile();
        folders.pause();
        shadowOf(folders.get()).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(music, "so_blue.mp3"))));
        folders.resume();
        idle();
        assertEquals(music.getPath(), bebopPref().getString("last_folder", null));

        ListView list = (ListView) folders.get().findViewById(R.id.folders_list_view);
        assertEquals(4, list.getAdapter().getCount());
        int row = 0;
        while (!"So Blue".equals(list.getAdapter().getItem(row))) {
            row++;
        }
        TextView shown = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.artist_name_row);
        assertEquals("So Blue", shown.getText().toString());
        list.performItemClick(null, row, row);
        idle();
        assertEquals(7, BebopPlayerService.BEBOP_STATE);
        assertTrue(service.isBebopPlaying());
        assertEquals(new File(music, "so_blue.mp3").getPath(), service.getCurrentSongPath());

        if (row > 0) {
            service.gotoPrevSong();
            assertEquals(row - 1, BebopPlayerService.folderPos);
        } else {
            service.gotoNextSong();
            assertEquals(1, BebopPlayerService.folderPos);
        }

        FolderPlay again = Robolectric.buildActivity(FolderPlay.class).setup().get();
        idle();
        assertEquals(4, ((ListView) again.findViewById(R.id.folders_list_view)).getAdapter().getCount());
    }
}
