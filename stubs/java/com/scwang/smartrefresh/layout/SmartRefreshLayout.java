// Stand-in for SmartRefreshLayout 1.x: a layout around one content view (a list). A drag down
// that starts with the content at its top calls onRefresh; a drag up at its end, or a list
// scrolled to its end, calls onLoadMore. Each runs until its finish call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * This layout draws no header or footer and never moves the content, unlike the library, which
 * shows them and slides the content while dragging.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true, enableLoadMore = true;
    private boolean refreshing, loading;
    private OnRefreshLoadMoreListener listener;
    private float downY;
    private boolean downAtTop;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnableRefresh(boolean enabled) { enableRefresh = enabled; }

    @Override
    public void setEnableLoadMore(boolean enabled) { enableLoadMore = enabled; }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) { this.listener = listener; }

    @Override
    public ViewGroup getLayout() { return this; }

    @Override
    public void finishRefresh() { refreshing = false; }

    @Override
    public void finishLoadMore() { loading = false; }

    // Nothing here marks the data as ended, so load-more stays open and there is nothing to reset.
    @Override
    public void resetNoMoreData() { }

    @Override
    public void autoRefresh() {
        if (!enableRefresh || refreshing || loading) return;
        // onRefresh is called at once here; the library first animates its header open.
        refreshing = true;
        if (listener != null) listener.onRefresh(this);
    }

    private void loadMore() {
        if (!enableLoadMore || refreshing || loading) return;
        loading = true;
        if (listener != null) listener.onLoadMore(this);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = content();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downAtTop = content == null || !content.canScrollVertically(-1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = event.getY() - downY;
            float enough = 48 * getResources().getDisplayMetrics().density;
            // The pull is a fixed 48dp here, measured from down to up; the library acts once its
            // header or footer passes a trigger height.
            if (pulled > enough && downAtTop) {
                autoRefresh();
            } else if (pulled < -enough && (content == null || !content.canScrollVertically(1))) {
                loadMore();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
