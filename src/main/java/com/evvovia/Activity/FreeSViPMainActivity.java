/*
 * Offers a free membership to a signed-in user and shows the current membership card. Url.isVip
 * holds the expiry as a whole number of seconds in text form. It is compared with
 * Url.currentTimeMillis, both when the page opens and when the claim button is pressed. A user who
 * is not signed in is sent towards LoginActivity. An active member is told they cannot claim.
 * Anyone else can confirm a claim, which sets a new expiry locally, posts it to the server, and on
 * any successful reply fills the card with the avatar, name and formatted expiry date. A separate
 * button opens FreeDaojuMainActivity.
 */
package com.evvovia.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.BaseActivity;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FreeSViPMainActivity extends BaseActivity {

    /**
     * Card that shows the member's avatar, name and expiry. It is hidden when the page opens
     * without an active membership.
     */
    private RelativeLayout meuns_svip_box;
    private ImageView smartImageView;
    private TextView meuns_username;
    private TextView meuns_userTime;
    /**
     * Close control for the card. It is hidden together with the card when there is no active
     * membership.
     */
    private Button meuns_close_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_s_vi_p_main);

        meuns_svip_box = findViewById(R.id.meuns_svip_box);
        smartImageView = findViewById(R.id.meuns_userimage);
        meuns_username = findViewById(R.id.meuns_username);
        meuns_userTime = findViewById(R.id.meuns_userTime);
        meuns_close_box = findViewById(R.id.meuns_close);


        // 返回按钮
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeSViPMainActivity.this.finish();
            }
        });

        // 跳转到免费领取道具页面
        findViewById(R.id.free_daoju_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreeSViPMainActivity.this, FreeDaojuMainActivity.class);
                startActivity(intent);
            }
        });

        // 领取事件
        findViewById(R.id.free_svip_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否登录
                if(Url.UserId.equals("")){
                    AlertDialog dialog = new AlertDialog.Builder(FreeSViPMainActivity.this)
                            .setMessage("您还没有登陆")
                            .setPositiveButton("去登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(FreeSViPMainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                }else{
                    // Url.isVip must hold an integer within int range, or parseInt throws. An
                    // expiry equal to Url.currentTimeMillis still counts as active.
                    int vipdata = Integer.parseInt(Url.isVip);
                    if(vipdata>=Url.currentTimeMillis){
                        // 会员大于当前时间说明会员还没过期
                        AlertDialog dialog = new AlertDialog.Builder(FreeSViPMainActivity.this)
                                .setMessage("您当前已经是会员了，占时无法领取。")
                                .setPositiveButton("确定",null)
                                .show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                    }else{
                        AlertDialog dialog = new AlertDialog.Builder(FreeSViPMainActivity.this)
                                .setMessage("您要领取当月会员吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // System.currentTimeMillis has 13 digits, so keeping the
                                        // first 10 drops the milliseconds and leaves whole
                                        // seconds.
                                        String getTime =  String.valueOf(System.currentTimeMillis());
                                        String time = getTime.substring(0,10);
                                        // 2592000 is 30 × 86400, which is thirty days in seconds.
                                        // It is written to Url.isVip before the request, so
                                        // getParams sends it and the card shows it.
                                        Url.isVip = String.valueOf(Integer.parseInt(time) + 2592000);
                                        RequestQueue requestQueue = MyApplication.getRequestQueue(FreeSViPMainActivity.this);
                                        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://app-server.example/api/Daoju/saveSVip", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // The reply body is not read, so any successful HTTP
                                                // reply shows the card.
                                                meuns_svip_box.setVisibility(View.VISIBLE);
                                                Glide.with(FreeSViPMainActivity.this)
                                                        .load(Url.userImager)
                                                        .placeholder(R.mipmap.round_imager)
                                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                        .into(smartImageView);

                                                // 时间戳 这里需要加000 需要转为毫秒
                                                String dataTime =  Url.isVip  + "000";
                                                long getTime =  Long.parseLong(dataTime);
                                                // The date uses the device's default time zone, so
                                                // the shown day can differ across zones.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                String nowTime = sdf.format(new Date(getTime));
                                                meuns_userTime.setText("有效期：" + nowTime);
                                                meuns_username.setText(Url.userName);

                                            }
                                        }, new Response.ErrorListener() {
                                            // On failure nothing is shown, and Url.isVip keeps the
                                            // new expiry set above.
                                            @Override
                                            public void onErrorResponse(VolleyError error) {


                                            }
                                        }){
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> map = new HashMap<>();
                                                // If UserId is null, an empty map is posted.
                                                if(Url.UserId!=null){
                                                    map.put("userid",Url.UserId);
                                                    map.put("vipDay",Url.isVip);
                                                }

                                                return map;
                                            }
                                        };
                                        requestQueue.add(stringRequest);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();

                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                    }

                }
            }
        });


        // 判断是否为会员
        int vipData = Integer.parseInt(Url.isVip);
        if(vipData >= Url.currentTimeMillis){
            meuns_svip_box.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Url.userImager)
                    .placeholder(R.mipmap.round_imager)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(smartImageView);
            // 时间戳 这里需要加000 需要转为毫秒
            String dataTime =  Url.isVip  + "000";
            long getTime =  Long.parseLong(dataTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = sdf.format(new Date(getTime));
            meuns_userTime.setText("有效期：" + nowTime);
            meuns_username.setText(Url.userName);
        }else{
            meuns_svip_box.setVisibility(View.GONE); // 隐藏框
            meuns_close_box.setVisibility(View.GONE);
        }

        // Hides the card and the close control itself. Nothing on this page shows them again
        // except a later successful claim, and that makes only the card visible.
        meuns_close_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meuns_svip_box.setVisibility(View.GONE);
                meuns_close_box.setVisibility(View.GONE);
            }
        });

    }
}
