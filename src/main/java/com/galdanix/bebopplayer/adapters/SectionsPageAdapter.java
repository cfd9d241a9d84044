/*
 * Holds the fragments for a ViewPager and returns them by position.
 */
package com.galdanix.bebopplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, in the order of the addFragment calls.
 */
public class SectionsPageAdapter extends FragmentPagerAdapter {

    /**
     * getCount reads this list's size, so fragments added after the adapter is set on the pager
     * stay unseen until the pager is notified of the change.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public SectionsPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for
        // that page yet. After a restore, the shown fragment may therefore not be the instance
        // held here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
