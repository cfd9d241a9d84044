/*
 * Stand-in for the App Theme Engine library, which no registry serves here: only the members that
 * Bebop Player calls. A config is kept in the SharedPreferences file
 * "[[afollestad_heme-engine_" + key + "]]", as the app reads it back.
 */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.views.ATESwitch;

/**
 * In this stub, apply tints only the thumbs of ATESwitch views with the stored accent colour, and
 * skips them when that colour is zero. The library's apply themes many kinds of view in the tree.
 */
public final class ATE {

    static final String PRIMARY_COLOR = "primary_color";
    static final String ACCENT_COLOR = "accent_color";
    static final String ACTIVITY_THEME = "activity_theme";
    static final String COLORED_NAVIGATION_BAR = "colored_navigation_bar";
    static final String USING_MATERIAL_DIALOGS = "using_material_dialogs";
    static final String CONFIGURED_VERSION = "is_configured_version";

    private ATE() {
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("[[afollestad_heme-engine_" + (key == null ? "default" : key) + "]]",
                Context.MODE_PRIVATE);
    }

    public static Config config(Context context, String key) {
        return new Config(context, key);
    }

    /** Tints the switches of a view tree with the accent colour of the given config. */
    public static void apply(View view, String key) {
        if (view instanceof ATESwitch) {
            int accent = prefs(view.getContext(), key).getInt(ACCENT_COLOR, 0);
            if (accent != 0) {
                ((ATESwitch) view).setThumbTintList(ColorStateList.valueOf(accent));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), key);
            }
        }
    }

    public static final class Config {
        private final Context context;
        private final String key;
        private final SharedPreferences.Editor editor;

        Config(Context context, String key) {
            this.context = context;
            this.key = key;
            this.editor = prefs(context, key).edit();
        }

        public boolean isConfigured(int version) {
            return prefs(context, key).getInt(CONFIGURED_VERSION, -1) >= version;
        }

        public Config activityTheme(int theme) {
            editor.putInt(ACTIVITY_THEME, theme);
            return this;
        }

        public Config primaryColorRes(int colorRes) {
            editor.putInt(PRIMARY_COLOR, context.getResources().getColor(colorRes));
            return this;
        }

        public Config accentColorRes(int colorRes) {
            editor.putInt(ACCENT_COLOR, context.getResources().getColor(colorRes));
            return this;
        }

        public Config coloredNavigationBar(boolean colored) {
            editor.putBoolean(COLORED_NAVIGATION_BAR, colored);
            return this;
        }

        public Config usingMaterialDialogs(boolean using) {
            editor.putBoolean(USING_MATERIAL_DIALOGS, using);
            return this;
        }

        /** Saves the values and marks this key configured at version 1. */
        public void commit() {
            editor.putInt(CONFIGURED_VERSION, 1).commit();
        }
    }
}
