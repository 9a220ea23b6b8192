/*
 * Feeds a ViewPager the caller's fragments by index. The pager asks getItem only for positions
 * whose fragment it does not already hold, so reordering the list later does not move existing
 * pages.
 */
package com.pelmetor.sharetransferfile.activities.send.images.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in the order of the list.
 */
public class SendImagesPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public SendImagesPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
