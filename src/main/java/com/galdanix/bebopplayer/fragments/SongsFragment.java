/*
 * Shows every song from GeneralPurpose.getSongList in a ListView, sorted by title, and drives
 * BebopPlayerService from it. onCreate binds to the service, and the connection swaps the locally
 * constructed instance for the bound one; onDestroy unbinds with the same connection. The list is
 * rebuilt in onActivityCreated and again in each onResume. Each rebuild hands the sorted list to
 * the service, so a clicked row position indexes the same order in both. A tap starts playback and
 * updates the host activity's bar, and a long press opens a dialog whose first item sets the queue
 * flag in shared preferences.
 */
package com.galdanix.bebopplayer.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.activities.Songs;
import com.galdanix.bebopplayer.adapters.MusicListAdapter;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import static android.content.Context.BIND_AUTO_CREATE;
import static android.content.Context.MODE_PRIVATE;
import static com.galdanix.bebopplayer.helpers.Constants.BEBOP_PREF;
import static com.galdanix.bebopplayer.helpers.Constants.QUEUE_STATE;
import static com.galdanix.bebopplayer.helpers.Constants.RECENT_AUDIO_PATH;
import static com.galdanix.bebopplayer.services.BebopPlayerService.BEBOP_STATE;

public class SongsFragment extends Fragment {

    ListView listView;
    /**
     * Each populateArray call replaces this list instead of refilling it, so the adapter built
     * afterwards in populateMusicList must read this field again.
     */
    ArrayList<Song> songs = new ArrayList<Song>();

    /**
     * Static and rebuilt on every populateMusicList call, so it refers to the adapter of the
     * latest list shown.
     */
    public static MusicListAdapter musicListAdapter;
    /**
     * Until onServiceConnected runs, calls go to this locally constructed instance; after that
     * they go to the bound service's instance.
     */
    BebopPlayerService bebopPlayerService = new BebopPlayerService();
    ServiceConnection connection;
    Intent bebopService;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    boolean listSet = false;

    /**
     * Row tapped last; onResume scrolls back to it after rebuilding the list.
     */
    int listSelection = 0;

    String[] dialogItems = {
            "Add to Queue",
            "Create Playlist",
            "Add to Favourites",
            "Add to Top 5"
    };

    public SongsFragment(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences(BEBOP_PREF, MODE_PRIVATE);
        editor            = sharedPreferences.edit();
        bebopService = new Intent(getActivity(), BebopPlayerService.class);

        // Must run before bindService, because it creates the connection object that both
        // bindService and the later unbindService use.
        BindBebopPlayer();
        getActivity().bindService(bebopService, connection, BIND_AUTO_CREATE);
    }

    /**
     * Takes the title from the service while it plays. Otherwise it looks up the path saved under
     * RECENT_AUDIO_PATH in a freshly loaded song list, and it returns an empty string when no path
     * is saved.
     */
    private String getSongTitle(){
        String title;

        if(bebopPlayerService.isBebopPlaying()){
            title = bebopPlayerService.getCurrentSongTitle();
        }else{
            String key = sharedPreferences.getString(RECENT_AUDIO_PATH, "");

            if(!key.matches("")){
                Song song = BebopRetriever.getSongInstanceFromPath(GeneralPurpose.getSongList(getActivity().getApplicationContext()), key);
                title = song.getTitle();
            }else{
                title = "";
            }
        }

        return title;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.music_list);

        // onResume follows and rebuilds the list again, so the list is built twice when the
        // fragment first appears.
        populateArray();
        populateMusicList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_songs, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        populateArray();
        populateMusicList();

        listView.setSelection(listSelection);
    }

    public void populateMusicList(){
        musicListAdapter = new MusicListAdapter(songs, getActivity().getApplicationContext());
        listView.setAdapter(musicListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the title-sorted list that populateArray passed to the
                // service.
                listSelection = position;
                BEBOP_STATE = 1;
                BebopPlayerService.clickPosition(position);

                // The cast needs the host activity to be a Songs instance, or it throws
                // ClassCastException.
                bebopPlayerService.getContextAndActivity((Songs) getActivity(), getActivity().getApplicationContext());
                bebopPlayerService.play();
                ((Songs) getActivity()).barImageAndText(getSongTitle());


                musicListAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                createListLongClickDialog(position).show();
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }

    private Dialog createListLongClickDialog(final int selectedSong){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Bebop Assist").setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which){
                    case 0:
                        // Selecting the first item, Add to Queue, stores true under QUEUE_STATE;
                        // apply writes it asynchronously.
                        editor.putBoolean(QUEUE_STATE, true);
                        editor.apply();
                    break;
                }
            }
        });

        return builder.create();
    }

    public void populateArray(){
        songs.clear();
        // The getter's result becomes the new list, so the clear above only empties the previous
        // list object.
        songs = GeneralPurpose.getSongList(getActivity().getApplicationContext());

        // String.compareTo on titles is case-sensitive and puts uppercase letters first, so
        // "Zebra" sorts before "apple".
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song song, Song t1) {
                return song.getTitle().compareTo(t1.getTitle());
            }
        });

        // Keeps the service's list in the same order as the rows, so click positions map to the
        // right song.
        bebopPlayerService.passMeSongsList(songs);
    }

    private void BindBebopPlayer(){
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BebopPlayerService.MyBinder mMyBinder = (BebopPlayerService.MyBinder) service;
                // From here on, every call on bebopPlayerService in this fragment reaches the
                // bound service's player.
                bebopPlayerService = mMyBinder.getPlayerInstance();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the connection created in onCreate and releases the binding made there.
        getActivity().unbindService(connection);
    }
}
