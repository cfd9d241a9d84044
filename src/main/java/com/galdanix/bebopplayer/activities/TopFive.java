/*
 * One screen serves two jobs, chosen by the int extra "REQ". With a missing extra or 0, it saves
 * up to five picked songs for the top-five card. Any other value shows a name field and creates a
 * playlist instead. The song list is loaded once into songs, and the checklist shows their titles
 * in the same order, so a checked position is an index into songs. The floating button calls
 * saveTopFive or createPlaylist. Both finish the screen on success; a playlist without a name
 * keeps it open.
 */
package com.galdanix.bebopplayer.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.Constants;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;

import java.util.ArrayList;

/**
 * Picks songs. "REQ" 0 (the top-five card) saves up to five of them as top1..top5 in "bebopPref";
 * "REQ" 1 (the instant playlist creator) makes a playlist of them under the name given.
 */
public class TopFive extends BaseThemedActivity {

    /**
     * Also the default used when the intent carries no "REQ" extra.
     */
    static final int TOP_FIVE = 0;
    static final int MAX_TOP = 5;

    int req;
    ListView pickList;
    EditText playlistName;
    /**
     * Kept in the same order as the checklist titles; pickedSongs relies on this to map checked
     * positions back to songs.
     */
    ArrayList<Song> songs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_five);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        req = getIntent().getIntExtra("REQ", TOP_FIVE);
        getSupportActionBar().setTitle(req == TOP_FIVE ? R.string.top_five_title : R.string.instant_playlist_title);
        playlistName = (EditText) findViewById(R.id.top_five_playlist_name);
        // GONE rather than INVISIBLE, so the hidden name field takes no space in top-five mode.
        playlistName.setVisibility(req == TOP_FIVE ? View.GONE : View.VISIBLE);

        songs = GeneralPurpose.getSongList(getApplicationContext());
        ArrayList<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        pickList = (ListView) findViewById(R.id.top_five_pick_list);
        // Multiple choice mode keeps the checked state inside the ListView. getCheckedItemCount
        // and getCheckedItemPositions read it back.
        pickList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        pickList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        pickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The top five takes five songs at most; a sixth pick is undone.
                if (req == TOP_FIVE && pickList.getCheckedItemCount() > MAX_TOP) {
                    // The tapped row is already toggled when onItemClick runs, so the count
                    // includes it. For example, with five rows checked, a sixth tap gives 6 > 5,
                    // and that row is unchecked again.
                    pickList.setItemChecked(position, false);
                    Toast.makeText(getApplicationContext(), R.string.top_five_full, Toast.LENGTH_SHORT).show();
                }
            }
        });

        FloatingActionButton done = (FloatingActionButton) findViewById(R.id.fab);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (req == TOP_FIVE) {
                    saveTopFive();
                } else {
                    createPlaylist();
                }
            }
        });
    }

    private ArrayList<Song> pickedSongs() {
        ArrayList<Song> picked = new ArrayList<>();
        // The array can also hold positions that were toggled back off, stored as false. Each
        // index is therefore tested with get, which also gives false for positions never touched.
        SparseBooleanArray checked = pickList.getCheckedItemPositions();
        for (int i = 0; i < songs.size(); i++) {
            if (checked.get(i)) {
                picked.add(songs.get(i));
            }
        }
        return picked;
    }

    /** Replaces top1..top5 with the picked songs' paths, in list order and without gaps. */
    private void saveTopFive() {
        SharedPreferences.Editor editor = getSharedPreferences(Constants.BEBOP_PREF, MODE_PRIVATE).edit();
        for (int i = 1; i <= MAX_TOP; i++) {
            // All five keys are removed first so that a shorter pick leaves nothing stale. For
            // example, three picks after five earlier ones write top1..top3, and top4 and top5
            // stay removed. The later putString calls in the same editor win over these removals.
            editor.remove("top" + i);
        }
        ArrayList<Song> picked = pickedSongs();
        for (int i = 0; i < picked.size(); i++) {
            editor.putString("top" + (i + 1), picked.get(i).getPath());
        }
        editor.apply();
        Dashboard.shouldRefreshTopFiveOnResume = true;
        finish();
    }

    private void createPlaylist() {
        // The name is trimmed, so blank input becomes empty and createPlaylist returns -1 without
        // inserting. A failed insert also gives -1, and in both cases the screen stays open with a
        // toast.
        long playlistId = GeneralPurpose.createPlaylist(getApplicationContext(), playlistName.getText().toString().trim());
        if (playlistId < 0) {
            Toast.makeText(getApplicationContext(), R.string.playlist_needs_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // With nothing picked, the named playlist is still created and simply has no members.
        ArrayList<Song> picked = pickedSongs();
        long[] ids = new long[picked.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = picked.get(i).getId();
        }
        GeneralPurpose.addToPlaylist(getApplicationContext(), ids, playlistId);
        finish();
    }
}
