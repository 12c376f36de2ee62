/*
 * Keeps the main screen's three navigation tags in step with the ViewPager: each page selection
 * marks the tag at that index as selected and clears the others.
 */
package com.velnelor.xinyu.support.listener;

import android.support.v4.view.ViewPager;

import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.MainActivity;

/**
 * 页面切换时标出当前页的导航标签
 */
public class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Page i maps to TAG_IDS[i]; a page index of 3 or more clears all three tags.
     */
    private static final int[] TAG_IDS = {R.id.layTagLyric, R.id.layTagPlayer, R.id.layTagPlaylist};

    private MainActivity activity;

    public MainOnPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        for (int index = 0; index < TAG_IDS.length; index++) {
            activity.findViewById(TAG_IDS[index]).setSelected(index == i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
