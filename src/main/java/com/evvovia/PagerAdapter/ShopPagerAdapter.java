/*
 * Pages through a caller-supplied list of views rather than fragments. Each page's key is its view
 * itself, which lets isViewFromObject compare by identity.
 */
package com.evvovia.PagerAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ShopPagerAdapter  extends PagerAdapter {
    private List<View> Shoplist;

    public ShopPagerAdapter(List<View> list) {

        Shoplist = list;
    }

    @Override
    public void destroyItem(ViewGroup container,int position, Object object){
        container.removeView(Shoplist.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // addView throws if the view already has a parent, so one list entry cannot be shown by
        // two containers at once.
        container.addView(Shoplist.get(position));
        return Shoplist.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() { //获得size
        return Shoplist.size();
    }

}
