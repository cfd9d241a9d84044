/*
 * Shows the songs of one playlist and starts playback from a chosen position through the bound
 * player service. onCreate binds the service, reads the playlist id from the launching intent,
 * resolves each song id into a Song and fills the list. A row tap or the floating button hands
 * that same song list and a start position to the service and calls play. The action bar pin item
 * adds the playlist id to the pin database or removes it, and its icon tracks that membership.
 */
package com.galdanix.bebopplayer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.MusicListAdapter;
import com.galdanix.bebopplayer.database.PlaylistPinDatabase;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.util.ArrayList;

public class PlayListSong extends BaseThemedActivity implements ATEActivityThemeCustomizer{


    long mPlayListId;
    ListView songsList;
    /**
     * Raw song ids in playlist order; songsInPlaylist holds one Song per entry, at the same index.
     */
    long[] songIdFromPlayList;
    PlaylistPinDatabase playlistPinDatabase;

    ArrayList<Song> songsInPlaylist = new ArrayList<>();

    int theCount = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    /**
     * Replaced by the bound instance in onServiceConnected; until then calls go to this locally
     * constructed object.
     */
    static BebopPlayerService bebopPlayerService = new  BebopPlayerService();
    Intent bebopService;
    ServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_song);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        playlistPinDatabase = new PlaylistPinDatabase(getApplicationContext());

        sharedPreferences=getSharedPreferences("bebopPref", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();

        bebopService=new Intent(PlayListSong.this, BebopPlayerService.class);
        // Must run before bindService, because it creates the connection object that bindService
        // receives.
        BindBebopPlayer();
        bindService(bebopService, connection, Context.BIND_AUTO_CREATE);

        // The launching intent must carry extras; a missing "ID" key gives 0 from getLong.
        mPlayListId =  getIntent().getExtras().getLong("ID");

        songsList = (ListView) findViewById(R.id.play_list_songs);

        getSongsListFromPlayListId();
        populateSongsList();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //play the first song in the list
                BebopPlayerService.BEBOP_STATE = 4;
                // Position 0 starts playback from the first song, matching a tap on the top row.
                BebopPlayerService.clickPlayListPosition(0);
                bebopPlayerService.passMePlayListSongList(songsInPlaylist);
                bebopPlayerService.play();

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_play_list_song, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem pinItem = menu.findItem(R.id.action_pin);
        // Only the pinned icon is set here, so an unpinned playlist keeps the icon from the
        // inflated menu.
        if (playlistPinDatabase.isPresent((int)mPlayListId)) {
            pinItem.setIcon(R.drawable.ic_pin_white_24dp);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings consumes the click and does nothing else.
            return true;
        }

        if (id == R.id.action_pin){

            // The pin toggles: a present id is deleted, an absent one is added, and the icon is
            // switched to match the new state. The long id is narrowed to int for every pin
            // database call.
            if (playlistPinDatabase.isPresent((int)mPlayListId)){
                playlistPinDatabase.deletePlaylistId((int)mPlayListId);
                item.setIcon(R.drawable.ic_pin_off_white_24dp);
            }
            else {
                playlistPinDatabase.addPlaylist((int) mPlayListId);
                item.setIcon(R.drawable.ic_pin_white_24dp);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void getSongsListFromPlayListId() {
        songIdFromPlayList = GeneralPurpose.getSongListForPlaylist(getApplicationContext(), mPlayListId);

        // An empty id array leaves the list empty. Songs are appended to the field, so this runs
        // once, from onCreate; a second call would add duplicates.
        for (long songId : songIdFromPlayList) {
            songsInPlaylist.add(GeneralPurpose.getSongFromIDs(songId, getApplicationContext()));
        }
    }

    private void populateSongsList(){

        // The adapter and the click handler share the same list, so a row position indexes
        // songsInPlaylist directly: tapping the third row passes position 2.
        songsList.setAdapter(new MusicListAdapter(songsInPlaylist, getApplicationContext()));

        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BebopPlayerService.BEBOP_STATE = 4;
                BebopPlayerService.clickPlayListPosition(position);
                bebopPlayerService.passMePlayListSongList(songsInPlaylist);
                bebopPlayerService.play();

            }
        });
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate with the same connection object.
        unbindService( connection);
    }

    @Override
    public int getActivityTheme() {
        // Return the theme to be applied.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppTheme_NoActionBar;
    }
}
