/*
 * The confirmation step for sharing one video with one chosen contact. onCreate draws the video
 * cover and the contact's avatar and name from the Url statics that the friend picker set. The
 * send button posts the share: the contact id "0123" goes to a group-post endpoint and any other
 * id to the chat share endpoint. On success the chat path also sends the server reply as a chat
 * message. A successful share shows a toast and closes the dialog.
 */
package com.evvovia.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUserSureDialog extends Dialog {

    private onCancelListener onCancelListener;
    private onConfirmListener onConfirmListener;
    private Button close_box;//关闭弹框
    private ImageView shareuser_userimage,shareuser_video_image;
    private TextView shareuser_desc;

    private Activity xContext;
    private int page = 1;

    public ShareUserSureDialog(Context context) {
        super(context, R.style.dialog);
    }

    public ShareUserSureDialog setmCancel(ShareUserSureDialog.onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public ShareUserSureDialog setmConfirm(ShareUserSureDialog.onConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * xContext is used only for runOnUiThread in the send handler. If setContent was not called,
     * pressing send throws NullPointerException.
     */
    public ShareUserSureDialog setContent(Activity activity) {
        this.xContext = activity;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarFullTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user_sure);


        shareuser_desc = findViewById(R.id.shareuser_desc);
        shareuser_userimage = findViewById(R.id.shareuser_userimage);
        // shareuser_video_image gets a frame snapshot of Url.reportVideoImage, requested through a
        // processing parameter appended to the URL.
        shareuser_video_image = findViewById(R.id.shareuser_video_image);


        //视频截图作为封面
        Glide.with(getContext())
                .load(Url.reportVideoImage+"?x-oss-process=video/snapshot,t_10000,m_fast")
                .into(shareuser_video_image);


        // The avatar loads from Url.chatUserImage, cropped to a circle, with round_imager shown
        // until it arrives.
        Glide.with(getContext())
                .load(Url.chatUserImage)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形处理
                .into(shareuser_userimage);


        shareuser_desc.setText(Url.chatUserName);

        findViewById(R.id.close_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onClick already runs on the UI thread, so runOnUiThread runs the body at once.
                // The network work itself is queued on Volley.
                xContext.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {

                        // The literal "0123" selects the group share. Url.chatUserId must not be
                        // null here or equals throws.
                        if(Url.chatUserId.equals("0123")){
                            //群发布分享
                            sendgrounddata();
                        }else{
                            sendchatData();
                        }

                    }
                });

            }
        });

    }


    /**
     * Posts the video to the group feed with the text from Url.chatCommentText. Any response body
     * counts as success. A network error does nothing, so the dialog stays open with no toast.
     */
    private void sendgrounddata(){
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/ground/savevideoGroundData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SaveLocalUserData.successToast(Url.mainContext,"分享成功");
                        dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // With no signed-in user, the request body is empty.
                if(Url.UserId != null){
                    map.put("userId",Url.UserId);
                    map.put("img",Url.chatSendImage);
                    map.put("content",Url.chatCommentText);
                    map.put("videoid",Url.shareUserid);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest); //请求队列加入
    }

    /**
     * Posts a direct share to the chosen friend, tagged with status "2" and the current time.
     */
    private void sendchatData(){
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/chat/sharevideo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "1" finishes the share. Other statuses leave the dialog
                            // open without a toast.
                            if (jsonObject.getString("status").equals("1")){
                                //分享成功，再分享一次信息，聊天窗口
                                UserManager userManager = UserManager.getInstance();
                                MIMCUser mimcUser = userManager.getMIMCUser();
                                // The chat message is sent only when UserManager holds a MIMC
                                // user. The whole JSON reply goes as UTF-8 bytes, typed "TEXT", to
                                // Url.chatUserPhone.
                                if (mimcUser != null){
                                    userManager.sendMsg(Url.chatUserPhone, response.getBytes(StandardCharsets.UTF_8), "TEXT");
                                }

                                SaveLocalUserData.successToast(Url.mainContext,"分享成功");
                                dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SaveLocalUserData.errorToast(Url.mainContext,"分享失败");
            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                if(Url.UserId != null){
                    map.put("haoyouId", Url.chatUserId);
                    map.put("userId", Url.UserId);
                    map.put("image", Url.chatSendImage);
                    map.put("videoid", Url.shareUserid);
                    // Unix seconds: 1700000000123 ms becomes 1700000000 after the integer
                    // division.
                    map.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
                    map.put("status", "2");
                }
                return map;
            }
        };
        requestQueue.add(stringRequest); //请求队列加入
    }


    /**
     * On API 21 and later, the layout runs under a transparent status bar. Older releases use the
     * translucent-status flag.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加Flag把状态栏设为可绘制模式
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public interface onCancelListener {
        void onCancel(ShareUserSureDialog dialog);
    }

    public interface onConfirmListener {
        void onConfirm(ShareUserSureDialog dialog);
    }

}
