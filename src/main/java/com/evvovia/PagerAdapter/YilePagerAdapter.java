/*
 * Maps a ViewPager's pages onto a caller-supplied fragment list, page n being entry n, with the
 * list size as the page count.
 */
package com.evvovia.PagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class YilePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> Yilelist;

    public YilePagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        Yilelist = list;
    }

    @Override
    public int getCount() {
        return Yilelist.size();
    }

    //必须复写
    @Override
    public Fragment getItem(int position) {
        return Yilelist.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged re-instantiate every page.
        return POSITION_NONE;
    }

}
