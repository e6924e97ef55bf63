// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the calls the app makes on a refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {
    void setEnableRefresh(boolean enabled);
    void setEnableLoadMore(boolean enabled);
    void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);
    /** The layout's own view. */
    ViewGroup getLayout();
    void finishRefresh();
    void finishLoadMore();
    void resetNoMoreData();
    /** Starts a refresh as if pulled, when refresh is enabled and nothing is running. */
    void autoRefresh();
}
