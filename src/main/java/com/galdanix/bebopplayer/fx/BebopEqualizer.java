/*
 * Wraps one shared Equalizer on an audio session. getEqualizerPresetNames creates it and lists its
 * preset names, and setPreset and disableEqualizer then act on that same instance, so the names
 * call must come first.
 */
package com.galdanix.bebopplayer.fx;

import android.media.audiofx.Equalizer;
import android.util.Log;

import java.util.ArrayList;

/**
 * A Helper class for the Preset Equalizer Effect
 *
 */

public class BebopEqualizer {
    private static Equalizer mEqualizer;

    public static ArrayList<String> getEqualizerPresetNames(int session) {
        ArrayList <String> names = new ArrayList<>();
        // The equalizer of an earlier call is released before it is replaced.
        release();
        mEqualizer = new Equalizer(0, session);

        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            names.add(mEqualizer.getPresetName(i));

            Log.e("BebopEqualizer", "PresetNames " + mEqualizer.getPresetName(i));
        }

        return names;
    }

    public static void setPreset(String presetName) {
        mEqualizer.setEnabled(true);

        // Compares every preset name. If several match, the last one wins, and if none matches,
        // the current preset stays unchanged.
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            if (mEqualizer.getPresetName(i).equals(presetName)) {
                mEqualizer.usePreset(i);
            }
        }

        Log.e("BebopEqualizer", mEqualizer.getPresetName(mEqualizer.getCurrentPreset()));
    }

    public static void disableEqualizer(){
        mEqualizer.setEnabled(false);

    }

    public static void release(){
        if (mEqualizer != null)
            mEqualizer.release();
    }
}
