package com.galdanix.bebopplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.preference.PreferenceFragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.widget.ListView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.Favorites;
import com.galdanix.bebopplayer.activities.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends BebopTestCase {

    @Test
    public void theSwitchesThemeTheScreensAndShapeTheDashboard() {
        Dashboard dashboard = startDashboard();
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        SettingsActivity settingsScreen = next(dashboard, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settingsScreen.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView switches = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertEquals(5, switches.getAdapter().getCount());
        for (int row : new int[]{0, 1, 4}) {
            switches.performItemClick(switches.getAdapter().getView(row, null, switches), row, row);
        }
        assertTrue(settings().getBoolean("dark_theme", false));
        assertTrue(settings().getBoolean("shuffle_card", false));
        assertTrue(settings().getBoolean("dark_ux", false));

        returnToDashboard();
        int dark = app.getResources().getColor(R.color.artist_text_color);
        assertEquals(dark, ((CardView) dashboard.findViewById(R.id.shuff_dash)).getCardBackgroundColor().getDefaultColor());

        Favorites favorites = start(Favorites.class, new android.content.Intent(app, Favorites.class));
        TypedValue primary = new TypedValue();
        favorites.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(dark, primary.data);

        dashboard.findViewById(R.id.play_recently_played).performClick();
        idle();
        Notification playing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals(Notification.PRIORITY_HIGH, playing.priority);
    }
}
