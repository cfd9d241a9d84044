/*
 * Tests the TopFive picker in both of its roles. Reached from the top-five card, it saves picked
 * song paths into the top1, top2... keys, and the dashboard card then lists and plays them.
 * Reached from the playlist card, it creates a playlist named in its text field. Picks are list
 * positions clicked in order. One test reboots the device with copied songs to check that a sixth
 * pick is refused.
 */
package com.galdanix.bebopplayer;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.TopFive;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.stubs.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TopFiveTest extends BebopTestCase {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void pick(TopFive topFive, int... rows) {
        ListView list = (ListView) topFive.findViewById(R.id.top_five_pick_list);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
    }

    /**
     * A card tap must come before its fab tap, and the activity this starts is returned.
     */
    private TopFive openFromCard(Dashboard dashboard, int card, int fab) {
        dashboard.findViewById(card).performClick();
        dashboard.findViewById(fab).performClick();
        return next(dashboard, TopFive.class);
    }

    @Test
    public void pickedTopFiveShowsOnTheCardAndATapPlaysIt() {
        // The card setting is written before the dashboard starts, so the card exists when it is
        // tapped.
        settings().edit().putBoolean("top_card", true).commit();
        Dashboard dashboard = startDashboard();
        TopFive topFive = openFromCard(dashboard, R.id.top5_dash, R.id.fab_create);
        // Picks 0, 2 and 3 are saved in that order: top1 is song 0 and top2 is song 2.
        pick(topFive, 0, 2, 3);
        topFive.findViewById(R.id.fab).performClick();
        assertTrue(topFive.isFinishing());
        ArrayList<Song> songs = GeneralPurpose.getSongList(app);
        assertEquals(songs.get(0).getPath(), bebopPref().getString("top1", null));
        assertEquals(songs.get(2).getPath(), bebopPref().getString("top2", null));
        // Saving sets this static flag, so the dashboard reloads the card on resume.
        assertTrue(Dashboard.shouldRefreshTopFiveOnResume);

        returnToDashboard();
        ListView top = (ListView) dashboard.findViewById(R.id.top5_list);
        assertEquals(3, top.getAdapter().getCount());
        // The child count and row heights show that the rows are laid out, not just counted by the
        // adapter.
        assertEquals(3, top.getChildCount());
        for (int row = 0; row < 3; row++) {
            assertTrue(top.getChildAt(row).getHeight() > 0);
        }
        TextView title = (TextView) top.getAdapter().getView(1, null, top).findViewById(R.id.musicTitle);
        assertEquals("So Blue", title.getText().toString());
        // Row 1 is the second pick, song 2 (So Blue), so its path must play.
        top.performItemClick(null, 1, 1);
        idle();
        assertTrue(service.isBebopPlaying());
        assertEquals(songs.get(2).getPath(), service.getCurrentSongPath());
    }

    @Test
    public void savingAgainReplacesEveryTopKey() {
        // Three old keys are seeded so the test can show that one new pick removes the extra ones
        // rather than keeping them.
        bebopPref().edit().putString("top1", "a").putString("top2", "b").putString("top3", "c").commit();
        TopFive topFive = start(TopFive.class, new android.content.Intent(app, TopFive.class).putExtra("REQ", 0));
        pick(topFive, 3);
        topFive.findViewById(R.id.fab).performClick();
        assertEquals(GeneralPurpose.getSongList(app).get(3).getPath(), bebopPref().getString("top1", null));
        assertFalse(bebopPref().contains("top2"));
        assertFalse(bebopPref().contains("top3"));
    }

    @Test
    public void aSixthPickIsUndone() throws Exception {
        File music = folder.newFolder("music");
        for (File song : Device.musicFolder().listFiles()) {
            // Two copies of each file, with a_ and b_ prefixes, make sure a sixth row exists.
            Files.copy(song.toPath(), new File(music, "a_" + song.getName()).toPath());
            Files.copy(song.toPath(), new File(music, "b_" + song.getName()).toPath());
        }
        // Booting again with the copies makes TopFive load the larger library.
        Device.boot(music);
        TopFive topFive = start(TopFive.class, new android.content.Intent(app, TopFive.class).putExtra("REQ", 0));
        pick(topFive, 0, 1, 2, 3, 4, 5);
        ListView list = (ListView) topFive.findViewById(R.id.top_five_pick_list);
        // The sixth click is undone: five rows stay checked, row 5 is clear and a toast explains
        // the limit.
        assertEquals(5, list.getCheckedItemCount());
        assertFalse(list.isItemChecked(5));
        assertEquals("Pick up to five songs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInstantPlaylistCreatorMakesANamedPlaylist() {
        settings().edit().putBoolean("playlist_card", true).commit();
        Dashboard dashboard = startDashboard();
        TopFive creator = openFromCard(dashboard, R.id.playlist_dash, R.id.fab_add);
        pick(creator, 1, 3);

        // With no name the save is refused, the screen stays open and no playlist named "" exists.
        creator.findViewById(R.id.fab).performClick();
        assertEquals("Give the playlist a name", ShadowToast.getTextOfLatestToast());
        assertFalse(creator.isFinishing());
        assertEquals(-1, GeneralPurpose.getIdForPlaylist(app, ""));

        ((EditText) creator.findViewById(R.id.top_five_playlist_name)).setText("Road Mix");
        creator.findViewById(R.id.fab).performClick();
        assertTrue(creator.isFinishing());
        ArrayList<Song> songs = GeneralPurpose.getSongList(app);
        long playlist = GeneralPurpose.getIdForPlaylist(app, "Road Mix");
        // The playlist keeps the picks in order: song 1, then song 3.
        assertArrayEquals(new long[]{songs.get(1).getId(), songs.get(3).getId()},
                GeneralPurpose.getSongListForPlaylist(app, playlist));
    }
}
