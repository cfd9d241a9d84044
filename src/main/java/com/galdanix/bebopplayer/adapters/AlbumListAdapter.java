/*
 * Binds a list of Albums objects to card rows that show a title and art, and narrows that list
 * with a case-insensitive title search. The constructor keeps two lists. albumsArrayList is read
 * by getCount, getItem and getView. arraylist is a snapshot of every album taken at construction,
 * and filter rebuilds the shown list from it. Each row's holder is stored as the view tag so a
 * recycled row skips findViewById, and colours follow the dark_theme preference, which is read on
 * every bind.
 */
package com.galdanix.bebopplayer.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.getters.Albums;
import com.galdanix.localimageloader.ImageDecoder;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumListAdapter extends BaseAdapter{

    /**
     * The list that rows are drawn from. After the constructor it is the caller's own list, so the
     * clear and add calls in filter change that list too.
     */
    ArrayList<Albums> albumsArrayList = new ArrayList<Albums>();
    /**
     * Holds all albums, copied at construction. Later changes to the caller's list do not reach
     * it.
     */
    private ArrayList<Albums> arraylist;
    Context context;
    ImageDecoder imageDecoder;

    public AlbumListAdapter(Context ctext, ArrayList<Albums> array) {
        this.context = ctext;
        this.albumsArrayList = array;
        imageDecoder = new ImageDecoder(context);
        arraylist = new ArrayList<Albums>();
        arraylist.addAll(albumsArrayList);
    }

    @Override
    public int getCount() {
        return albumsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        AlbumsViewHolder row = new AlbumsViewHolder();

        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // holder back through its tag.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.album_list_row, parent, false);

            row.albumsTitle = (TextView) convertView.findViewById(R.id.albums_title);
            row.albumsImage = (ImageView) convertView.findViewById(R.id.album_view_art);
            row.cardView = (CardView) convertView.findViewById(R.id.album_list_cards);
            convertView.setTag(row);
        }else{
            row = (AlbumsViewHolder)convertView.getTag();
        }
        Albums a = albumsArrayList.get(position);
        Log.e("Adapter", a.getAlbumID()+"");
        // Read on each bind, so a theme switch shows as soon as rows are redrawn, without building
        // a new adapter.
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false);
        if (isDark) {
            row.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.artist_text_color));
            row.albumsTitle.setTextColor(context.getResources().getColor(android.R.color.white));
        } else  {
            row.cardView.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
            row.albumsTitle.setTextColor(context.getResources().getColor(android.R.color.black));
        }

        imageDecoder.DisplayImage(a.getAlbumArt(),
                row.albumsImage, R.drawable.albumsalias);

        row.albumsTitle.setText(a.getAlbumTitle());

        return convertView;
    }

    /**
     * Lower-cases both sides with the default locale, so the query "Blue" matches the title "Kind
     * of BLUE". An empty query restores every album in snapshot order, and a null query throws
     * NullPointerException.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        albumsArrayList.clear();
        if (charText.length() == 0) {
            albumsArrayList.addAll(arraylist);
        } else {
            for (Albums ws : arraylist) {
                if (ws.getAlbumTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    albumsArrayList.add(ws);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class AlbumsViewHolder{
        TextView albumsTitle;
        ImageView albumsImage;
        CardView cardView;
    }

}
