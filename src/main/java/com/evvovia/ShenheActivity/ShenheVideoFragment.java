package com.evvovia.ShenheActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.evvovia.Adapter.VoShenheVideoAdapter;
import com.evvovia.Model.VoFollowVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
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

/**
 * The only page of ShenheVideoActivity: the review account's feed (tuijiang/getshenhevideo) as a
 * vertical one-video-per-snap list, like ShowVideoActivity.VoVideoFragment. VoShenheVideoAdapter
 * plays the row at Url.shenheVideopostion, and the activity's seek bars follow
 * Url.voShenmeVideoView.
 */
public class ShenheVideoFragment extends Fragment {
    private RecyclerView mVideoRecycler;
    private VoShenheVideoAdapter voShenheVideoAdapter;
    private final List<VoFollowVideoModel> voVideoModelList = new ArrayList<>();
    private int page = 1;
    /**
     * Lets the first onScrolled after the first page arrives start the top video.
     */
    private boolean isSetData = true;

    public ShenheVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vo_video, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVideoRecycler = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_Vo_video_follow);
        Url.shenheVideopostion = 0;
        voShenheVideoAdapter = new VoShenheVideoAdapter(getContext(), voVideoModelList);
        new PagerSnapHelper().attachToRecyclerView(mVideoRecycler);
        mVideoRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                // Binds the neighbours one window height away before a snap brings them in.
                extraLayoutSpace[0] = Url.windowHeight;
                extraLayoutSpace[1] = Url.windowHeight;
            }
        });
        mVideoRecycler.setAdapter(voShenheVideoAdapter);
        mVideoRecycler.setItemViewCacheSize(2);
        scrollListener();
        videoData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back, the row on screen is looked up again and restarted.
        if (Url.voShenmeVideoView != null) {
            setdata(Url.shenheVideopostion);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static view also ends the seek-bar loop of ShenheVideoActivity.
        if (Url.voShenmeVideoView != null) {
            Url.voShenmeVideoView.stopPlayback();
            Url.voShenmeVideoView = null;
        }
        Url.shenheVideoUIHandler.removeMessages(Url.UPDATE_UP);
    }

    private void scrollListener() {
        mVideoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Url.shenheChangeSeekbar.setVisibility(View.GONE);
                Url.shenheSeekbar.animate().alpha(0);
                // Once the snap settles, its row plays; two rows before the end the next page is
                // fetched.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setdata(Url.shenheVideopostion);
                    if (Url.shenheVideopostion >= voVideoModelList.size() - 2) {
                        videoData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Mid-swipe no row is fully visible (-1), and the last settled one is kept.
                if (manager != null && manager.findLastCompletelyVisibleItemPosition() >= 0) {
                    Url.shenheVideopostion = manager.findLastCompletelyVisibleItemPosition();
                    // A moving list pauses the old row, so it does not play under the next one.
                    if (dy != 0 && Url.voShenmeVideoView != null && Url.voShenmeVideoView.isPlaying()) {
                        Url.voShenmeVideoView.pause();
                    }
                    if (isSetData) {
                        isSetData = false;
                        setdata(Url.shenheVideopostion);
                    }
                }
            }
        });
    }

    /**
     * Plays the row at position and copies its ids and names into Url for the comment, share,
     * report and profile screens, as VoVideoFragment.setdata does.
     */
    private void setdata(int position) {
        if (voVideoModelList.size() > 0) {
            try {
                Url.shenheChangeSeekbar.setVisibility(View.VISIBLE);
                Url.shenheVideoBg.setVisibility(View.GONE);
                View item = Objects.requireNonNull(mVideoRecycler.getLayoutManager()).findViewByPosition(position);
                // A row not laid out yet only updates the fields below.
                if (item != null) {
                    Url.voShenmeVideoView = item.findViewById(R.id.vo_video_videoView);
                    Url.voShenmeVideoView.start();
                    // The seek-bar loop stops while no video view is set, so it is restarted here.
                    Url.shenheVideoUIHandler.removeMessages(Url.UPDATE_UP);
                    Url.shenheVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                }
                JSONObject jsonObject = new JSONObject(voVideoModelList.get(position).Content);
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
                VideoData.setVideoInc(getContext(), Url.videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void videoData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
        final int requestPage = page;
        page += 1;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/tuijiang/getshenhevideo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray dataArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        voVideoModelList.add(new VoFollowVideoModel(dataArray.getJSONObject(i).toString()));
                    }
                    voShenheVideoAdapter.notifyItemRangeInserted(voVideoModelList.size() - dataArray.length(), dataArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.vo_follow_avi).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                page = Math.min(page, requestPage);
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.vo_follow_avi).setVisibility(View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", Url.UserId);
                // Sends the value before the increment: the first request asks for page 1.
                params.put("page", String.valueOf(requestPage));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
