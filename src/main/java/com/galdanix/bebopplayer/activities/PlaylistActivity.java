/*
 * Lists the media store's playlists sorted by name and opens a PlayListSong screen for the tapped
 * one. One cursor loop fills two parallel lists, so index i of the names and index i of the ids
 * always describe the same playlist. The adapter shows only the names, and the click handler turns
 * the row position back into an id.
 */
package com.galdanix.bebopplayer.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.ArtistListAdapter;

import java.util.ArrayList;

/**
 * Every playlist of the media store by name. A tap opens its songs.
 */
public class PlaylistActivity extends BaseThemedActivity {

    /**
     * Both lists must keep the same length and order, because a row position taken from the name
     * list is used as an index into playlistIds.
     */
    ArrayList<String> playlistNames = new ArrayList<>();
    ArrayList<Long> playlistIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only _ID and NAME are requested, so column 0 is the id and column 1 the name. A null
        // cursor leaves both lists empty and the screen shows no rows.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlistIds.add(cursor.getLong(0));
                playlistNames.add(cursor.getString(1));
            }
            cursor.close();
        }

        ListView playlistList = (ListView) findViewById(R.id.playlist_list);
        playlistList.setAdapter(new ArtistListAdapter(getApplicationContext(), playlistNames));
        playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PlaylistActivity.this, PlayListSong.class);
                // The row position indexes playlistIds, which matches the name shown in that row
                // because both lists were filled in the same order.
                i.putExtra("ID", playlistIds.get(position));
                startActivity(i);
            }
        });
    }
}
