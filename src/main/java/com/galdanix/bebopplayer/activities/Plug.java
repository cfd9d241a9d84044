/*
 * Applies device-specific sound effects to the player service's audio session and saves the
 * settings in the "bebopPref" preferences. The "plug_state" switch can only be turned on while the
 * service reports it is playing. Turning it on applies the saved device and builds a one-header
 * expandable list of reverb environments; turning it off disables bass boost, reverb and equalizer
 * and clears the list. The Headphone and Earphone buttons save device 0 or 1 as "plugged_device"
 * and apply bass boost and an equalizer preset for it. A tapped environment sets the reverb preset
 * by its index in the list.
 */
package com.galdanix.bebopplayer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.afollestad.appthemeengine.views.ATESwitch;
import com.galdanix.bebopplayer.R;
import com.galdanix.bebopplayer.adapters.PlugExpandableListAdapter;
import com.galdanix.bebopplayer.fx.BebopBassBoost;
import com.galdanix.bebopplayer.fx.BebopEqualizer;
import com.galdanix.bebopplayer.fx.BebopPresetReverb;
import com.galdanix.bebopplayer.services.BebopPlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Plug extends BaseThemedActivity implements ATEActivityThemeCustomizer{

    ATESwitch plugSwitch;
    /**
     * The adapter receives these exact collections, so they are cleared and refilled in place and
     * the change is announced with notifyDataSetChanged.
     */
    List<String> plugHeaders = new ArrayList<>();
    List<String> plugChild = new ArrayList<>();
    HashMap<String, List<String>> expandableObjects = new HashMap<>();
    ExpandableListView plugList;
    PlugExpandableListAdapter plugExpandableListAdapter;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Toolbar toolbar;

    Button Headphone, Earphone;
    /**
     * 0 means headphone and 1 means earphone, as saved under "plugged_device".
     */
    int whichDevice;

    /**
     * Replaced by the bound instance once the service connects, so effects target that instance's
     * session.
     */
    static BebopPlayerService bebopPlayerService=new BebopPlayerService();
    Intent bebopService;
    ServiceConnection connection;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        sharedPreferences =getSharedPreferences("bebopPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        bebopService = new Intent(Plug.this, BebopPlayerService.class);
        BindBebopPlayer();
        bindService(bebopService, connection, Context.BIND_AUTO_CREATE);

        plugSwitch=(ATESwitch)findViewById(R.id.bebop_plug_switch);
        plugList=(ExpandableListView)findViewById(R.id.plug_settings_list);

        Headphone=(Button)findViewById(R.id.headset_plug);
        Earphone=(Button)findViewById(R.id.earphones_plug);

        // A saved "on" state rebuilds the lists on every launch; onServiceConnected reapplies the
        // device effects to the playing session.
        if (sharedPreferences.getBoolean("plug_state", false)) {

            plugSwitch.setChecked(true);

            populateHeaders();
            populateChild();

            // Maps the single header, "Select Environment" at index 0, to the environment list.
            expandableObjects.put(plugHeaders.get(0), plugChild);

            Headphone.setEnabled(true);
            Earphone.setEnabled(true);

        }
        else {
            plugSwitch.setChecked(false);
            Headphone.setEnabled(false);
            Earphone.setEnabled(false);

        }


            // Listeners are set in both states; a disabled button delivers no clicks, so only the
            // enabled state reacts.
            Headphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCardHeadphone();
                }
            });

            Earphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCardEarphone();
                }
            });



        plugExpandableListAdapter=new PlugExpandableListAdapter(expandableObjects, plugHeaders, getApplicationContext());
        plugList.setAdapter(plugExpandableListAdapter);

        // The listener is attached after the initial setChecked call above, so restoring the saved
        // state does not run this handler.
        plugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // When nothing is playing, setChecked(false) below fires this listener again
                    // with false, which runs the off branch: it saves false, disables the effects
                    // and clears the lists.
                    if (bebopPlayerService.isBebopPlaying()) {

                        editor.putBoolean("plug_state", true);
                        editor.apply();

                        // Reapplies the saved device, or headphone by default, before the
                        // environment list is rebuilt.
                        checkDevice();

                        // These calls append, and the off branch clears the collections, so an
                        // off-then-on sequence leaves one header and seven children.
                        populateHeaders();
                        populateChild();

                        expandableObjects.put(plugHeaders.get(0), plugChild);
                        plugList.setAdapter(plugExpandableListAdapter);
                        plugExpandableListAdapter.notifyDataSetChanged();

                        Headphone.setEnabled(true);
                        Earphone.setEnabled(true);

                    }

                    else {
                        plugSwitch.setChecked(false);
                        Headphone.setEnabled(false);
                        Earphone.setEnabled(false);

                        Toast.makeText(getApplicationContext(), "Bebop Player is not playing any song", Toast.LENGTH_SHORT).show();

                    }

                }

                else {

                    editor.putBoolean("plug_state", false);
                    editor.apply();

                    // Bass boost and reverb are disabled on the session; the equalizer call takes
                    // no session.
                    BebopBassBoost.disableBassBoost(bebopPlayerService.getBebopSession());
                    BebopPresetReverb.disablePresetReverb(bebopPlayerService.getBebopSession());
                    BebopEqualizer.disableEqualizer();


                    plugHeaders.clear();
                    plugChild.clear();
                    expandableObjects.clear();

                    plugExpandableListAdapter.notifyDataSetChanged();

                    Headphone.setEnabled(false);
                    Earphone.setEnabled(false);
                }


            }
        });


        plugList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The child index is used directly as the reverb preset, so list order matters:
                // "Medium Room" sends 3. The same indices look up the label for the toast, and
                // returning true marks the click as handled.
                BebopPresetReverb.setPresetReverb(childPosition, bebopPlayerService.getBebopSession());
                Toast.makeText(getApplicationContext(), "Player adjusted to "+expandableObjects.get(plugHeaders.get(groupPosition)).get(childPosition), Toast.LENGTH_SHORT).show();

                return true;
            }
        });


    }

    private void populateHeaders() {
        plugHeaders.add("Select Environment");
    }

    private void populateChild() {

        // These seven labels fix indices 0 to 6 for the reverb presets that onChildClick applies.
        plugChild.add("None");
        plugChild.add("Plate");
        plugChild.add("Small Room");
        plugChild.add("Medium Room");
        plugChild.add("Large Room");
        plugChild.add("Medium Hall");
        plugChild.add("Large Hall");

    }

    private void enableEffectsWithRespectToCard(int device) {

        // Bass boost receives the device number itself. The equalizer preset is chosen by index
        // into the session's preset names: 2 for device 0, 6 for device 1. Other values change no
        // preset, and device 1 needs at least seven names, or get(6) throws.
        BebopBassBoost.setBassboost(device, bebopPlayerService.getBebopSession());

        switch (device) {
            case 0:
                BebopEqualizer.setPreset(BebopEqualizer.getEqualizerPresetNames(bebopPlayerService.getBebopSession()).get(2));
                break;

            case 1:
                BebopEqualizer.setPreset(BebopEqualizer.getEqualizerPresetNames(bebopPlayerService.getBebopSession()).get(6));
                break;
        }

    }

    private void checkDevice() {

        // With nothing saved, the default 0 selects the headphone.
        if (sharedPreferences.getInt("plugged_device", 0)==0) {
            onClickCardHeadphone();
        }
        else {
            onClickCardEarphone();
        }
    }

    private void onClickCardHeadphone() {

        // Highlights this button and resets the other one, saves device 0, then applies its
        // effects. Earphone mirrors this with 1.
        Headphone.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.plug_device_button_color)));
        Headphone.setTextColor(getResources().getColor(android.R.color.white));
        whichDevice=0;
        editor.putInt("plugged_device", whichDevice);
        editor.apply();

        Earphone.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cardview_light_background)));
        Earphone.setTextColor(getResources().getColor(android.R.color.black));

        enableEffectsWithRespectToCard(whichDevice);

    }

    private void onClickCardEarphone() {

        Earphone.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.plug_device_button_color)));
        Earphone.setTextColor(getResources().getColor(android.R.color.white));
        whichDevice=1;
        editor.putInt("plugged_device", whichDevice);
        editor.apply();
        Headphone.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cardview_light_background)));
        Headphone.setTextColor(getResources().getColor(android.R.color.black));

        enableEffectsWithRespectToCard(whichDevice);

    }


    /**
     * Runs before bindService so that a connection exists. On connect, the real service instance
     * replaces the static one, and a saved on state reapplies the device effects to its session.
     */
    private void BindBebopPlayer() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                BebopPlayerService.MyBinder mMyBinder = (BebopPlayerService.MyBinder) service;
                bebopPlayerService = mMyBinder.getPlayerInstance();
                if (sharedPreferences.getBoolean("plug_state", false))
                    checkDevice();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

        };
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(connection);
    }

    /**
     * Reads "dark_theme" from the default preferences, false when unset, and chooses the dark or
     * no-action-bar theme.
     */
    @Override
    public int getActivityTheme() {
        // Return the theme to be applied.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppTheme_NoActionBar;
    }
}
