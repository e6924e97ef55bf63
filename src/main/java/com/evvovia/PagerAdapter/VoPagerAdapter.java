/*
 * Backs a ViewPager with a caller-supplied fragment list, page i being entry i and the page count
 * the list's size.
 */
package com.evvovia.PagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class VoPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> Mainlist;

    public VoPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        Mainlist = list;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE reports every page as moved, so each data change rebuilds all pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        return Mainlist.get(i);
    }

    @Override
    public int getCount() {
        return Mainlist.size();
    }
}
