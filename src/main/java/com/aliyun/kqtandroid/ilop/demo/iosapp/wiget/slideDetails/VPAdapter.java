/*
 * Serves each fragment in the given list as one page, in list order. The list is held by
 * reference, not copied, so getCount reads its current size.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.slideDetails;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a VerViewPager, one per fragment in the list. */
public class VPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public VPAdapter(FragmentManager fm, List<Fragment> fragments) {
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
