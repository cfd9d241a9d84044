/*
 * Fills a grid with one card per playlist id, showing the playlist's name shortened to fit. Every
 * getView call inflates a new card. Its background is an integer primary_color stored in one of
 * two named preference files, chosen by the dark_theme flag, and ATE.apply then runs on the
 * finished card.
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

import com.afollestad.appthemeengine.ATE;
import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.helpers.GeneralPurpose;

import java.util.ArrayList;
import java.util.List;

public class PinGridAdapter extends BaseAdapter {

    /**
     * Playlist ids shown in order; the caller's list is kept rather than copied.
     */
    List<Long> playIds = new ArrayList<>();
    Context mContext;
    /**
     * Holds the card of the row bound last; getView overwrites it on each call.
     */
    CardView cardView;

    public PinGridAdapter(List<Long> array, Context context) {
        playIds = array;
        mContext = context;
    }

    @Override
    public int getCount() {
        return playIds.size();
    }

    @Override
    public Object getItem(int position) {
        return playIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.grid_card_row, parent, false);


        TextView playlistTitle = (TextView) convertView.findViewById(R.id.playlist_pin_name);

        cardView = (CardView) convertView.findViewById(R.id.pin_card);

        // A missing primary_color reads as 0, which as an ARGB colour is fully transparent.
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("dark_theme", false);
        if (isDark) {
            cardView.setCardBackgroundColor(
                    mContext.getSharedPreferences("[[afollestad_heme-engine_dark_theme]]", Context.MODE_PRIVATE)
                            .getInt("primary_color", 0)
            );

        } else  {
            cardView.setCardBackgroundColor(
                    mContext.getSharedPreferences("[[afollestad_heme-engine_light_theme]]", Context.MODE_PRIVATE)
                            .getInt("primary_color", 0)
            );

        }

        String pinnedName = GeneralPurpose.getNameForPlaylist(mContext, playIds.get(position));
        // Names longer than nine characters are cut to eight characters plus two dots, so "Road
        // Trip Songs" becomes "Road Tri..". A name of exactly nine characters stays whole.
        if (pinnedName.length() > 9) {
            pinnedName = pinnedName.substring(0,8) + "..";
        }

        playlistTitle.setText(pinnedName);
        ATE.apply(convertView, null);
        return convertView;
    }
}
