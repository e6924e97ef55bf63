/*
 * Fills the shared list Url.voVideoModelList and its RecyclerView Url.mVideoRecycler with videos
 * from the server and tracks the one on screen, all through static state. getPageVideo requests
 * numbered pages while Url.isNewdata is true and appends items until it meets Url.vioId. It then
 * turns paging off and hands over to randVideoData, which appends hot videos. After each batch,
 * setData rebuilds the adapter and layout when the list was empty before or the recycler has no
 * adapter; otherwise only the added range is notified. setMaindata starts the video at
 * Url.Videopostion, copies its fields into Url and reports the view through setVideoInc.
 */
package com.evvovia;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Adapter.VoVideoAdapter;
import com.evvovia.Model.VoVideoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoData {

    /**
     * Next page number for getPageVideo. It starts at 1, moves forward as each request is made and
     * moves back on error.
     */
    private static int pageVideo = 1;

    private static boolean firstIn = true;

    /**
     * Kept from the most recent setData call; each call replaces both this and the snap helper.
     */
    private static LinearLayoutManager linearLayoutManager;

    private static PagerSnapHelper snapHelper;


    /**
     * Appends every item from the hot-video endpoint to Url.voVideoModelList, then either rebuilds
     * the feed with setData or notifies only the new range. On a network error nothing is changed.
     */
    public static void randVideoData(final Context context){
        RequestQueue requestQueue = MyApplication.getRequestQueue(context);
        // 请求获取首页数据
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/tuijiang/gethotvideo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        Url.voVideoModelList.add(new VoVideoModel(data.getJSONObject(i).toString()));
                    }
                    // After the append the list holds at least data.length() items, so this holds
                    // only when it was empty before. For example, 0 items plus a batch of 10 gives
                    // size 10 and a fresh setData.
                    if (Url.voVideoModelList.size()<=data.length()){
                        setData(context);
                    }else{
                        // A feed with no adapter (setData has not run for it yet, or its view
                        // was made again on return to the tab) gets one built now.
                        if (Url.mVideoRecycler.getAdapter()!=null){
                            // The new items sit at the end: with 25 items after appending 10,
                            // positions 15 to 24 are notified.
                            Url.voVideoAdapter.notifyItemRangeInserted(Url.voVideoModelList.size()-data.length(),data.length());
                        }else{
                            setData(context);
                        }
                    }
                    Url.vo_avi.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络错误
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // 设置参数
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * @description  根据页面请求数据
     * @param context
     */
    public static void getPageVideo(final Context context){

        // While Url.isNewdata is true the numbered pages are used. Once the stored vioId has been
        // met, every call goes to the hot-video endpoint instead.
        if (Url.isNewdata){
            RequestQueue requestQueue = MyApplication.getRequestQueue(context);
            // The page number is captured before the counter advances, so calls made before this
            // response arrives each ask for the following page.
            final int page = pageVideo;
            pageVideo++;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/tuijiang/getpagevideo", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray data = json.getJSONArray("data");
                        // pageVideo was incremented when the request was made, so 2 here means
                        // page 1 was requested. An empty first page makes
                        // getJSONObject(0) throw, which the catch below absorbs.
                        if (pageVideo==2){
                            SaveLocalUserData.setVideoPage(context,data.getJSONObject(0).getString("vio_id"));
                        }
                        for (int i = 0; i < data.length(); i++) {
                            // Items before the matching vio_id are kept. The match and everything
                            // after it are dropped. The kept items are signalled before the return,
                            // which skips the notify and indicator steps below.
                            if (Url.vioId.equals(data.getJSONObject(i).getString("vio_id"))){
                                Url.isNewdata = false;
                                // When i is 0 the very first item matches, nothing was added, and
                                // no adapter update is needed.
                                if (i > 0){
                                    if (Url.voVideoModelList.size() == i || Url.mVideoRecycler.getAdapter() == null){
                                        setData(context);
                                    }else{
                                        // For example, a list of 20 that gained 3 items before the
                                        // match notifies positions 20 to 22.
                                        Url.voVideoAdapter.notifyItemRangeInserted(Url.voVideoModelList.size()-i, i);
                                    }
                                }
                                // Paging stops for good here, since isNewdata is now false, and
                                // hot videos are appended after the kept items.
                                randVideoData(context);
                                return;
                            }
                            Url.voVideoModelList.add(new VoVideoModel(data.getJSONObject(i).toString()));
                        }
                        // Equal sizes mean the list was empty before this page; a feed made again
                        // on return to the tab has no adapter yet either. The else branch needs
                        // Url.voVideoAdapter to be already set by setData.
                        if (Url.voVideoModelList.size() == data.length() || Url.mVideoRecycler.getAdapter() == null){
                            setData(context);
                        }else{
                            // For example, 30 items after a batch of 10 notifies positions 20 to
                            // 29.
                            Url.voVideoAdapter.notifyItemRangeInserted(Url.voVideoModelList.size()-data.length(),data.length());

                        }
                        Url.vo_avi.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 网络错误
                    pageVideo = Math.min(pageVideo, page);
                    Url.vo_avi.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The page is fixed when the request is made, so a retry asks for the same one.
                    params.put("page",page+"");
                    // 设置参数
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }else {
            randVideoData(context);
        }

    }


    /**
     * Builds a new adapter over the same shared list and a new vertical layout manager. It then
     * attaches a new PagerSnapHelper, so scrolling settles on one item at a time.
     */
    private static void setData(Context context){
        Url.voVideoAdapter = new VoVideoAdapter(context, Url.voVideoModelList);
        snapHelper = new PagerSnapHelper();
        // The earlier call's snap helper is the fling listener; attaching another one throws.
        Url.mVideoRecycler.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(Url.mVideoRecycler);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                // 预加载上下各一屏高度
                extraLayoutSpace[0] = Url.windowHeight;
                extraLayoutSpace[1] = Url.windowHeight;
            }};

        Url.mVideoRecycler.setLayoutManager(linearLayoutManager);
        Url.mVideoRecycler.setAdapter(Url.voVideoAdapter);
    }


    /**
     * Starts empty, so any non-empty first id is sent when no request is pending.
     */
    private static String videoid="";
    private static boolean isSetInc = true;

    /**
     * Sends at most one request at a time, and only for an id different from the last one sent.
     * isSetInc is cleared when a request is sent and set back to true in the success or error listener.
     */
    public static void setVideoInc(final Context context, final String vioid){
        if (isSetInc){
            if (!vioid.equals(videoid)){
                isSetInc = false;
                videoid = vioid;
                RequestQueue requestQueue = MyApplication.getRequestQueue(Url.mainContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/tuijiang/setvideoinc", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        isSetInc = true;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 网络错误
                        isSetInc = true;
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("vioid",vioid);
                        return params;
                    }
                };
                requestQueue.add(stringRequest);
            }
        }


    }


    /**
     * @description   滑动视频，切换后获取到视频
     * @param context
     */
    public static void setMaindata(final Context context){
        // Nothing happens while the list is empty or Url.Videopostion is negative.
        if (Url.voVideoModelList.size()>0&&Url.Videopostion>=0){
            try{
                // The row at Url.Videopostion must be laid out. findViewByPosition returns null
                // otherwise, and the resulting NullPointerException is not caught by the
                // JSONException handler.
                Url.voVideoView = ((VideoView)(Url.mVideoRecycler.getLayoutManager().findViewByPosition(Url.Videopostion)).findViewById(R.id.vo_video_videoView));
                Url.voMainVideoView = Url.voVideoView;
                Url.voVideoView.start();
                // Each item's content is the JSON text of one server record; its fields are copied
                // into the Url statics kept for the current video and its author.
                JSONObject jsonObject = new JSONObject(Url.voVideoModelList.get(Url.Videopostion).content);
                Url.VideoUserId = jsonObject.getString("user_id");
                Url.zhuyeId = Url.VideoUserId;
                Url.tieziUserId = Url.VideoUserId;
                // parseInt throws NumberFormatException on a non-numeric comment count, which this
                // catch does not handle.
                Url.comCount = Integer.parseInt(jsonObject.getString("vio_com_count"));
                Url.videoId = jsonObject.getString("vio_id");
                Url.videoMusicUserid = jsonObject.getString("vio_user_video");
                Url.reportVideoTitle = jsonObject.getString("vio_title");
                Url.reportVideoImage = jsonObject.getString("vio_video");
                Url.reportVideoId = Url.videoId;
                Url.reportUserPhone = jsonObject.getString("user_phone");
                Url.reportUserName = jsonObject.getString("user_username");
                Url.reportUserImage = jsonObject.getString("user_img");
                Url.reportUseryileid = jsonObject.getString("user_yileid");
                Url.reportUserId = Url.VideoUserId;
                // Reaching the item whose id equals Url.vioId fetches another batch of hot videos.
                if (Url.vioId.equals(Url.videoId)){
                    randVideoData(context);
                }
                // The view is reported last; setVideoInc drops it if the same id was just sent or
                // a report is still pending.
                setVideoInc(context,Url.videoId);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

}
