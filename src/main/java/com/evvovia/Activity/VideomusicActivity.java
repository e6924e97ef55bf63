/*
 * Plays one user's original audio track and lists the works that use it. A looping MediaPlayer
 * streams the track, and a tap on the cover toggles playback. A three-column grid shows the works.
 * When Url.videoMusicUserid is "0", the grid holds only the local entry built from
 * Url.videoMusicData. Otherwise ZuopinDatass fetches pages from the server, setData builds the
 * adapter when the first page arrives, and the scroll listener asks for later pages. isAddData
 * gates loading so that only one page request runs at a time.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.evvovia.Adapter.VideomusicAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.MyGridLayoutManager;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;
import com.evvovia.Url;
import com.evvovia.Videotape.VideotapeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideomusicActivity extends BaseActivity {

    private RecyclerView mRecycler;
    private LinearLayout video_shoucang,ll_map_top;
    private ScrollView meScrollView;
    private RelativeLayout me_top_user;
    private TextView me_show_username,videoUserName;
    private ShineButton po_image3;
    /**
     * Grid scrolling starts off. initView turns it on only once the outer ScrollView is pinned
     * below the top block, so the ScrollView and the grid do not scroll together.
     */
    private MyGridLayoutManager mGridLayoutManager;
    private VideomusicAdapter zuopinAdapter;
    private MediaPlayer mediaPlayer;
    private ImageView videoPlay;
    /**
     * Holds the next page number to request. ZuopinDatass post-increments it when it sends a
     * request.
     */
    private int page = 1;
    /**
     * True only while another page may be requested. The scroll listener clears it before each
     * request, and ZuopinDatass sets it again after a page with items or after a network error.
     */
    private boolean isAddData = false;
    /**
     * Set by the prepared callback. Until then a tap does nothing, because start or pause on a
     * player that is still preparing is not allowed.
     */
    private boolean isPrepared = false;
    /**
     * Fetched works in server order, with the local entry from Url.videoMusicData appended by
     * setData after the first page. The same list instance is handed to the viewer through
     * Url.voShowVideoModelList.
     */
    final List<YIleVideoModel> meZuopinModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
        final ImageView max_user_image = findViewById(R.id.max_user_image);
        // onCreate already runs on the UI thread, so this runs at once. The source is prepared in
        // the background and taps do nothing until it is ready.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(VideomusicActivity.this).load(Url.reportUserImage)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(max_user_image);
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The track streams from Url.reportVideoImage, and looping keeps it repeating
                    // until it is paused.
                    mediaPlayer.setDataSource(Url.reportVideoImage);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            isPrepared = true;
                        }
                    });
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // If the source cannot be set, isPrepared stays false and taps on the cover
                    // are ignored.
                    e.printStackTrace();
                }
            }
        });
        max_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPrepared) {
                    return;
                }
                // The videoPlay icon fades out while audio plays and fades back in when paused.
                // videoPlay is assigned further down in onCreate, before any tap can reach this
                // code.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    videoPlay.animate().alpha(1f);

                } else {
                    mediaPlayer.start();
                    videoPlay.animate().alpha(0f);
                }
            }
        });
        videoPlay = findViewById(R.id.video_play);
        po_image3 = findViewById(R.id.po_image3);
        video_shoucang = findViewById(R.id.video_shoucang);
        video_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShoucang();
            }
        });
        po_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShoucang();
            }
        });
        ll_map_top = findViewById(R.id.ll_map_top);
        meScrollView = findViewById(R.id.video_scrollView);
        me_show_username = findViewById(R.id.me_show_username);
        me_top_user = findViewById(R.id.me_top_user);
        videoPlay = findViewById(R.id.video_play);
        videoUserName = findViewById(R.id.video_user_name);
        videoUserName.setText(Url.reportUserName+"创作原声");
        me_show_username.setText(Url.reportUserName+"创作原声");
        mRecycler = findViewById(R.id.Rc_video_main);
        // The grid gets a fixed height of Url.windowHeight instead of growing inside the
        // ScrollView. It scrolls its own items once initView enables scrolling.
        mRecycler.getLayoutParams().height = Url.windowHeight;
        final RelativeLayout content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this, content_all);
        final TextView finish_back = findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(finish_back);
                finish();
            }
        });
        final TextView go_videotape = findViewById(R.id.go_videotape);
        go_videotape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(go_videotape);
                // The current track and its owner's id are copied into Url before the recording
                // screen starts.
                Url.videoMusic = Url.reportVideoImage;
                Url.videoUserid = Url.reportUserId;
                startActivity(new Intent(VideomusicActivity.this,VideotapeActivity.class));
            }
        });
        mGridLayoutManager = new MyGridLayoutManager(VideomusicActivity.this, 3);
        mGridLayoutManager.setScrollEnabled(false);
        // "0" means there is no server list. Only the local entry is shown and no scroll listener
        // is added, so no page is ever fetched.
        if (Url.videoMusicUserid.equals("0")){
            isAddData = false;
            setData();
        } else {
            // The first page's reply builds the adapter, so the recycler has no adapter until that
            // reply arrives.
            ZuopinDatass();
            scrollListener();
        }
        initView();
    }

    /**
     * Both the po_image3 button and the video_shoucang panel lead here. With an empty Url.UserId
     * the login screen opens and no request is sent.
     */
    private void setShoucang() {
        if (Url.UserId.equals("")){
            startActivity(new Intent(VideomusicActivity.this,LoginActivity.class));
        } else {
            shoucang();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is paused, then released. After release it must not be used, and nulling the
        // field drops the reference.
        mediaPlayer.pause();
        videoPlay.animate().alpha(1f);
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the audio and shows the play icon again. A later tap on the
        // cover resumes from the paused position.
        videoPlay.animate().alpha(1f);
        mediaPlayer.pause();
    }

    /**
     * Two triggers load the next page. One fires during a scroll once the last fully visible item
     * is within 7 of the end. The other fires when scrolling stops exactly at the last item. Each
     * checks and clears isAddData first, so only one of them fires per page.
     */
    private void scrollListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast needs the recycler's layout manager to be a LinearLayoutManager or a
                // subclass of it.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    assert layoutManager != null;
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (isAddData && lastVisibleItem == (totalItemCount - 1)) {
                        //加载更多功能的代码
                        isAddData = false;
                        ZuopinDatass();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAddData){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    assert layoutManager != null;
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: with 31 items loaded, a last fully visible index of 24 or more (31
                    // - 7) starts the next request.
                    if (lastVisibleItem >= totalItemCount-7) {
                        isAddData = false;
                        ZuopinDatass();
                    }
                }
            }
        });
    }
    /**
     * The header background and title start fully transparent and, on API 23 and later, fade in as
     * the outer ScrollView scrolls. Older versions keep them transparent and never enable grid
     * scrolling.
     */
    private void initView() {
        me_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
        me_show_username.setTextColor(Color.argb(0, 255, 255, 255));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            meScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int y, int oldScrollX, int oldScrollY) {
                    // At a scroll of 200px or less the header stays fully transparent.
                    if (y <= 200) {
                        me_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
                        me_show_username.setTextColor(Color.argb(0,255,255,255));
                    } else if (y > 0 && y <= 300) {
                        float scale = (float) y / 300;
                        me_top_user.setBackgroundColor(Color.argb((int) (scale * 255), 22, 24, 36));
                        me_show_username.setTextColor(Color.argb((int) (scale * 255), 255,255,255));
                    } else {
                        me_top_user.setBackgroundColor(Color.argb(255, 22, 24, 36));
                        me_show_username.setTextColor(Color.argb(255, 255,255,255));
                    }
                    // Once the scroll passes the top block's height plus 60, the ScrollView is
                    // held at that offset and the grid takes over scrolling. For example, a 400px
                    // block pins at 460.
                    if (y>=ll_map_top.getHeight()+60){
                        mGridLayoutManager.setScrollEnabled(true);
                        meScrollView.scrollTo(0,ll_map_top.getHeight()+60);
                    } else {
                        mGridLayoutManager.setScrollEnabled(false);
                    }
                }
            });
        }
    }
    /**
     * Appends the local entry from Url.videoMusicData after whatever is already in the list, then
     * attaches the layout manager and a new adapter. It runs after a first page or directly when
     * there is no server list.
     */
    private void setData() {
        meZuopinModelList.add(new YIleVideoModel(Url.videoMusicData));
        mRecycler.setLayoutManager(mGridLayoutManager);
        zuopinAdapter = new VideomusicAdapter(VideomusicActivity.this, meZuopinModelList);
        mRecycler.setAdapter(zuopinAdapter);
        zuopinAdapter.setOnItemClickListener(new VideomusicAdapter.LinearViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Assigning the list passes the same instance, not a copy, together with the
                // tapped index.
                Url.voShowVideoModelList = meZuopinModelList;
                Url.videoPosition = position;
                Intent intent = new Intent(VideomusicActivity.this, ShowVoVideoActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Sends vioid and userid as form fields, and the reply's status sets the shown state. A status
     * of "1" checks po_image3 with its animation and gives the panel the red background. Any other
     * status unchecks it and restores the border. A network error leaves both unchanged, and a
     * reply without a status is only logged.
     */
    private void shoucang(){
        RequestQueue requestQueue = MyApplication.getRequestQueue(VideomusicActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile-api.example/api/video/videoShoucang", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")){
                        po_image3.setChecked(true,true);
                        video_shoucang.setBackgroundResource(R.drawable.round_background_red_send);
                    } else {
                        video_shoucang.setBackgroundResource(R.drawable.bg_1dp_border);
                        po_image3.setChecked(false,true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("vioid", Url.reportVideoId);
                data.put("userid", Url.UserId);
                return data;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Fetches one page of works for Url.reportUserId. Example: the first call sends page 1 and
     * leaves page at 2. Ten items fill the list, setData appends the local entry (11 items), and
     * loading is reopened. The next call sends page 2 and notifies an insert of ten items at index
     * 11, giving 21.
     */
    private void ZuopinDatass() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        // page advances once per request, so it always names the next page to ask for.
        final int requestPage = page++;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile-api.example/api/user/getVideomusic", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonData = jsonObject.getJSONArray("data");
                    // page was already incremented above, so 2 here means the first page's
                    // reply. An empty first page still shows the local entry.
                    if (page == 2 && jsonData.length() == 0) {
                        setData();
                        isAddData = false;
                    } else {
                        // A later page with no items leaves isAddData false, so loading stops for
                        // good.
                        if (jsonData.length() != 0){
                            for (int j=0;j<jsonData.length();j++) {
                                meZuopinModelList.add(new YIleVideoModel(jsonData.getJSONObject(j).toString()));
                            }
                            switch (page) {
                                case 2:
                                    setData();
                                    isAddData = true;
                                    break;
                                default:
                                    if (zuopinAdapter != null) {
                                        // Inserted items start at the old list size, which puts
                                        // them right after the local entry appended by setData.
                                        zuopinAdapter.notifyItemRangeInserted(meZuopinModelList.size() - jsonData.length(), jsonData.length());
                                        isAddData = true;
                                    }
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves isAddData false, so no further page is requested.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error page goes back to the failed number and isAddData is
                // reopened, so the next qualifying scroll retries the same page.
                page = requestPage;
                isAddData = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("videouserid",Url.reportUserId);
                // requestPage is captured, so the number sent stays fixed even if page changes
                // before Volley builds the body.
                data.put("page", String.valueOf(requestPage));
                return data;
            }
        };
        requestQueue.add(stringRequest);
    }
}
