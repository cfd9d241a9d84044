/*
 * Onboarding page that supplies the shuffle icon and the first_run_dash text to FirstRunIcon's
 * layout.
 */
package com.galdanix.bebopplayer.fragments;

import com.galdanix.bebopplayer.R;

/**
 * Onboarding page: the Dashboard.
 */
public class FirstRunDashAnim extends FirstRunIcon {

    @Override
    int pageImage() {
        return R.drawable.ic_shuffle_white_24dp;
    }

    @Override
    int pageText() {
        return R.string.first_run_dash;
    }
}
