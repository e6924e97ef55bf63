/*
 * Shows a red-packet help dialog, parsing the JSON passed to setContent for the other user's name,
 * avatar and id, so that setContent must run before show. Tapping the avatar stores that id in
 * Url.zhuyeId and opens ZhuyeActivity. Tapping the button spins the panel and posts both user ids
 * to the server. A reply with status "1" swaps the button for a label showing the amount from
 * "data", any other status swaps it for a label saying help was already given, and tapping that
 * label closes the dialog.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.R;
import com.evvovia.RotateYAnimation;
import com.evvovia.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoDialog extends Dialog{
    private LinearLayout hongbao;
    private ImageView button;
    private TextView hongbao_chenggong;
    /**
     * JSON text with a "data" object holding user_username, user_img and user_id.
     */
    private String content;
    /**
     * The id of the user being helped, which stays null if parsing fails before user_id is read.
     */
    private String zhuyeuserid;
    private TextView username;
    private ImageView hongbao_imager;

    private TextView mConfirm;

    private final Handler mHandler = new Handler();

    public HongbaoDialog(Context context) {
        super(context, R.style.dialog);
    }

    public HongbaoDialog setContent(String options){
        this.content=options;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_dialog);
        hongbao = (LinearLayout) findViewById(R.id.hongbao_content);
        button = (ImageView) findViewById(R.id.hongbao_button);
        username = (TextView) findViewById(R.id.hongbao_username);
        hongbao_imager = (ImageView) findViewById(R.id.hongbao_imager);
        hongbao_chenggong = (TextView) findViewById(R.id.hongbao_chenggong);


        // A missing key raises JSONException and skips the remaining steps, so for example a
        // missing user_img leaves the avatar blank and zhuyeuserid null.
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            username.setText(jsonObject1.getString("user_username"));
            Glide.with(getContext()).load(jsonObject1.getString("user_img")).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(hongbao_imager);
            zhuyeuserid = jsonObject1.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        hongbao_imager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id reaches ZhuyeActivity through this shared field rather than through the
                // Intent, so it must be set before the activity starts.
                Url.zhuyeId = zhuyeuserid;
                Intent intent = new Intent(getContext(), ZhuyeActivity.class);
                getContext().startActivity(intent);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new animation is created on each tap, and the button stays visible until a
                // reply arrives, so every tap in that time spins the panel and posts again.
                RotateYAnimation animation = new RotateYAnimation();
                animation.setRepeatCount(0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                hongbao.startAnimation(animation);
                OkHttpUtils.post()
                        .url("https://api.example/api/choujiang/saveCodydata")
                        .addParams("userid", Url.UserId)
                        .addParams("cjuserid", zhuyeuserid)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On error the button stays visible, so the user can tap again.
                                Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // For example, a reply with status "1" and data "0.5" shows
                                    // 助力0.5元.
                                    if (jsonObject.getString("status").equals("1")) {
                                        button.setVisibility(View.GONE);
                                        hongbao_chenggong.setVisibility(View.VISIBLE);
                                        hongbao_chenggong.setText("助力"+jsonObject.getString("data")+"元");
                                        mHandler.postDelayed(r, 1500);

                                    }else {
                                        button.setVisibility(View.GONE);
                                        hongbao_chenggong.setVisibility(View.VISIBLE);
                                        hongbao_chenggong.setText("已经为好友助力过");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            }
        });

        hongbao_chenggong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Posts itself again after 1.5 seconds and then removes its pending callbacks, so the repost
     * is cancelled and the body has no other effect.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {

            mHandler.postDelayed(this, 1500);

            mHandler.removeCallbacks(r);
        }
    };
}
