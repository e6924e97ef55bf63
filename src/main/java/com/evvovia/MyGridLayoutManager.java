/*
 * GridLayoutManager whose vertical scrolling can be switched off at runtime. While it is off, the
 * grid does not scroll itself; while it is on, the grid scrolls whenever the base class would.
 */
package com.evvovia;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/*
 * @Description 可关闭竖向滚动的网格布局，外层 ScrollView 滚到底后才交给网格
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
