/*
 * Shows the songs of one album in a list, with the album art in the toolbar and colors taken from
 * that art. The album is chosen by the "TITLE", "ID" and "PATH" extras of the starting intent.
 * onCreate binds to BebopPlayerService, styles the screen from the "dark_theme" preference and
 * starts PopulateTask, which looks up the album's songs in the background and then fills the list.
 * The floating button and each list row hand the whole songs list to the player service with a
 * start index and call play. The binding made in onCreate is released in onDestroy.
 */
package com.galdanix.bebopplayer.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.AlbumSongListAdapter;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.ColorExtractor;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.util.ArrayList;

public class AlbumSongActivity extends AppCompatActivity {

    ImageView toolbarArt;
    TextView albumsTitle;
    CardView albumNameCard;
    /**
     * Song IDs found for albumID; songs is filled in this same order, so index i in both arrays
     * names the same track.
     */
    long[] songsIDOfAlbum;
    CoordinatorLayout theParent;
    long albumID;
    public ListView albumSongsList;
    /**
     * Filled by populateSongsFromAnAlbum on PopulateTask's background thread and handed whole to
     * the service on each tap; it stays empty until that task has run.
     */
    ArrayList<Song> songs = new ArrayList<>();
    ServiceConnection connection;
    Intent bebopService;

    /**
     * Replaced by the service's own instance in onServiceConnected; until that callback runs, taps
     * call into this separately constructed object.
     */
    BebopPlayerService bebopPlayerService =  new BebopPlayerService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_song);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackground(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));

        bebopService = new Intent(this, BebopPlayerService.class);

        // The connection callback has to exist before bindService receives it, so it is built
        // first.
        BindBebopPlayer();
        bindService(bebopService, connection, Context.BIND_AUTO_CREATE);

        Bundle bundle = getIntent().getExtras();

        theParent = (CoordinatorLayout) findViewById(R.id.album_song_parent);
        toolbarArt = (ImageView)findViewById(R.id.album_songs_art);
        albumsTitle = (TextView) findViewById(R.id.album_song_title);

        albumsTitle.setText(bundle.getString("TITLE"));
        albumNameCard = (CardView)findViewById(R.id.album_card_name);

        // The ID picks the songs loaded in PopulateTask; PATH is the art file, which may be null
        // or empty.
        albumID = bundle.getLong("ID");
        String artPath = bundle.getString("PATH");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is read from the default shared preferences and is false, the light look, when
        // the key has never been set.
        boolean theme = sharedPref.getBoolean("dark_theme", false);

        if (theme) {
            albumNameCard.setCardBackgroundColor(
                    getResources().getColor(R.color.artist_text_color));
            theParent.setBackgroundColor(
                    getResources().getColor(R.color.album_parent_color));
            albumsTitle.setTextColor(getResources().getColor(android.R.color.white));
        }

        else {
            theParent.setBackgroundColor(getResources().getColor(R.color.light_white));
            albumNameCard.setCardBackgroundColor(getResources().getColor(android.R.color.white));
            albumsTitle.setTextColor(getResources().getColor(android.R.color.black));
        }

        Bitmap art = null;
        // matches("") is true only for the empty string, so a null or empty path both fall back to
        // the bundled albumsalias image.
        if(artPath == null || artPath.matches("")) {
            art = BitmapFactory.decodeResource(
                    getResources(), R.drawable.albumsalias);
        } else {
            art = BitmapFactory.decodeFile(artPath);
        }
        toolbarArt.setImageBitmap(art);

        // Both the status bar color here and the button tint below are palette colors taken from
        // this same decoded bitmap.
        getWindow().setStatusBarColor(ColorExtractor.getPaletteColorDark(art));

        Log.e("BebopPlayerService", "Album ID : "+albumID);

        // Started after the views are set up; the task's progress dialog covers the screen until
        // the song lookups have finished.
        new PopulateTask(this).execute();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(
                ColorExtractor.getPaletteColor(art)));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 2 is set, then the list and start index 0 are passed to the service, and
                // only then is play called.
                BebopPlayerService.BEBOP_STATE = 2;
                bebopPlayerService.passMeAlbumSongList(songs);
                BebopPlayerService.clickAlbumPotition(0);
                bebopPlayerService.play();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Adds to songs rather than replacing it, one Song per ID in the order the album query
     * returned, logging each title as it goes.
     */
    private void populateSongsFromAnAlbum(long id) {
        songsIDOfAlbum =GeneralPurpose.getSongListForAlbum(getApplicationContext(), id);
        for (int i = 0; i < songsIDOfAlbum.length; i++) {
            songs.add(GeneralPurpose.getSongFromIDs(songsIDOfAlbum[i],
                    getApplicationContext()));
            Log.e("BebopPlayerService", "- "+songs.get(i).getTitle());
        }
        albumSongsList = (ListView)findViewById(R.id.album_songs_list);

        // The queries above run on PopulateTask's background thread; the list view is set on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumSongsList.setAdapter(new AlbumSongListAdapter(songs, getApplicationContext()));
                albumSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BebopPlayerService.BEBOP_STATE = 2;
                        bebopPlayerService.passMeAlbumSongList(songs);
                        // position is the tapped row's index, and the adapter was built from this
                        // same songs list.
                        BebopPlayerService.clickAlbumPotition(position);
                        bebopPlayerService.play();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
    }

    /**
     * Only builds the callback; the binding itself happens in onCreate.
     */
    private void BindBebopPlayer() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BebopPlayerService.MyBinder mMyBinder = (BebopPlayerService.MyBinder) service;
                bebopPlayerService = mMyBinder.getPlayerInstance();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    /**
     * Shows a progress dialog, loads the album's songs off the UI thread, and dismisses the dialog
     * once they are loaded.
     */
    private class PopulateTask extends AsyncTask<String, Void, Boolean> {

        AlbumSongActivity albumSongActivity;
        /**
         * Built when the task is constructed, with the enclosing activity as its context.
         */
        ProgressDialog progressDialog = new ProgressDialog(AlbumSongActivity.this);

        public PopulateTask(AlbumSongActivity al) {
            albumSongActivity = al;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading ..");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... v) {
            // The songs are looked up here, off the UI thread; the list view is then set through
            // runOnUiThread, posted before onPostExecute, so the dialog is dismissed after the
            // list is filled.
            populateSongsFromAnAlbum(albumID);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismissed only if it is still on screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
