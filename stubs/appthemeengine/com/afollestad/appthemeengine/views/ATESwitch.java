/*
 * Stand-in for the App Theme Engine library's ATESwitch: a SwitchCompat that ATE.apply tints.
 */
package com.afollestad.appthemeengine.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class ATESwitch extends SwitchCompat {

    public ATESwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
