package com.galdanix.bebopplayer.fx;

import android.media.audiofx.PresetReverb;

/**
 * A Helper class for the Preset Reverb Effect
 *
 */

public class BebopPresetReverb {
    private static PresetReverb mPresetReverb;

    /**
     * Positions 0–6 map in order to NONE, PLATE, SMALLROOM, MEDIUMROOM, LARGEROOM, MEDIUMHALL,
     * LARGEHALL. Any other position leaves the new effect on its default preset.
     */
    public static void setPresetReverb(int position, int session) {
        // The reverb of an earlier call is released before it is replaced.
        release();
        mPresetReverb = new PresetReverb(0, session);
        mPresetReverb.setEnabled(true);

        switch (position) {
            case 0:
                mPresetReverb.setPreset(PresetReverb.PRESET_NONE);
                break;
            case 1:
                mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
                break;
            case 2:
                mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                break;
            case 3:
                mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                break;
            case 4:
                mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                break;
            case 5:
                mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                break;
            case 6:
                mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                break;


        }

    }

    /**
     * This releases the enabled instance, then builds a new one for the session and disables it.
     * The field then points to this instance, so release() frees this one.
     */
    public static void disablePresetReverb(int session){
        release();
        mPresetReverb = new PresetReverb(0, session);
        mPresetReverb.setEnabled(false);
    }

    public static void release(){
        if (mPresetReverb != null)
            mPresetReverb.release();
    }



}
