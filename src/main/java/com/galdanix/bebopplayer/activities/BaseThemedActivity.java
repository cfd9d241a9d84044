package com.galdanix.bebopplayer.activities;

import android.preference.PreferenceManager;

import com.afollestad.appthemeengine.ATEActivity;
import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.galdanix.bebopplayer.R;

/**
 * Base of the themed screens. The theme engine applies getActivityTheme() before the window is
 * made: the dark style when the "dark_theme" switch is on, the light one otherwise.
 */
public class BaseThemedActivity extends ATEActivity implements ATEActivityThemeCustomizer {

    @Override
    public int getActivityTheme() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppTheme_NoActionBar;
    }
}
