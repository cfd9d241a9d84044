/*
 * Lists the songs of the favourites playlist and starts playback from a tapped row. The playlist
 * ID is read from "fav_id" in the "bebopPref" preferences. onCreate binds to BebopPlayerService,
 * then loads the songs on the UI thread and sets the list adapter. A tap sets BEBOP_STATE to 5 and
 * passes the start position and the whole list before calling play. The theme is picked from the
 * "dark_theme" preference.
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.MusicListAdapter;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.util.ArrayList;

public class Favorites extends BaseThemedActivity implements ATEActivityThemeCustomizer {

    ListView favoriteList;
    SharedPreferences sharedPreferences;
    long mFavouritesID;
    /**
     * Static, so every instance shares it; each connection replaces it with the service's own
     * instance.
     */
    static BebopPlayerService bebopPlayerService =  new BebopPlayerService();
    ArrayList<Song> favSongLlist = new ArrayList<>();
    long[] songIds;

    Intent bebopService;
    ServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        bebopService = new Intent(this, BebopPlayerService.class);
        BindBebopPlayer();
        bindService(bebopService, connection, Context.BIND_AUTO_CREATE);

        sharedPreferences = getSharedPreferences("bebopPref", MODE_PRIVATE);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        favoriteList = (ListView)findViewById(R.id.favorites_list_view);

        // 0 when no favourites playlist ID has been stored.
        mFavouritesID = sharedPreferences.getLong("fav_id", 0l);

        populateFavArray();
        populateFavoriteListView();
    }

    /**
     * One Song is looked up per playlist ID and added in playlist order, so row positions match
     * indexes in favSongLlist.
     */
    private void populateFavArray() {
        songIds = GeneralPurpose.getSongListForPlaylist
                (getApplicationContext(), mFavouritesID);
        for (int i=0; i< songIds.length; i++) {
            favSongLlist.add(GeneralPurpose.
                    getSongFromIDs(songIds[i], getApplicationContext()));
        }
    }

    private void populateFavoriteListView() {
        favoriteList.setAdapter(new MusicListAdapter(favSongLlist, getApplicationContext()));
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the position is set before the list; both come before play.
                BebopPlayerService.BEBOP_STATE = 5;
                BebopPlayerService.clickFavPosition(position);
                bebopPlayerService.passMeFavSongList(favSongLlist);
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
        unbindService(connection);
    }

    @Override
    public int getActivityTheme() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppTheme_NoActionBar;
    }
}
