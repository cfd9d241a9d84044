package com.galdanix.bebopplayer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.support.design.widget.NavigationView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.galdanix.bebopplayer.activities.Dashboard;
import com.galdanix.bebopplayer.activities.Plug;
import com.galdanix.bebopplayer.fx.BebopBassBoost;
import com.galdanix.bebopplayer.fx.BebopEqualizer;
import com.galdanix.bebopplayer.fx.BebopPresetReverb;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlugTest extends BebopTestCase {

    /** The effect that one of the app's fx helpers holds. */
    private static <T extends AudioEffect> T latest(Class<T> kind) {
        Class<?> helper = kind == BassBoost.class ? BebopBassBoost.class
                : kind == Equalizer.class ? BebopEqualizer.class : BebopPresetReverb.class;
        return kind.cast(ReflectionHelpers.getStaticField(helper, "m" + kind.getSimpleName()
                .replace("Boost", "boost")));
    }

    private Plug openPlug(Dashboard dashboard) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.navigation_item_bebop_plug, 0);
        return next(dashboard, Plug.class);
    }

    @Test
    public void theSwitchTurnsOnlyOnWhileASongPlays() {
        Plug plug = openPlug(startDashboard());
        CompoundButton plugSwitch = (CompoundButton) plug.findViewById(R.id.bebop_plug_switch);
        plugSwitch.setChecked(true);
        assertFalse(plugSwitch.isChecked());
        assertEquals("Bebop Player is not playing any song", ShadowToast.getTextOfLatestToast());
        assertFalse(bebopPref().getBoolean("plug_state", false));
    }

    @Test
    public void devicesAndEnvironmentsApplyTheirEffects() {
        Dashboard dashboard = startDashboard();
        dashboard.findViewById(R.id.play_recently_played).performClick();
        idle();
        Plug plug = openPlug(dashboard);
        CompoundButton plugSwitch = (CompoundButton) plug.findViewById(R.id.bebop_plug_switch);

        plugSwitch.setChecked(true);
        assertTrue(bebopPref().getBoolean("plug_state", false));
        assertEquals(500, latest(BassBoost.class).getRoundedStrength());
        Equalizer equalizer = latest(Equalizer.class);
        assertEquals("Dance", equalizer.getPresetName(equalizer.getCurrentPreset()));

        plug.findViewById(R.id.earphones_plug).performClick();
        assertEquals(1, bebopPref().getInt("plugged_device", 0));
        assertEquals(300, latest(BassBoost.class).getRoundedStrength());
        equalizer = latest(Equalizer.class);
        assertEquals("Hip Hop", equalizer.getPresetName(equalizer.getCurrentPreset()));

        ExpandableListView environments = (ExpandableListView) plug.findViewById(R.id.plug_settings_list);
        environments.expandGroup(0);
        environments.performItemClick(null, 7, 0);
        assertEquals(PresetReverb.PRESET_LARGEHALL, latest(PresetReverb.class).getPreset());
        assertEquals("Player adjusted to Large Hall", ShadowToast.getTextOfLatestToast());

        Plug reopened = openPlug(dashboard);
        assertTrue(((CompoundButton) reopened.findViewById(R.id.bebop_plug_switch)).isChecked());
        assertEquals(1, ((ExpandableListView) reopened.findViewById(R.id.plug_settings_list)).getExpandableListAdapter().getGroupCount());

        plugSwitch.setChecked(false);
        assertFalse(bebopPref().getBoolean("plug_state", true));
        assertFalse(latest(BassBoost.class).getEnabled());
        assertFalse(latest(PresetReverb.class).getEnabled());
    }
}
