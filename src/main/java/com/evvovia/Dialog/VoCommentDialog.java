/*
 * Shows a video's comments in a dialog, loads them page by page from the server with Volley, and
 * lets the user post a new one. Callers configure it through the chained setters before showing
 * it, because onCreate reads their fields: setContent supplies the count text and post id, and
 * sengMessageDialog supplies the ids a new comment is saved against. onCreate loads page one and
 * wires the refresh layout so that each load-more gesture fetches the next page into
 * voDialogModelList. Posting opens SendCommtentFragment, and its confirm callback sends the
 * comment and puts the server's returned entry at the top of the same list.
 */
package com.evvovia.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvovia.Adapter.VoDialogAdapter;
import com.evvovia.DialogFrament.SendCommtentFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.VoDialogModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoCommentDialog extends Dialog implements View.OnClickListener {


    public static final String TAG = "AD-BannerActivity";
    /**
     * Optional. It is called only when the close view is clicked, not when back_btn dismisses the
     * dialog.
     */
    private onCancelListener onCancelListener;
    private RecyclerView mRecycler;
    private TextView mContent;
    private TextView mCancel;
    private TextView vo_dialog_editText;
    private TextView vo_dialog_nomore;
    private RefreshLayout mRefreshLayout;
    /**
     * The next page for videocommentData to request. It starts at 1 and only grows.
     */
    private int page = 1;
    /**
     * Set once any comment page or random batch returns items. randComments uses it to decide
     * whether to show the no-more label.
     */
    private boolean getdata = false;
    /**
     * False until the first non-empty page arrives. After that, empty replies no longer show the
     * empty-state text, and each later page scrolls the list near its end.
     */
    private boolean isfirst = false;
    /**
     * Plays the same role as isfirst, but for randComments results.
     */
    private boolean israndfirst = false;
    /**
     * The comment count as text. It is shown in the title and parsed as an integer when a new
     * comment is posted.
     */
    private String content;
    /**
     * The post id sent as tieziid when loading comment pages.
     */
    private String tieziId;
    /**
     * The video id sent as tieziid when saving a comment.
     */
    private String sengVioid;
    private String videoUserid;
    private TextView comment_pinglun_text,back_btn;

    /**
     * The single backing list for all loaded pages and new posts. Each load wraps it in a fresh
     * VoDialogAdapter.
     */
    private final List<VoDialogModel> voDialogModelList = new ArrayList<>();


    public VoCommentDialog(Context context) {
        super(context, R.style.dialog);
    }

    public VoCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public VoCommentDialog setmCancel(VoCommentDialog.onCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /**
     * Must run before the dialog is shown, because onCreate puts content into the title and loads
     * the first page with tieziId.
     */
    public VoCommentDialog setContent(String content,String tieziId){
        this.content = content;
        this.tieziId = tieziId;
        return this;
    }

    /**
     * Also writes videoUserid into the shared Url.reportUserId. Until this is called,
     * sengMessageSave sends no parameters because its null check fails.
     */
    public VoCommentDialog sengMessageDialog(String videoUserid,String voVideoId){
        Url.reportUserId = videoUserid;
        this.sengVioid = voVideoId;
        this.videoUserid = videoUserid;
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are applied before super.onCreate and setContentView.
        setStatusBarFullTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_dialog);
        comment_pinglun_text=findViewById(R.id.comment_pinglun_text);
        mCancel = findViewById(R.id.vo_dialog_close);
        vo_dialog_nomore = findViewById(R.id.vo_dialog_nomore);
        vo_dialog_editText = findViewById(R.id.vo_dialog_editText);
        back_btn = findViewById(R.id.back_btn);

        mCancel.setOnClickListener(this);

        mRefreshLayout = findViewById(R.id.vo_dialog_refreshLayout);
        // Pull-to-refresh is off and only load-more is on, so every page after the first comes
        // from onLoadMore.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRecycler = findViewById(R.id.Rc_vo_dialog_main);
        mContent = findViewById(R.id.vo_dialog_title);
        // For example, content "12" gives the title "12 条评论".
        mContent.setText(content+" 条评论");
        // Requests page 1 now. initVideo then hooks onLoadMore to request the following pages.
        videocommentData();
        initVideo();
        mRefreshLayout.autoRefresh();

        vo_dialog_editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty Url.UserId opens LoginActivity instead of the comment editor.
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                }else{
                    // The editor is shown through the shared Url.ImageFragmentManager. Confirming
                    // in it triggers sengMessageSave, which sends the text and image held in
                    // Url.comMessage and Url.comMessageImage.
                    SendCommtentFragment editNameDialogFragment = SendCommtentFragment.newInstance();
                    editNameDialogFragment.setStyle(0, R.style.Dialog_FullScreen);
                    editNameDialogFragment.setmSecret(new SendCommtentFragment.onSceretListener() {
                        @Override
                        public void onConfirm(SendCommtentFragment sengMessageDialog) {
                            sengMessageSave();
                        }
                    }).show(Url.ImageFragmentManager, "edit");
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling onCancelListener, unlike the close view.
                dismiss();
            }
        });

    }

    /**
     * Posts the draft comment for video sengVioid. The first object of the reply's data array is
     * taken as the saved comment: it goes to index 0 of voDialogModelList, the count rises by one,
     * and the list scrolls to the top. The error listener is empty, so on a network error the
     * count, list and draft stay as they were.
     */
    private void sengMessageSave(){
        RequestQueue mQueue = MyApplication.getRequestQueue(getContext());
        StringRequest request= new StringRequest(Request.Method.POST, "https://video-server.example/api/video/saveVideoComment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The empty-state text is hidden before parsing. It is shown again only when the
                // reply is empty and no page has loaded yet.
                comment_pinglun_text.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if(0!=jsonArray.length()){
                        // content must hold a decimal integer, or parseInt throws. Each post adds one to
                        // it, e.g. "12" becomes 13, and it is written to the shared Url.comCount and
                        // Url.VideoComCount.
                        Url.comCount = Integer.parseInt(content)+1;
                        content = String.valueOf(Url.comCount);
                        Url.VideoComCount.setText(String.valueOf(Url.comCount));
                        mContent.setText(Url.comCount+" 条评论");
                        voDialogModelList.add(0,new VoDialogModel(jsonArray.getJSONObject(0).toString()));
                        // A new adapter and layout manager are built over the whole list rather
                        // than notifying the existing adapter, so every row is rebound.
                        VoDialogAdapter adapter = new VoDialogAdapter(getContext(),voDialogModelList);
                        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
                        mRecycler.setAdapter(adapter);
                        mRecycler.scrollToPosition(0);
                        // The draft text and image are cleared only after a non-empty reply, so an
                        // empty reply leaves them in Url for another try.
                        Url.comMessage = "";
                        Url.comMessageImage = "";
                    }else {
                        if (!isfirst){
                            comment_pinglun_text.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // If any of the three fields is null, the map stays empty and the request carries
                // no parameters.
                if(null!=content&&null!=videoUserid&&null!=sengVioid){
                    params.put("userid",Url.UserId);
                    params.put("tieziid",sengVioid);
                    params.put("tieziuserid",videoUserid);
                    params.put("content",Url.comMessage);
                    params.put("image",Url.comMessageImage);
                }
                return params;
            }
        };
        mQueue.add(request);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only the close view is registered with this listener, so other ids fall through with no
        // effect.
        switch (view.getId()) {
            case R.id.vo_dialog_close:
                if (onCancelListener != null) {
                     // The listener runs before dismiss, while the dialog is still showing.
                     onCancelListener.onCancel(this);
                 }
                dismiss();
                break;

        }

    }

    public interface onCancelListener {
        void onCancel(VoCommentDialog dialog);
    }


    /**
     * onRefresh only posts an empty task. Each load-more waits 100 ms, queues the next page, and
     * ends the loading animation straight away, before that page's reply arrives.
     */
    private void initVideo() {
        // mRecycler is assigned in onCreate before this method runs there, so the listener is
        // installed.
        if (mRecycler != null) {
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videocommentData();
                            refreshLayout.finishLoadMore();
                        }
                    }, 100);
                }
            });
        }
    }

    /**
     * Fetches one page of comments for tieziId and appends it to voDialogModelList. The page
     * number is taken and advanced before the request is sent, so an empty or failed reply still
     * moves the next call on to the following page.
     */
    private void videocommentData() {
        mRefreshLayout.autoRefresh();

        // Holds this call's raw objects before they are wrapped in VoDialogModel. Because the list
        // is created fresh per call, pages never mix.
        List<JSONObject> arrayListList = new ArrayList<>();
        RequestQueue mQueue = MyApplication.getRequestQueue(getContext());
        // Copied into a final local so that getParams, which Volley calls later, sends the page
        // this call was built for even after page has moved on.
        final int requestPage = page;
        // advance to the next page for the following load
        page = page+1;
        StringRequest request= new StringRequest(Request.Method.POST, "https://video-server.example/api/video/getvideoComment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if(0!=jsonArray.length()){
                        getdata = true;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            arrayListList.add(jsonObject1);
                        }
                        // Items are appended in server order after everything already loaded,
                        // including any comment posted at index 0.
                        for (int i = 0; i < arrayListList.size(); i++) {
                            voDialogModelList.add(new VoDialogModel(arrayListList.get(i).toString()));
                        }
                        VoDialogAdapter adapter = new VoDialogAdapter(getContext(),voDialogModelList);
                        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
                        mRecycler.setAdapter(adapter);
                        adapter.setOnItemClickListener(new VoDialogAdapter.LinearViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                            }
                        });
                        comment_pinglun_text.setVisibility(View.GONE);
                        // After the first page, each later page scrolls to four items before the
                        // end. For example, with 10 items loaded and 10 more arriving, the size is
                        // 20 and the list moves to position 16.
                        if (isfirst){
                            mRecycler.scrollToPosition(voDialogModelList.size()-4);
                        }
                        isfirst = true;
                    }else {
                        // An empty first page shows the no-comments text. An empty later page
                        // changes nothing on screen.
                        if (!isfirst){
                            comment_pinglun_text.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Hides the loading indicator after any reply, whether or not it parsed. A network
                // error leaves it visible.
                findViewById(R.id.com_avi).setVisibility(View.GONE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The page sent was read and advanced when the request was built, so the first
                // request asks for page 1 and each later request asks for the next page. Nothing
                // ever resets it, so reopening this instance continues from the last page.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tieziid",tieziId);
                params.put("page",String.valueOf(requestPage));
                return params;
            }
        };
        mQueue.add(request);
    }


    /**
     * Requests a batch of random comments with an empty parameter map. A non-empty reply sets
     * getdata and israndfirst.
     */
    private void randComments() {

        List<JSONObject> arrayListList = new ArrayList<>();
        RequestQueue mQueue = MyApplication.getRequestQueue(getContext());
        StringRequest request= new StringRequest(Request.Method.POST, "https://video-server.example/api/video/randComment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if(0!=jsonArray.length()){
                        getdata = true;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            arrayListList.add(jsonObject1);
                        }


                        if (israndfirst){
                            mRecycler.scrollToPosition(voDialogModelList.size()-4);
                        }
                        israndfirst = true;
                    }else {

                        // On an empty reply, vo_dialog_nomore is shown only if no comments were
                        // ever received, and is hidden otherwise.
                        if (!getdata){
                            vo_dialog_nomore.setVisibility(View.VISIBLE);
                        }else {
                            vo_dialog_nomore.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.com_avi).setVisibility(View.GONE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        };
        mQueue.add(request);

    }



    /**
     * On API 21 and up, lets the dialog's content draw under a fully transparent status bar. Below
     * that, it falls back to a translucent status bar.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // setStatusBarColor needs API 21, so older versions get the translucent flag instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
