/*
 * Shows a vertical, paged feed of videos from followed users, loaded a page at a time by POST into
 * a static list shared with its adapter, and falls back to a list of followed users when no videos
 * come back at all. onActivityCreated resets that list and the page counter, binds views from the
 * host activity and installs the load-more and scroll listeners. setUserVisibleHint then starts
 * the first load once Url.UserId is set. When scrolling settles on an item, setfollowdata copies
 * that item's JSON into Url's globals and starts its player, and reaching the last two items
 * requests the next page.
 */
package com.evvovia.VoFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.SearceFriendActivity;
import com.evvovia.Adapter.FollowAdapter;
import com.evvovia.Adapter.VoFollowVideoAdapter;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.FollowModel;
import com.evvovia.Model.VoFollowVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;
import com.evvovia.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoFollowFragment extends Fragment {
    private static boolean firstIn = true;
    private TextView followSearch, mainMap;
    private RecyclerView mRecycler;
    /**
     * Static and public, and set again in each onActivityCreated; the same recycler is also stored
     * in Url.mVideoFollowRecycler, which the auto-advance path scrolls.
     */
    public static RecyclerView mVideoRecycler;
    /**
     * Shown in place of the feed while Url.UserId is empty; setUserVisibleHint and onResume switch
     * it by that id alone.
     */
    public static RelativeLayout loginView;
    private TextView noGuanzhuText;
    /**
     * Static, so the first follow-feed request fires once per process until this fragment's view
     * is made again (on return to the home tab), when the feed loads anew into it.
     */
    private static boolean isfirstInSetData = true;
    /**
     * setView posts the current value and increments it as it makes the request.
     */
    private int page = 1;
    private int position = 1;
    public static AVLoadingIndicatorView vo_avi;
    /**
     * Set on each return to visibility and cleared by the first onScrolled after it. RecyclerView
     * also calls onScrolled after a layout, so the item on screen gets bound without waiting for a
     * scroll to settle.
     */
    private static boolean isSetData = true;
    private RefreshLayout mRefreshLayout;
    /**
     * Backs the followed-users list; videoData refills it and hands it to a new adapter on each
     * reply.
     */
    private final List<FollowModel> followModelList = new ArrayList<>();
    public static VoFollowVideoAdapter voVideoAdapter;
    /**
     * Static and public, so it outlives the fragment. onActivityCreated clears it, the adapter is
     * built with this list, and appends to it are followed by notifyItemRangeInserted.
     */
    public static List<VoFollowVideoModel> voVideoModelList = new ArrayList<>();
    /**
     * Both are made in the first non-empty reply for a recycler that has no adapter yet.
     */
    private static PagerSnapHelper snapHelper;
    private static LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vo_follow, container, false);
    }

    /**
     * Runs on every pager visibility change, possibly before the view exists. Becoming visible
     * hides the shared video background, fades the seek bar and arms isSetData. It then shows the
     * login prompt, or, with a user id, makes the first feed request once and resumes the follow
     * player. Becoming hidden only pauses that player.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Url.voVideoBg.setVisibility(View.GONE);
            Url.voSeekbar.animate().alpha(0);
            isSetData = true;
            if (isAdded()) {
                Url.ImageFragmentManager = getChildFragmentManager();
            }
            // The rest needs this fragment's view, which may not exist yet.
            if (getView() == null) {
                return;
            }
            if (!Url.UserId.equals("")) {
                loginView.setVisibility(View.GONE);
                if (isfirstInSetData) {
                    isfirstInSetData = false;
                    setView();
                }
                if (Url.vofollowVideoView != null) {
                    Url.vofollowVideoView.start();
                }
            } else {
                loginView.setVisibility(View.VISIBLE);
            }
        } else {
            if (Url.vofollowVideoView != null) {
                Url.vofollowVideoView.pause();
            }
        }
    }

    /**
     * Keeps the login prompt in step with Url.UserId whenever the fragment resumes; it does not
     * load the feed itself, which waits for the next visibility change.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Url.UserId.equals("")) {
            Url.ImageFragmentManager = getChildFragmentManager();
            loginView.setVisibility(View.VISIBLE);
        } else {
            loginView.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up in the whole activity window rather than in this fragment's view, so
     * these ids must be unique there. initVoView and scrollListener have to run after
     * mVideoRecycler and mRefreshLayout are assigned, since both use them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new view starts the feed from its first page.
        isfirstInSetData = true;
        page = 1;
        voVideoModelList.clear();
        Url.ImageFragmentManager = getChildFragmentManager();
        // requireNonNull throws if the fragment has no host activity at this point.
        Url.mVideoFollowRecycler = mVideoRecycler = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_Vo_video_follow);
        vo_avi = getActivity().findViewById(R.id.vo_follow_avi);
        mRecycler = getActivity().findViewById(R.id.Rc_follow_main);
        noGuanzhuText = getActivity().findViewById(R.id.no_guanzhu_text);
        loginView = getActivity().findViewById(R.id.guanzhu_isLogin);
        mRefreshLayout = (RefreshLayout) getActivity().findViewById(R.id.vo_refreshLayout_follow);
        // Pull-to-refresh is off; only load-more at the bottom is used, handled in initVoView.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        getActivity().findViewById(R.id.guanzhu_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        Url.voFollowTopTitle=getActivity().findViewById(R.id.vo_follow_top_title);
        followSearch = Url.voFollowSearce = getActivity().findViewById(R.id.follow_search);
        followSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(followSearch);
                Intent intent = new Intent(getActivity(), SearceFriendActivity.class);
                startActivity(intent);
            }
        });
        mainMap = getActivity().findViewById(R.id.vo_follow_map);
        mainMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(mainMap);
                startActivity(new Intent(getContext(), MapCommentActivity.class));
            }
        });
        TextView voMain = (TextView) getActivity().findViewById(R.id.vo_main_top);
        voMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(voMain);
                // Moves the shared pager to item 1, the page whose player VoMainFragment.setVideo
                // starts.
                Url.ViewPager.setCurrentItem(1);
            }
        });
        initVoView();
        scrollListener();
    }

    /**
     * Requests one page of followed-user videos for Url.UserId and advances page at once, so
     * overlapping calls from load-more and the scroll listener ask for successive pages. Example:
     * with page 3, the request carries 3 and page is 4 before any reply arrives.
     */
    private void setView() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
        final int requestPage = page;
        page = page + 1;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/guanzhu/getvideo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray dataArray = obj.getJSONArray("data");//拿到JSONObject数组
                            // An empty first page shows the followed-users list in place of videos.
                            if (dataArray.length() <= 0) {
                                // Only when no videos are loaded at all; an empty later page
                                // leaves the feed as it is.
                                if (voVideoModelList.isEmpty()) {
                                    videoData();
                                }
                                // Keeps the view on the last loaded video once the server has no
                                // more to give.
                                mVideoRecycler.scrollToPosition(voVideoModelList.size() - 1);
                            } else {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    //拿到的是数组中的JSONObject对象，并且放到先自定义的实体类中
                                    VoFollowVideoModel model = new VoFollowVideoModel(dataArray.getJSONObject(i).toString());
                                    voVideoModelList.add(model);
                                }
                                // The first response for this recycler builds the snap helper,
                                // layout manager and adapter, once, over the shared list.
                                if (mVideoRecycler.getAdapter() == null) {
                                    voVideoAdapter = new VoFollowVideoAdapter(getContext(), voVideoModelList);
                                    snapHelper = new PagerSnapHelper();
                                    snapHelper.attachToRecyclerView(mVideoRecycler);
                                    // Lays out one window height of extra space before and after
                                    // the visible area, so neighbouring pages are bound before a
                                    // snap brings them in.
                                    linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                                        @Override
                                        protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                                            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                                            extraLayoutSpace[0] = Url.windowHeight;
                                            extraLayoutSpace[1] = Url.windowHeight;
                                        }
                                    };
                                    mVideoRecycler.setLayoutManager(linearLayoutManager);
                                    mVideoRecycler.setAdapter(voVideoAdapter);
                                } else {
                                    // The new items sit at the end of the list. Example: with 10
                                    // items after appending 4, the inserted range starts at 6 and
                                    // spans 4.
                                    voVideoAdapter.notifyItemRangeInserted(voVideoModelList.size() - dataArray.length(), dataArray.length());
                                    // In auto mode the next item is scrolled to now that a further
                                    // one exists.
                                    if (Url.autofollowVideo) {
                                        Url.followVideopostion++;
                                        Url.mVideoFollowRecycler.smoothScrollToPosition(Url.followVideopostion);
                                    }
                                }
                                // A non-empty page hides the no-follow text, the followed-users
                                // list and the spinner.
                                noGuanzhuText.setVisibility(View.GONE);
                                mRecycler.setVisibility(View.GONE);
                                vo_avi.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Winds page back to the failed request's number, so the next call asks for that
                // page again; min keeps a lower number if an earlier request also failed. Example:
                // the request for page 3 fails after page moved to 4, so page returns to 3.
                page = Math.min(page, requestPage);
                vo_avi.setVisibility(View.GONE);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Url.UserId);
                // page advanced when the request was made, so a retry asks for the same page.
                params.put("page", String.valueOf(requestPage));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Only load-more does anything. Each pull posts setView for a logged-in user and ends the
     * load-more animation straight away, before the reply arrives. The refresh callback is empty
     * because refresh is disabled.
     */
    private void initVoView() {
        if (mVideoRecycler != null) {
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
                            if (!Url.UserId.equals("")) {
                                setView();
                            }
                            refreshLayout.finishLoadMore();
                        }
                    }, 0);
                }
            });
        }
    }

    private void scrollListener() {
        mVideoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the change seek bar; it comes back only when
                // scrolling stops.
                Url.voChangeSeekbar.setVisibility(View.GONE);
                Url.voSeekbar.animate().alpha(0);
                // 0 is SCROLL_STATE_IDLE. Once the snap settles, the item is bound and played, and
                // a next page is requested if it is one of the last two. Example: with 10 items,
                // settling on position 8 or 9 calls setView.
                if (newState == 0) {
                    Url.voChangeSeekbar.setVisibility(View.VISIBLE);
                    Url.voVideoBg.setVisibility(View.GONE);
                    setfollowdata();
                    if (Url.followVideopostion >= voVideoModelList.size() - 2) {
                        setView();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    // The method returns -1 while no item is fully on screen, as mid-swipe, so the
                    // last settled position is kept then.
                    if (manager.findLastCompletelyVisibleItemPosition() >= 0) {
                        Url.followVideopostion = manager.findLastCompletelyVisibleItemPosition();
                    }
                    // Whatever was playing stops as soon as the list moves.
                    if (Url.vofollowVideoView != null) {
                        if (Url.vofollowVideoView.isPlaying()) {
                            Url.vofollowVideoView.pause();
                        }
                    }
                    if (isSetData) {
                        setfollowdata();
                        isSetData = false;
                    }
                }
            }
        });
    }

    /**
     * Binds the item at Url.followVideopostion. It parses the item's Content JSON and copies its
     * author, video, comment-count and report fields into Url's globals. The player inside that
     * item's view then becomes both the follow and the main player and starts, and
     * VideoData.setVideoInc is called with the video id. Does nothing on an empty list. A missing
     * key stops the copy part-way and leaves the fields already set.
     */
    private void setfollowdata() {
        if (voVideoModelList.size() > 0) {
            try {
                JSONObject obj = new JSONObject(voVideoModelList.get(Url.followVideopostion).Content);
                Url.VideoUserId = obj.getString("user_id");
                Url.zhuyeId = Url.VideoUserId;
                Url.comCount = Integer.parseInt(obj.getString("vio_com_count"));
                Url.videoId = obj.getString("vio_id");
                Url.videoMusicUserid = obj.getString("vio_user_video");
                Url.tieziUserId = Url.VideoUserId;
                Url.reportVideoTitle = obj.getString("vio_title");
                Url.reportVideoImage = obj.getString("vio_video");
                Url.reportVideoId = Url.videoId;
                Url.reportUserImage = obj.getString("user_img");
                Url.reportUserId = Url.VideoUserId;
                Url.reportUserPhone = obj.getString("user_phone");
                Url.reportUserName = obj.getString("user_username");
                Url.reportUseryileid = obj.getString("user_yileid");
                // findViewByPosition finds only views the layout manager currently holds, so the
                // item at this position must be laid out.
                Url.vofollowVideoView = mVideoRecycler.getLayoutManager().findViewByPosition(Url.followVideopostion).findViewById(R.id.vo_video_videoView);
                Url.voMainVideoView = Url.vofollowVideoView;
                Url.vofollowVideoView.start();
                VideoData.setVideoInc(getContext(), Url.videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the no-follow text and the followed-users list, then fetches that list by GET. Each
     * reply replaces the list's adapter with a new one over the refilled followModelList, and the
     * spinner is hidden once a reply is handled, whether or not it parses.
     */
    private void videoData() {
        noGuanzhuText.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MyApplication.getRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://videoapp.example/api/guanzhu/getdata",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray dataArray = obj.getJSONArray("data");//拿到JSONObject数组
                            // Each later empty page shows the list again, not a second copy.
                            followModelList.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                //拿到的是数组中的JSONObject对象，并且放到先自定义的实体类中
                                FollowModel model = new FollowModel(dataArray.getJSONObject(i).toString());
                                followModelList.add(model);
                            }
                            //获取adapter并且将list丢进去
                            FollowAdapter babangAdapter = new FollowAdapter(getActivity(), followModelList);
                            mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            mRecycler.setAdapter(babangAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vo_avi.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
        requestQueue.add(stringRequest);
    }
}
