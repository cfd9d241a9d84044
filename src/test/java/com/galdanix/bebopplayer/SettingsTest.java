/*
 * Checks that the Settings switches restyle the app. A helper opens Settings from the dashboard
 * menu, clicks preference rows by position and goes back. The test then compares card colours, the
 * red channel of a title, the colorPrimary of a newly started Favorites screen and the priority of
 * the playback notification. Switching row 0 a second time checks that the light look returns.
 */
package com.galdanix.bebopplayer;

import android.app.Notification;
import android.graphics.Color;
import android.preference.PreferenceFragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.Favorites;
import com.galdanix.bebopplayer.activities.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends BebopTestCase {

    /** Opens Settings from the Dashboard's menu, taps the given switches and goes back. */
    private Dashboard switchInSettings(int... rows) {
        // The dashboard is fetched from the controller rather than passed in, so a second call
        // works on whatever instance is current.
        Dashboard dashboard = dashboardController.get();
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        SettingsActivity settingsScreen = next(dashboard, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settingsScreen.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView switches = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Five rows are required so that the positions passed in keep pointing at the same
        // switches.
        assertEquals(5, switches.getAdapter().getCount());
        for (int row : rows) {
            // A real row view from the adapter is passed, with the position also used as the id.
            switches.performItemClick(switches.getAdapter().getView(row, null, switches), row, row);
        }
        returnToDashboard();
        // The controller is asked again after going back instead of reusing the first reference,
        // so callers get the instance it holds now.
        return dashboardController.get();
    }

    private static int cardColour(Dashboard dashboard, int card) {
        return ((CardView) dashboard.findViewById(card)).getCardBackgroundColor().getDefaultColor();
    }

    private static int titleRed(Dashboard dashboard) {
        // Only the red channel is compared with 0x80 below, as a coarse test of light against dark
        // text.
        return Color.red(((TextView) dashboard.findViewById(R.id.recently_played_title)).getCurrentTextColor());
    }

    @Test
    public void theSwitchesThemeTheScreensAndShapeTheDashboard() {
        startDashboard();
        // By the asserts that follow, rows 0, 1 and 4 turn on dark_theme, shuffle_card and
        // dark_ux.
        Dashboard dashboard = switchInSettings(0, 1, 4);
        assertTrue(settings().getBoolean("dark_theme", false));
        assertTrue(settings().getBoolean("shuffle_card", false));
        assertTrue(settings().getBoolean("dark_ux", false));

        int dark = app.getResources().getColor(R.color.artist_text_color);
        assertEquals(dark, cardColour(dashboard, R.id.recently_played_dash));
        assertEquals(dark, cardColour(dashboard, R.id.shuff_dash));
        assertTrue(titleRed(dashboard) > 0x80);

        Favorites favorites = start(Favorites.class, new android.content.Intent(app, Favorites.class));
        TypedValue primary = new TypedValue();
        // resolveRefs is true, so data holds the final colour rather than a resource reference.
        favorites.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(dark, primary.data);

        dashboard.findViewById(R.id.play_recently_played).performClick();
        idle();
        // With these settings on, playback posts a high-priority notification.
        assertEquals(Notification.PRIORITY_HIGH, notification().priority);

        // Clicking row 0 again turns the dark theme off, so cards go back to white and the title
        // turns dark.
        dashboard = switchInSettings(0);
        assertEquals(Color.WHITE, cardColour(dashboard, R.id.recently_played_dash));
        assertTrue(titleRed(dashboard) < 0x80);
    }
}
