/*
 * Gives a ViewPager a fixed set of fragments and tab titles, matched by index. getCount counts
 * only fragments, so titles must be at least as long as fragments, or getPageTitle fails on a
 * missing index.
 */
package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The pages of a tabbed screen: one fragment a title. */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final Fragment[] fragments;

    public TabsPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        // With this behaviour only the visible page reaches the resumed state; pages off screen
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
