/*
 * Shows songs as rows with title, artist and art loaded through an ImageLoader, and supports a
 * case-insensitive title search. The constructor copies every song into arraylist. The list view
 * reads songs, which is the caller's own list, and filter and addAllToList empty it and refill it
 * from that copy. Recycled rows keep their ViewHolder in the view tag, and text colour follows the
 * dark_theme preference, read on each bind.
 */
package com.galdanix.bebopplayer.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.getters.Song;
import com.galdanix.localimageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class MusicListAdapter extends BaseAdapter {

    ArrayList<Song> songs;
    Context context;
    ImageLoader imageLoader;
    /**
     * Holds all songs as of construction; both search and reset draw from it.
     */
    private ArrayList<Song> arraylist;

    public MusicListAdapter (ArrayList<Song> arraySong, Context c){
        songs=arraySong;
        context = c;
        imageLoader = new ImageLoader(context);
        arraylist = new ArrayList<Song>();
        arraylist.addAll(songs);
    }


    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row can be clicked or selected.
     */
    @Override
    public boolean isEnabled(int arg0) {
        return true;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        View row = v;
        ViewHolder holder = new ViewHolder();

        if(row == null){

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.music_list_row,parent,false);

            holder.musicTitle = (TextView) row.findViewById(R.id.musicTitle);
            holder.musicArtist = (TextView) row.findViewById(R.id.musicArtist);
            holder.musicArt = (ImageView) row.findViewById(R.id.musicArt);
            row.setTag(holder);

        }else{
            holder = (ViewHolder) row.getTag();
            holder.position = position;
        }

        Song currentSong = songs.get(position);
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false);
        if (isDark) {
            holder.musicTitle.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.musicArtist.setTextColor(context.getResources().getColor(android.R.color.white));
        } else  {
            holder.musicTitle.setTextColor(context.getResources().getColor(android.R.color.black));
            holder.musicArtist.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        // A null entry leaves the row's earlier text and image unchanged.
        if (currentSong != null) {
            holder.musicTitle.setText(currentSong.getTitle());
            holder.musicArtist.setText(currentSong.getArtist());
            imageLoader.DisplayImage(currentSong.getPath(), holder.musicArt, R.drawable.bebopicongplus);
        }
        return row;
    }

    /**
     * Refills songs from the copy without calling notifyDataSetChanged, so the caller must notify
     * the adapter before the list shows the change.
     */
    public void addAllToList() {
        songs.clear();
        songs.addAll(arraylist);
    }

    /**
     * Search by title. For the query "LOVE", both sides are lower-cased with the default locale,
     * so "Lovely Day" and "Glove" are kept. An empty query brings back all songs, and a null query
     * throws NullPointerException.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        songs.clear();
        if (charText.length() == 0) {
            songs.addAll(arraylist);
        } else {
            for (Song ws : arraylist) {
                if (ws.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    songs.add(ws);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated, plus a position set when the
     * row is reused.
     */
    public class ViewHolder{
        int position;
        TextView musicTitle;
        TextView musicArtist;
        ImageView musicArt;
    }

}
