/*
 * Hosts a preference fragment built from R.xml.preferences that fills the window's whole content
 * area.
 */
package com.galdanix.bebopplayer.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.galdanix.bebopplayer.R;

/**
 * The switches of the default preferences: dark theme, the three Dashboard cards and heads-up
 * notifications.
 */
public class SettingsActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace removes any fragment already in the content area, so recreating the activity
        // does not stack a second copy.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The switches save to the default shared preferences, which is where
            // BaseThemedActivity reads "dark_theme".
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
