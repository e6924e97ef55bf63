/*
 * Lets the user pick one of four super-VIP plans and buy it with lebi, and shows the current
 * membership expiry while it is still active. onCreate defaults to the three-month plan, and
 * initClick lets each of four plan tiles overwrite svipNum, svipM and chooseDay. The expiry base
 * setVipDay is the stored expiry for an active member, otherwise the current time in epoch
 * seconds. Buying asks for confirmation, checks Url.ledouNumber locally, and posts base plus plan
 * length to the server. On status "1" it updates Url.isVip and the balance, then closes the screen
 * when the result dialog is confirmed or cancelled.
 */
package com.evvovia.MeunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.TishiDialog;
import com.evvovia.MyApplication;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {


    private LinearLayout VipchooseList;
    /**
     * Resource ids of the four plan tiles; initClick iterates over them in this order.
     */
    private List<Integer> arrayList = new ArrayList<>();
    private RelativeLayout meuns_svip_box,content_all;
    private TextView meuns_username, meuns_userTime;
    /**
     * Epoch-second base that the bought plan length is added to; it is set near the end of
     * onCreate, before any purchase can start.
     */
    private Integer setVipDay = 0;
    private Button meuns_close;
    /**
     * Plan length in seconds, e.g. 2592000 is 30 days of 86400 seconds.
     */
    private Integer chooseDay = 0;
    private ImageView meuns_userimage, finish_back;

    /**
     * Price of the chosen plan in lebi; svipM is the plan label shown in the confirm dialog.
     */
    private int svipNum = 450;
    private  String svipM = "3个月";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        // These defaults equal tile 2's values in initClick, so confirming without tapping a tile
        // buys the three-month plan for 450 lebi.
        svipNum = 450;
        chooseDay = 7948800;
        Url.payName = "开通超级大会员";

        // The list must be filled before initClick runs, because initClick binds listeners only to
        // the ids found here.
        arrayList.add(R.id.vip_content_bg_1);
        arrayList.add(R.id.vip_content_bg_2);
        arrayList.add(R.id.vip_content_bg_3);
        arrayList.add(R.id.vip_content_bg_4);


        meuns_username = findViewById(R.id.meuns_username);
        meuns_userTime = findViewById(R.id.meuns_userTime);
        meuns_userimage = findViewById(R.id.meuns_userimage);
        meuns_close = findViewById(R.id.meuns_close);
        meuns_svip_box = findViewById(R.id.meuns_svip_box);

        findViewById(R.id.vip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TishiDialog sexDialog = new TishiDialog(VipActivity.this);
                sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(TishiDialog zhuyeDialog) {
                        // The balance check against the chosen price runs on the client; with too
                        // few lebi no request is sent and a top-up dialog opens PayActivity.
                        if(Url.ledouNumber >= svipNum){
                            RequestQueue requestQueue = MyApplication.getRequestQueue(VipActivity.this);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                    "https://shop-api.example/api/Daoju/saveSVip",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String status = jsonObject.getString("status");
                                                if (status.equals("1")) {
                                                    // New expiry is base plus plan length, e.g. base
                                                    // 1700000000 with the one-month plan gives
                                                    // 1702592000, stored as a string.
                                                    Url.isVip = String.valueOf(setVipDay + chooseDay);
                                                    Url.ledouNumber = Url.ledouNumber - svipNum;
                                                    TishiDialog sexDialog = new TishiDialog(VipActivity.this);
                                                    sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                                                        @Override
                                                        public void onConfirm(TishiDialog zhuyeDialog) {
                                                            finish();
                                                        }
                                                    }).setmCancel(new TishiDialog.onCancelListener() {
                                                        @Override
                                                        public void onCancel(TishiDialog zhuyeDialog) {
                                                            finish();
                                                        }
                                                    }).setContent("超级会员开通成功","确定").show();

                                                } else {
                                                    SaveLocalUserData.errorToast(VipActivity.this, "会员开通失败");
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
                                    Map<String, String> params = new HashMap<>();
                                    // With a null Url.UserId the request body carries no
                                    // parameters at all.
                                    if (Url.UserId != null) {
                                        params.put("userid", Url.UserId);
                                        params.put("lebi", String.valueOf(svipNum));
                                        // This is the same sum that the success handler stores in
                                        // Url.isVip, so the server and the local copy receive one
                                        // value.
                                        params.put("vipDay", String.valueOf(setVipDay + chooseDay));
                                    }
                                    return params;
                                }
                            };
                            requestQueue.add(stringRequest);
                        }else{
                            TishiDialog sexDialog = new TishiDialog(VipActivity.this);
                            sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                                @Override
                                public void onConfirm(TishiDialog zhuyeDialog) {
                                    Intent intent = new Intent(VipActivity.this, PayActivity.class);
                                    startActivity(intent);
                                }
                            }).setmCancel(new TishiDialog.onCancelListener() {
                                @Override
                                public void onCancel(TishiDialog zhuyeDialog) {
                                }
                            }).setContent("乐币不足","去充值").show();
                        }
                    }
                }).setmCancel(new TishiDialog.onCancelListener() {
                    @Override
                    public void onCancel(TishiDialog zhuyeDialog) {
                    }
                }).setContent("确定开通 "+svipM+" 会员吗？","确定").show();

            }
        });

        initClick();

        finish_back = findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Url.isVip is parsed as an int, so a non-numeric value throws NumberFormatException here;
        // a value at or above Url.currentTimeMillis shows the member box.
        if (Integer.parseInt(Url.isVip) >= Url.currentTimeMillis) {

            meuns_svip_box.setVisibility(View.VISIBLE);
            Glide.with(this).load(Url.userImager).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(meuns_userimage);
            // Appending "000" turns epoch seconds into milliseconds for Date, e.g. 1702592000
            // becomes 1702592000000.
            long getTime = Long.parseLong(Url.isVip + "000");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = sdf.format(new Date(getTime));

            meuns_userTime.setText("有效期：" + nowTime);
            meuns_username.setText(Url.userName);
            // For an active member, a new plan is added onto the existing expiry rather than onto
            // the current time.
            setVipDay = Integer.valueOf(Url.isVip);

        } else {
            meuns_close.setVisibility(View.GONE);
            meuns_svip_box.setVisibility(View.GONE);
            // The first ten digits of the 13-digit millisecond clock are the current epoch
            // seconds, the same unit as chooseDay.
            setVipDay = Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(0, 10));
        }

        // Closing only hides the member box and the button itself; it does not change setVipDay or
        // the membership.
        meuns_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meuns_svip_box.setVisibility(View.GONE);
                meuns_close.setVisibility(View.GONE);
            }
        });

        content_all = findViewById(R.id.content_all);
        // Needs content_all bound on the line above, since the animation runs on that root layout.
        SetAnimator.backPage(this,content_all);

    }

    /**
     * Binds one listener per tile. A click walks every tile, resets its background to plain, and
     * in the same pass highlights the clicked tile and loads its plan. Each tile's reset precedes
     * the highlight in that pass, so only the clicked tile stays highlighted. The switch runs once
     * per pass and writes the same values each time.
     */
    private void initClick() {

        for (int i = 0; i < arrayList.size(); i++) {
            VipchooseList = findViewById(arrayList.get(i));
            VipchooseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        findViewById(arrayList.get(i)).setBackgroundResource(R.mipmap.vip_zhizun_text);
                        // Plan table: tile 1 is 150 lebi for 2592000 s (30 days), tile 2 is 450
                        // for 7948800 (92 days), tile 3 is 900 for 15984000 (185 days), tile 4 is
                        // 1800 for 31536000 (365 days).
                        switch (v.getId()) {
                            case R.id.vip_content_bg_1:
                                findViewById(R.id.vip_content_bg_1).setBackgroundResource(R.mipmap.vip_zhizun_text_choose);
                                svipNum = 150;
                                svipM = "1个月";
                                chooseDay = 2592000;
                                break;
                            case R.id.vip_content_bg_2:
                                findViewById(R.id.vip_content_bg_2).setBackgroundResource(R.mipmap.vip_zhizun_text_choose);
                                svipNum = 450;
                                svipM = "3个月";
                                chooseDay = 7948800;
                                break;
                            case R.id.vip_content_bg_3:
                                findViewById(R.id.vip_content_bg_3).setBackgroundResource(R.mipmap.vip_zhizun_text_choose);
                                svipNum = 900;
                                svipM = "6个月";
                                chooseDay = 15984000;
                                break;
                            case R.id.vip_content_bg_4:
                                findViewById(R.id.vip_content_bg_4).setBackgroundResource(R.mipmap.vip_zhizun_text_choose);
                                svipNum = 1800;
                                svipM = "年费";
                                chooseDay = 31536000;
                                break;
                        }
                    }
                }
            });
        }
    }
}
