/*
 * Shows rows of song titles and artists for an array of string keys. Each key is passed as a path
 * to BebopRetriever.getSongInstanceFromPath along with a song list fetched once in the
 * constructor. getCount and getItem read the array directly, getView reuses rows through a
 * TopListHolder kept in the view tag, and text colour follows the dark_theme preference, read on
 * each bind.
 */
package com.galdanix.bebopplayer.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.bebopplayer.helpers.BebopRetriever;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;

import java.util.ArrayList;

public class TopFiveLiatAdapters extends BaseAdapter {

    String[] topFiveArray;
    Context mContext;
    ArrayList<Song> allSongs;

    public TopFiveLiatAdapters(String[] array, Context context) {
        this.topFiveArray = array;
        this.mContext = context;
        // Loaded once here and reused for every row's lookup; it is not refreshed later.
        allSongs = GeneralPurpose.getSongList(mContext);
    }

    @Override
    public int getCount() {
        return topFiveArray.length;
    }

    @Override
    public Object getItem(int position) {
        return topFiveArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View engryView = convertView;
        // Replaced by the tag's holder when a row is recycled.
        TopListHolder tlHoler = new TopListHolder();


        if(engryView == null){

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            engryView = inflater.inflate(R.layout.music_list_row, parent, false);

            tlHoler.songTitle = (TextView) engryView.findViewById(R.id.musicTitle);
            tlHoler.songArtist = (TextView) engryView.findViewById(R.id.musicArtist);
            engryView.setTag(tlHoler);

        }else{
            tlHoler = (TopListHolder) engryView.getTag();
        }

        boolean isDark = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("dark_theme", false);
        if (isDark) {
            tlHoler.songTitle.setTextColor(mContext.getResources().getColor(android.R.color.white));
            tlHoler.songArtist.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else  {
            tlHoler.songTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
            tlHoler.songArtist.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }

        // The same key and song list go to getSongInstanceFromPath twice, once for the title and
        // once for the artist.
        if (topFiveArray != null) {
            String playKey = topFiveArray[position];
            tlHoler.songTitle.setText(BebopRetriever.getSongInstanceFromPath(allSongs, playKey).getTitle());
            tlHoler.songArtist.setText(BebopRetriever.getSongInstanceFromPath(allSongs, playKey).getArtist());
        }
        return engryView;
    }

    /**
     * Holds a row's two text views, found once when the row is inflated.
     */
    private class TopListHolder{
        TextView songTitle;
        TextView songArtist;
    }
}
