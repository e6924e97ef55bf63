/*
 * Serves a ViewPager its pages from a caller-supplied fragment list, page n being entry n. Because
 * destroyItem is overridden empty and never calls the superclass, fragments scrolled out of range
 * are not detached and keep their views.
 */
package com.evvovia.PagerAdapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MsgPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> Msglist;

    public MsgPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        Msglist = list;
    }

    @Override
    public Fragment getItem(int position) {
        return Msglist.get(position);
    }

    //不销毁页面
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    @Override
    public int getCount() {
        return Msglist.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed on each notifyDataSetChanged.
        return POSITION_NONE;
    }

}
