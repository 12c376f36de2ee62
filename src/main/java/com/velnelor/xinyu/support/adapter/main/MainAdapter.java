/*
 * Serves a fixed list of fragments to a view pager, so the page count and each page come straight
 * from the list given to the constructor.
 */
package com.velnelor.xinyu.support.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when the list is empty; otherwise position must lie inside the list,
        // or get throws.
        return getCount() > 0 ? fragments.get(position) : null;
    }

}
