/*
 * Stand-in for the App Theme Engine library's theme customizer: an activity that implements it
 * names its own theme.
 */
package com.afollestad.appthemeengine.customizers;

public interface ATEActivityThemeCustomizer {
    int getActivityTheme();
}
