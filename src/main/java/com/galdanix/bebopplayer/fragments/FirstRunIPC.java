/*
 * Onboarding page that supplies the pin icon and the first_run_ipc text to FirstRunIcon's layout.
 */
package com.galdanix.bebopplayer.fragments;

import com.galdanix.bebopplayer.R;

/**
 * Onboarding page: the Instant playlist creator.
 */
public class FirstRunIPC extends FirstRunIcon {

    @Override
    int pageImage() {
        return R.drawable.ic_pin_white_24dp;
    }

    @Override
    int pageText() {
        return R.string.first_run_ipc;
    }
}
