/*
 * Shows a given list of Song objects as rows with title and artist, with the text white or black
 * according to the dark_theme preference. There is no view holder here: getView inflates a new row
 * on every call and stores that row's two text views in the songTitle and songArtist fields.
 */
package com.galdanix.bebopplayer.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.getters.Song;

import java.util.ArrayList;

public class AlbumSongListAdapter extends BaseAdapter {

    ArrayList<Song> songArrayList = new ArrayList<>();
    Context mContext;
    /**
     * Hold the views of the row bound last; each getView call overwrites them.
     */
    TextView songTitle;
    TextView songArtist;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits by the caller show once
     * the view is refreshed.
     */
    public AlbumSongListAdapter(ArrayList<Song> array, Context context) {
        songArrayList = array;
        mContext = context;
    }

    @Override
    public int getCount() {
        return songArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return songArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is replaced even when a recycled row is passed in, so every bind pays for a
        // full inflate and view lookup.
        convertView = layoutInflater.inflate(R.layout.music_list_row, parent, false);

        songTitle = (TextView) convertView.findViewById(R.id.musicTitle);
        songArtist = (TextView) convertView.findViewById(R.id.musicArtist);

        Song theSong = songArrayList.get(position);
        Log.e("Adapter", theSong.getTitle());
        // Read per bind, so a theme change applies on the next redraw.
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("dark_theme", false);
        if (isDark) {
            songArtist.setTextColor(mContext.getResources().getColor(android.R.color.white));
            songTitle.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else {
            songArtist.setTextColor(mContext.getResources().getColor(android.R.color.black));
            songTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }
        songTitle.setText(theSong.getTitle());
        songArtist.setText(theSong.getArtist());

        return convertView;
    }

}
