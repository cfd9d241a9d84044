/*
 * Stand-in for the App Theme Engine library's ATEActivity: an AppCompatActivity that applies the
 * theme its ATEActivityThemeCustomizer returns before the window is made, and recreates itself
 * when it resumes and that theme has changed meanwhile.
 */
package com.afollestad.appthemeengine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;

public class ATEActivity extends AppCompatActivity {

    private int appliedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof ATEActivityThemeCustomizer) {
            appliedTheme = ((ATEActivityThemeCustomizer) this).getActivityTheme();
            setTheme(appliedTheme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this instanceof ATEActivityThemeCustomizer
                && ((ATEActivityThemeCustomizer) this).getActivityTheme() != appliedTheme) {
            recreate();
        }
    }
}
