/*
 * Drives the Plug screen, which applies bass boost, equalizer and reverb effects for the chosen
 * output device and room. Helpers read the effect objects held in static fields of the Bebop fx
 * classes by reflection, so the asserts see the very instances the app uses. A replaced effect is
 * proven released by getEnabled throwing IllegalStateException, as Android does after release().
 * The switch stays on only while the service plays, so the second test starts playback before
 * opening the screen.
 */
package com.galdanix.bebopplayer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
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
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PlugTest extends BebopTestCase {

    /**
     * Each call reads the field afresh, so after a device or environment change it can return a
     * new object.
     */
    private static BassBoost bassBoost() {
        return ReflectionHelpers.getStaticField(BebopBassBoost.class, "mBassboost");
    }

    private static String equalizerPreset() {
        Equalizer equalizer = ReflectionHelpers.getStaticField(BebopEqualizer.class, "mEqualizer");
        // Maps the current preset index to its name, for example "Dance" or "Hip Hop".
        return equalizer.getPresetName(equalizer.getCurrentPreset());
    }

    private static PresetReverb reverb() {
        return ReflectionHelpers.getStaticField(BebopPresetReverb.class, "mPresetReverb");
    }

    private static void assertReleased(AudioEffect... effects) {
        for (AudioEffect effect : effects) {
            // Android throws IllegalStateException from this call once an effect has been
            // released.
            assertThrows(IllegalStateException.class, effect::getEnabled);
        }
    }

    private Plug openPlug(Dashboard dashboard) {
        return openFromDrawer(dashboard, R.id.navigation_item_bebop_plug, Plug.class);
    }

    @Test
    public void theSwitchTurnsOnlyOnWhileASongPlays() {
        Plug plug = openPlug(startDashboard());
        CompoundButton plugSwitch = (CompoundButton) plug.findViewById(R.id.bebop_plug_switch);
        // With nothing playing, the switch is turned back off, a toast explains why and plug_state
        // stays false.
        plugSwitch.setChecked(true);
        assertFalse(plugSwitch.isChecked());
        assertEquals("Bebop Player is not playing any song", ShadowToast.getTextOfLatestToast());
        assertFalse(bebopPref().getBoolean("plug_state", false));
    }

    @Test
    public void devicesAndEnvironmentsApplyTheirEffects() {
        Dashboard dashboard = startDashboard();
        // Tapping the recently played card and idling leaves the service playing, which the switch
        // requires.
        dashboard.findViewById(R.id.play_recently_played).performClick();
        idle();
        Plug plug = openPlug(dashboard);
        CompoundButton plugSwitch = (CompoundButton) plug.findViewById(R.id.bebop_plug_switch);

        plugSwitch.setChecked(true);
        assertTrue(bebopPref().getBoolean("plug_state", false));
        // With the default device the switch sets strength 500 and the Dance preset.
        assertEquals(500, bassBoost().getRoundedStrength());
        assertEquals("Dance", equalizerPreset());
        // These instances are kept now because choosing earphones and a room replaces them, and
        // they are checked as released later.
        AudioEffect[] headphoneEffects = {bassBoost(), ReflectionHelpers.getStaticField(BebopEqualizer.class, "mEqualizer")};

        plug.findViewById(R.id.earphones_plug).performClick();
        assertEquals(1, bebopPref().getInt("plugged_device", 0));
        assertEquals(300, bassBoost().getRoundedStrength());
        assertEquals("Hip Hop", equalizerPreset());

        ExpandableListView environments = (ExpandableListView) plug.findViewById(R.id.plug_settings_list);
        environments.expandGroup(0);
        // The reopened screen below shows one group, so once group 0 is expanded, flat position 0
        // is its header and position 2 is its second child. The reverb made for that child is kept
        // before position 7, its seventh child, replaces it.
        environments.performItemClick(null, 2, 0);
        PresetReverb smallRoom = reverb();
        environments.performItemClick(null, 7, 0);
        assertEquals(PresetReverb.PRESET_LARGEHALL, reverb().getPreset());
        assertEquals("Player adjusted to Large Hall", ShadowToast.getTextOfLatestToast());
        // The environment change must release the two headphone effects and the earlier reverb.
        assertReleased(headphoneEffects[0], headphoneEffects[1], smallRoom);

        Plug reopened = openPlug(dashboard);
        // The new screen reads the saved state, so the switch comes back on without a click.
        assertTrue(((CompoundButton) reopened.findViewById(R.id.bebop_plug_switch)).isChecked());
        assertEquals(1, ((ExpandableListView) reopened.findViewById(R.id.plug_settings_list)).getExpandableListAdapter().getGroupCount());

        PresetReverb largeHall = reverb();
        // The switch of the first Plug screen is used. Turning it off disables the live effects
        // and releases the Large Hall reverb caught just before.
        plugSwitch.setChecked(false);
        assertFalse(bebopPref().getBoolean("plug_state", true));
        assertFalse(bassBoost().getEnabled());
        assertFalse(reverb().getEnabled());
        assertReleased(largeHall);
    }
}
