/*
 * Lists artist names, one String per card row, and colours the card and text by the dark_theme
 * preference on each bind. getView reuses a recycled row and finds its ArtistHolder through the
 * view tag, so findViewById runs only when a row is first inflated.
 */
package com.galdanix.bebopplayer.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;

import java.util.ArrayList;

public class ArtistListAdapter extends BaseAdapter{

    /**
     * The caller's list, kept as is. If the caller changes it, notifyDataSetChanged must be called
     * so the list view reads getCount again.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    Context mContext;

    public ArtistListAdapter(Context context, ArrayList<String> array) {
        arrayList = array;
        mContext = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View artistView = convertView;
        // This fresh holder is used only when a row is inflated; for a recycled row it is replaced
        // by the holder in the tag.
        ArtistHolder aHolder = new ArtistHolder();
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             artistView = layoutInflater.inflate(R.layout.artist_list_row, parent, false);
            aHolder.artistName = (TextView) artistView.findViewById(R.id.artist_name_row);
            aHolder.cardView = (CardView) artistView.findViewById(R.id.artist_cards);
            artistView.setTag(aHolder);
        } else {
            aHolder = (ArtistHolder) artistView.getTag();
        }

        boolean isDark = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("dark_theme", false);
        if (isDark) {
            // In dark mode the card takes the app's artist_text_color and the name turns white; in
            // light mode the card is white with black text.
            aHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.artist_text_color));
            aHolder.artistName.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else  {
            aHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            aHolder.artistName.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }

        aHolder.artistName.setText(arrayList.get(position));
        return artistView;
    }

    public class ArtistHolder {
        TextView artistName;
        CardView cardView;
    }
}
