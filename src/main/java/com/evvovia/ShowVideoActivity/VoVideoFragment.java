/*
 * Shows Url.voShowVideoModelList in a vertical RecyclerView that snaps one item per screen with
 * PagerSnapHelper, and tracks which item is current. Scrolling pauses the playing view. When
 * scrolling settles, setdata finds the VideoView of the last completely visible item, stores it in
 * Url.voShowVideoView, starts it, and copies that item's JSON fields into Url statics. When this
 * page becomes visible or hidden in the ViewPager, playback starts or pauses and the shared
 * controls are shown or hidden. onDestroy stops playback, clears the listeners and stops the
 * activity's poll.
 */
package com.evvovia.ShowVideoActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.VoShowVideoAdapter;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;
import com.evvovia.VideoData;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VoVideoFragment extends Fragment {


    /**
     * Static, assigned in onActivityCreated and also published as Url.showVideoRecycler.
     */
    public static RecyclerView mVideoRecycler;
    public static VoShowVideoAdapter voShowVideoAdapter;
    private static LinearLayoutManager linearLayoutManager;
    private static PagerSnapHelper snapHelper;
    public static AVLoadingIndicatorView vo_follow_avi;
    /**
     * True while this fragment is the visible ViewPager page. onResume uses it to choose between
     * rebinding playback and pausing.
     */
    private static boolean isPage = true;

    private RefreshLayout mRefreshLayout;
    private int page = 1;

    public VoVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vo_video, container, false);
    }


    /**
     * The index of the last completely visible item, updated in onScrolled. It starts at 0.
     */
    private int position = 0;

    /**
     * A one-shot flag, reset to true in onActivityCreated, so the first onScrolled callback after
     * setup calls setdata once before any idle scroll state arrives.
     */
    private static boolean isSetData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Url.voVideoFinishBack.setVisibility(View.VISIBLE);
            Url.voShowChangeSeekbar.setVisibility(View.VISIBLE);
            isPage = true;
            Url.voShowSeekbar.animate().alpha((float) 0);

            // No video may have been bound yet, so start is skipped when the view is null.
            if (Url.voShowVideoView != null) {
                Url.voShowVideoView.start();
            }
        } else {
            isPage = false;
            Url.voShowSeekbar.animate().alpha((float) 0);
            Url.voVideoFinishBack.setVisibility(View.GONE);
            Url.voShowChangeSeekbar.setVisibility(View.GONE);
            if (Url.voShowVideoView != null) {
                Url.voShowVideoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Url.voShowVideoView != null) {
            // When visible, setdata rebinds the view at the current position and starts it.
            // Otherwise playback stays paused.
            if (isPage) {
                setdata(position);
            } else {
                Url.voShowVideoView.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Url.voShowVideoView != null) {
            // Listeners are cleared and the static field is nulled, so a later UPDATE_UP tick does
            // not reschedule, and removeMessages drops any tick already pending.
            Url.voShowVideoView.stopPlayback();
            Url.voShowVideoView.setOnCompletionListener(null);
            Url.voShowVideoView.setOnPreparedListener(null);
            Url.voShowVideoView = null;
        }
        Url.showVideoUIHandler.removeMessages(Url.UPDATE_UP);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Views come from the activity layout rather than this fragment's view, and requireNonNull
        // throws if the fragment is not attached.
        mVideoRecycler = (RecyclerView) Objects.requireNonNull(activity).findViewById(R.id.Rc_Vo_video_follow);
        vo_follow_avi = (AVLoadingIndicatorView) getActivity().findViewById(R.id.vo_follow_avi);
        Url.voVideoFinishBack = (TextView) getActivity().findViewById(R.id.finish_back);
        RelativeLayout content_all = (RelativeLayout) getActivity().findViewById(R.id.content_all);
        isSetData = true;
        SetAnimator.backPage(getActivity(), content_all);
        mRefreshLayout = (RefreshLayout) getActivity().findViewById(R.id.vo_refreshLayout_follow);


        Url.showVideoRecycler = mVideoRecycler;
        // The adapter is given the shared static list directly.
        voShowVideoAdapter = new VoShowVideoAdapter(getContext(), getActivity(), Url.voShowVideoModelList);

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mVideoRecycler);


        // Lays out one window height of extra space above and below the visible area, so
        // neighbouring videos are laid out before they scroll in. For example, a windowHeight of
        // 1920 gives 1920 px on each side.
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                extraLayoutSpace[0] = Url.windowHeight;
                extraLayoutSpace[1] = Url.windowHeight;
            }
        };

        // 获取当前能显示在屏幕上的第一个位置，两个方法，一个是全部可见item,另一个是部分可见item
        linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        mVideoRecycler.setLayoutManager(linearLayoutManager);
        mVideoRecycler.setAdapter(voShowVideoAdapter);
        // The list opens at Url.videoPosition, and showVideoPostion starts out matching it until
        // setdata changes it.
        mVideoRecycler.scrollToPosition(Url.videoPosition);
        mVideoRecycler.setItemViewCacheSize(2);

        Url.showVideoPostion = Url.videoPosition;
        scrollListener();


    }


    private void scrollListener() {
        mVideoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the full-width seekbar and fades the small one,
                // and setdata shows the full-width bar again.
                Url.voShowChangeSeekbar.setVisibility(View.GONE);
                Url.voShowSeekbar.animate().alpha((float) 0);
                // Playback is bound only once scrolling stops, using the position recorded in
                // onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    vo_follow_avi.setVisibility(View.GONE);
                    setdata(position);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The method returns -1 while no item is fully visible, for example mid-swipe, and
                // then position keeps its old value. Swiping from item 3 to item 4 leaves position
                // at 3 until item 4 is fully on screen, when it becomes 4.
                if (manager != null && manager.findLastCompletelyVisibleItemPosition() >= 0) {
                    position = manager.findLastCompletelyVisibleItemPosition();
                    if (Url.voShowVideoView != null) {
                        // Pausing during any scroll keeps the old item from playing while it moves
                        // off screen.
                        if (Url.voShowVideoView.isPlaying()) {
                            Url.voShowVideoView.pause();
                        }
                    }

                    if (isSetData) {
                        setdata(position);
                        isSetData = false;
                    }
                }


            }
        });
    }

    private void setdata(int position) {
        // With an empty list nothing is bound or copied.
        if (Url.voShowVideoModelList.size() > 0) {
            try {
                Url.voShowChangeSeekbar.setVisibility(View.VISIBLE);
                Url.showVideoPostion = position;
                // findViewByPosition returns null when the item is not laid out.
                // Url.voShowVideoView then keeps its previous view, but the JSON fields below are
                // still copied.
                if (mVideoRecycler.getLayoutManager().findViewByPosition(position)!=null) {
                    Url.voShowVideoView = (VideoView) mVideoRecycler.getLayoutManager().findViewByPosition(position).findViewById(R.id.vo_video_videoView);
                    Url.voShowVideoView.start();
                }
                // Content holds a JSON string. getString throws JSONException on a missing key,
                // which leaves the fields after it unassigned and skips the view-count call.
                JSONObject jsonObject = new JSONObject(Url.voShowVideoModelList.get(position).Content);
                Url.VideoUserId = jsonObject.getString("user_id");
                Url.zhuyeId = Url.VideoUserId;
                Url.comCount = Integer.parseInt(jsonObject.getString("vio_com_count"));
                Url.videoId = jsonObject.getString("vio_id");
                Url.videoMusicUserid = jsonObject.getString("vio_user_video");
                Url.tieziUserId = Url.VideoUserId;
                Url.reportVideoTitle = jsonObject.getString("vio_title");
                Url.reportUserImage = jsonObject.getString("user_img");
                Url.reportVideoImage = jsonObject.getString("vio_video");
                Url.reportVideoId = Url.videoId;
                Url.reportUserId = Url.VideoUserId;
                Url.reportUserPhone = jsonObject.getString("user_phone");
                Url.reportUserName = jsonObject.getString("user_username");
                Url.reportUseryileid = jsonObject.getString("user_yileid");


                //增加浏览记录
                VideoData.setVideoInc(getContext(), Url.videoId);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
