/*
 * Hosts the main video feed, the pager's item 1. It configures Url.mVideoRecycler, hands page
 * loading to VideoData.getPageVideo and hands work on the settled item to VideoData.setMaindata.
 * onActivityCreated clears the old main player, sets up the recycler and requests the first page;
 * scrolling requests more pages near the end and calls setMaindata when it stops. Visibility
 * changes start or pause the main player through setVideo, which keeps Url.isStopVideo and
 * Url.isMainStopVideo opposite to each other, and pause the follow player when this page shows.
 */
package com.evvovia.VoFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Activity.ChoujiangKaActivity;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.SearceFriendActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;
import com.evvovia.VideoData;

import java.util.Objects;

public class VoMainFragment extends Fragment  {
    private TextView mainSearce;
    private RefreshLayout mRefreshLayout;
    /**
     * Static, so the setMaindata call in onScrolled happens only once per process, on the first
     * scroll event; later feeds rely on the call made when scrolling stops.
     */
    private static boolean getData = true;
    private TextView mainMap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vo_main, container, false);
    }

    /**
     * Becoming visible hides the video background, fades the seek bar and shows the change seek
     * bar. It then plays or pauses through setVideo, calls setMaindata and pauses the follow
     * player. Becoming hidden runs setVideo alone, which pauses unless Url.getposition is 0 and
     * the pager is on item 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing happens until a main video view exists and this fragment is attached: a relaunch in
        // the same process makes it the pager's page before that, while the earlier video view remains.
        if (Url.voVideoView != null && isAdded()) {
            if (isVisibleToUser) {
                Url.voVideoBg.setVisibility(View.GONE);
                Url.voSeekbar.animate().alpha(0);
                Url.voChangeSeekbar.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    Url.ImageFragmentManager = getChildFragmentManager();
                }
                setVideo();
                VideoData.setMaindata(getContext());
                if (Url.vofollowVideoView != null) {
                    Url.vofollowVideoView.pause();
                }
            } else {
                setVideo();
            }
        }
    }

    /**
     * Starts the main player only when Url.getposition is 0 and the pager shows item 1, setting
     * isStopVideo true and isMainStopVideo false. In every other case it pauses and sets the two
     * flags the other way. The pager's current item decides this, not the visibility argument
     * passed to setUserVisibleHint.
     */
    private void setVideo() {
        if (isAdded()) {
            Url.ImageFragmentManager = getChildFragmentManager();
        }
        if (Url.voVideoView != null) {
            if (Url.getposition == 0 && Url.ViewPager.getCurrentItem() == 1) {
                Url.voVideoView.start();
                Url.isStopVideo=true;
                Url.isMainStopVideo=false;
            } else {
                Url.voVideoView.pause();
                Url.isStopVideo=false;
                Url.isMainStopVideo=true;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A player of an earlier view of this feed went with that view; the new feed's first
        // prepared video takes its place.
        Url.voVideoView = null;
        // Keeps three off-screen item views for reuse without rebinding, treats the recycler's own
        // size as unaffected by adapter changes, and turns off item change animations.
        Url.mVideoRecycler = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_Vo_video);
        Url.mVideoRecycler.setItemViewCacheSize(3);
        Url.mVideoRecycler.setHasFixedSize(true);
        Url.mVideoRecycler.setItemAnimator(null);

        // Clears any fling listener, since SnapHelper.attachToRecyclerView throws
        // IllegalStateException when one is already set on the recycler.
        Url.mVideoRecycler.setOnFlingListener(null);
        Url.vo_avi = getActivity().findViewById(R.id.vo_avi);
        Url.slashBg=getActivity().findViewById(R.id.slash_bg);
        Url.slashBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.slashBg.setVisibility(View.GONE);
            }
        });
        Url.fen10yi=getActivity().findViewById(R.id.go_fen10yi);
        Url.fen10yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.msgImage(Url.fen10yi);
                Intent intent = new Intent(getActivity(), ChoujiangKaActivity.class);
                startActivity(intent);
            }
        });
        mRefreshLayout = (RefreshLayout) getActivity().findViewById(R.id.vo_refreshLayout);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        // The first page is requested before the load-more and scroll listeners are installed on
        // the recycler found above.
        VideoData.getPageVideo(getActivity());
        initVoView();
        scrollListener();
        Url.ImageFragmentManager = getChildFragmentManager();
        // Stores the host activity, not this fragment, in Url.VoMainFragment.
        Url.VoMainFragment = getActivity();
        //搜索和Video Now
        Url.voMainTopTitle=getActivity().findViewById(R.id.vo_top_title);
        mainSearce = getActivity().findViewById(R.id.vo_main_Searce);
        mainMap=getActivity().findViewById(R.id.vo_main_map);
        mainSearce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(mainSearce);
                Intent intent = new Intent(getActivity(), SearceFriendActivity.class);
                startActivity(intent);
            }
        });
        mainMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(mainMap);
                startActivity(new Intent(getContext(), MapCommentActivity.class));
            }
        });
        TextView voFllow = (TextView) getActivity().findViewById(R.id.vo_follow_top);
        voFllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(voFllow);
                Url.ViewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Load-more asks VideoData.getPageVideo for the next page and ends the load-more animation at
     * once; refresh does nothing, as it is disabled.
     */
    private void initVoView() {
        if (Url.mVideoRecycler != null) {
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 0);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoData.getPageVideo(getActivity());
                            refreshLayout.finishLoadMore();
                        }
                    }, 0);
                }
            });
        }
    }

    private void scrollListener() {
        Url.mVideoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Url.voChangeSeekbar.setVisibility(View.GONE);
                Url.voSeekbar.animate().alpha(0);
                if (newState == 0) {
                    // Runs once scrolling stops (state 0), requesting a next page when the item is
                    // among the last two. Example: with 20 videos, positions 18 and 19 trigger it.
                    if (Url.Videopostion >= Url.voVideoModelList.size() - 2) {
                        VideoData.getPageVideo(getActivity());
                    }
                    Url.voChangeSeekbar.setVisibility(View.VISIBLE);
                    Url.isStopVideo=true;
                    Url.isMainStopVideo=false;
                    Url.voVideoBg.setVisibility(View.GONE);
                    VideoData.setMaindata(getContext());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    // Stored even when -1, which is returned while no item is fully on screen. The
                    // fen10yi control fades out in that case, and fades back in once an item is
                    // fully shown, but only while Url.zhuyeId is empty.
                    Url.Videopostion = manager.findLastCompletelyVisibleItemPosition();
                    if(manager.findLastCompletelyVisibleItemPosition()>=0){
                       if(Url.zhuyeId.equals("")) {
                           Url.fen10yi.animate().alpha(1);
                           Url.mVideoRecycler.smoothScrollBy(0,0);
                       }
                    }else {
                        Url.fen10yi.animate().alpha(0);
                    }
                    // Any movement pauses a playing main player.
                    if (Url.voVideoView != null) {
                        if (Url.voVideoView.isPlaying()) {
                            Url.voVideoView.pause();
                        }
                    }
                    if (getData) {
                        VideoData.setMaindata(getContext());
                        getData = false;
                    }
                }
            }
        });
    }
}
