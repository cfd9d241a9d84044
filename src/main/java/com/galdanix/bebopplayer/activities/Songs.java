/*
 * Builds a two-page pager, with songs on the first page and albums on the second, below one search
 * field. Each edit passes the text to two adapters. One is the songs adapter kept in the static
 * SongsFragment.musicListAdapter. The other is the album adapter that AlbumsFragment stores on
 * this activity when it creates its view. Either adapter may not exist yet, so each is
 * null-checked before filtering. barImageAndText refreshes the bottom bar from the given title and
 * from the song path saved in the shared preferences.
 */
package com.galdanix.bebopplayer.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.AlbumListAdapter;
import com.galdanix.bebopplayer.adapters.SectionsPageAdapter;
import com.galdanix.bebopplayer.fragments.SongsFragment;
import com.galdanix.bebopplayer.getters.Albums;
import com.galdanix.bebopplayer.helpers.BitmapHelper;
import com.galdanix.bebopplayer.helpers.Constants;

import java.util.ArrayList;

/**
 * All songs and the albums, as two pages, under a search field that filters both lists by title.
 * The bar at the bottom shows the song last started from here.
 */
public class Songs extends BaseThemedActivity {

    TextView barTitle;
    ImageView barArt;
    /**
     * Set only by AlbumsFragment.onCreateView, so it stays null until the album page has built its
     * view, and until then the search skips it.
     */
    AlbumListAdapter albumListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        barTitle = (TextView) findViewById(R.id.songs_bar_title);
        barArt = (ImageView) findViewById(R.id.songs_bar_art);

        SectionsPageAdapter pages = new SectionsPageAdapter(getSupportFragmentManager());
        // Pages follow the order of the addFragment calls: songs at position 0 and albums at
        // position 1.
        pages.addFragment(new SongsFragment());
        pages.addFragment(new AlbumsFragment());
        ((ViewPager) findViewById(R.id.container)).setAdapter(pages);

        ((EditText) findViewById(R.id.songs_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This adapter is a static field shared through the SongsFragment class, not this
                // activity's instance. It is null until that fragment has assigned it.
                if (SongsFragment.musicListAdapter != null) {
                    SongsFragment.musicListAdapter.filter(s.toString());
                }
                if (albumListAdapter != null) {
                    albumListAdapter.filter(s.toString());
                }
            }
        });
    }

    /**
     * The search narrows the service's own song list in place, so it is cleared when the screen is
     * left, and songs played from other lists are found in the whole list again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((EditText) findViewById(R.id.songs_search)).setText("");
    }

    /**
     * Shows the title and the art of the song last played, whose path the service keeps under
     * "recently_played".
     */
    public void barImageAndText(String title) {
        barTitle.setText(title);
        // The art comes from the stored path, not from the title argument. Title and art therefore
        // match only when the path was saved before this call.
        barArt.setImageBitmap(BitmapHelper.getAlbumArt(getApplicationContext(),
                getSharedPreferences(Constants.BEBOP_PREF, MODE_PRIVATE).getString(Constants.RECENT_AUDIO_PATH, "")));
    }

    /**
     * The album page. A tap opens the album's songs with its title, id and art path.
     */
    public static class AlbumsFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ListView albumList = (ListView) inflater.inflate(R.layout.fragment_albums, container, false);
            ArrayList<Albums> albums = new ArrayList<>();
            // Column 0 is the id, 1 the album name and 2 the art path. They are passed to Albums
            // as title, art and id. Rows come sorted by album name, and a null cursor gives an
            // empty list.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART},
                    null, null, MediaStore.Audio.Albums.ALBUM);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    albums.add(new Albums(cursor.getString(1), cursor.getString(2), cursor.getLong(0)));
                }
                cursor.close();
            }
            // The next line hands this adapter to the host activity so the search field can filter
            // it. The cast assumes the host is always Songs.
            AlbumListAdapter adapter = new AlbumListAdapter(getActivity().getApplicationContext(), albums);
            ((Songs) getActivity()).albumListAdapter = adapter;
            albumList.setAdapter(adapter);
            albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The album is taken from the adapter for the tapped row, not from the local
                    // albums list built above.
                    Albums album = (Albums) parent.getItemAtPosition(position);
                    Intent i = new Intent(getActivity(), AlbumSongActivity.class);
                    i.putExtra("TITLE", album.getAlbumTitle());
                    i.putExtra("ID", album.getAlbumID());
                    i.putExtra("PATH", album.getAlbumArt());
                    startActivity(i);
                }
            });
            return albumList;
        }
    }
}
