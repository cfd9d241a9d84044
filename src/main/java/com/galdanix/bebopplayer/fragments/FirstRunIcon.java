/*
 * Inflates the shared onboarding layout and fills its image and text from pageImage and pageText.
 * Subclasses override these two hooks to make each page, and this base class itself supplies the
 * app icon page.
 */
package com.galdanix.bebopplayer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdanix.bebopplayer.R;

/**
 * First onboarding page: the player itself. The other pages extend it with their own image and
 * line.
 */
public class FirstRunIcon extends Fragment {

    /**
     * Package-private hook that onCreateView calls each time the view is created. The text hook
     * below works the same way.
     */
    int pageImage() {
        return R.drawable.bebopicongplus;
    }

    int pageText() {
        return R.string.first_run_icon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_first_run, container, false);
        ((ImageView) v.findViewById(R.id.first_run_image)).setImageResource(pageImage());
        ((TextView) v.findViewById(R.id.first_run_text)).setText(pageText());
        return v;
    }
}
