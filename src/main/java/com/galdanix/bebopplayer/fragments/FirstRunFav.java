/*
 * Onboarding page that supplies the favorite icon and the first_run_fav text to FirstRunIcon's
 * layout.
 */
package com.galdanix.bebopplayer.fragments;

import com.galdanix.bebopplayer.R;

/**
 * Onboarding page: the Favorites.
 */
public class FirstRunFav extends FirstRunIcon {

    @Override
    int pageImage() {
        return R.drawable.ic_favorite_white_24dp;
    }

    @Override
    int pageText() {
        return R.string.first_run_fav;
    }
}
