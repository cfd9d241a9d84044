package com.galdanix.bebopplayer.fx;

import android.media.audiofx.BassBoost;

/**
 * A Helper class for the Bass Boost Effect
 *
 */

public class BebopBassBoost {
    /**
     * One shared effect. Each setBassboost call releases and replaces it, and disable and release
     * act on the latest one.
     */
    private static BassBoost mBassboost;

    private static final int HEADPHONE = 0;
    private static final int EARPHONE  = 1;

    /**
     * eq 0 gives strength 500 and eq 1 gives 300, on BassBoost's 0–1000 scale. Any other eq leaves
     * the new effect enabled at its default strength.
     */
    public static void setBassboost(int eq, int session) {
        release();
        mBassboost = new BassBoost(0, session);
        mBassboost.setEnabled(true);

        switch (eq) {
            case HEADPHONE:
                mBassboost.setStrength((short) 500);
                break;
            case EARPHONE:
                mBassboost.setStrength((short) 300);
                break;
        }
    }

    public static void disableBassBoost(int session){
      mBassboost.setEnabled(false);
    }

    public static void release(){
        if (mBassboost != null)
            mBassboost.release();
    }
}
