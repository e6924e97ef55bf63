/*
 * Shows the screen for the user's linked partner, filling it from static fields on Url: both
 * avatars, both names, the day count and the ring image. It also restores a saved wallpaper path
 * from the "loveimage" preferences. The more button opens MeLoveMoreDialog with three callbacks.
 * One clears the wallpaper, one opens the gallery for a new one, and one cancels the link. A
 * picked image comes back through onActivityResult, which shows it and saves its path. Cancelling
 * goes through initCancelLove, which clears the partner fields on Url after the server confirms.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.MeLoveMoreDialog;
import com.evvovia.Dialog.ZhuyeDialog;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeLoveMainActivity extends BaseActivity {
    /**
     * Views filled once in onCreate; meLove_bizhi_bg is the wallpaper that the more-menu callbacks
     * and onActivityResult replace.
     */
    private ImageView loveUserImage, loveUserRing, moreBtn, meUserImage, meLove_bizhi_bg;
    private RelativeLayout content_all;
    private TextView loveUserName, meUserName, loveTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_love_main);

            loveUserImage = findViewById(R.id.love_user_image);
        loveUserName = findViewById(R.id.love_user_name);
        loveUserRing = findViewById(R.id.me_love_ring);
        meUserName = findViewById(R.id.me_user_name);
        meUserImage = findViewById(R.id.me_user_image);
        loveTime = findViewById(R.id.love_Time);
            moreBtn = findViewById(R.id.melove_moreview);
        meLove_bizhi_bg = findViewById(R.id.meLove_bizhi_bg);

        // Only plays the tap animation and shows a toast at the top of the screen; no state
        // changes.
        final Button tiaoxi = findViewById(R.id.melove_tiaoxi_but);
        tiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastButton(tiaoxi);
                Toast toast = Toast.makeText(MeLoveMainActivity.this, "讨厌啦～～～", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        });

        content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this, content_all);

        final ImageView melove_popbtn = findViewById(R.id.melove_popbtn);
        melove_popbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastImage(melove_popbtn);
                finish();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastImage(moreBtn);
                MeLoveMoreDialog meLoveMoreDialog = new MeLoveMoreDialog(MeLoveMainActivity.this);
                meLoveMoreDialog.setonDeleteBizhi(new MeLoveMoreDialog.onDeleteBizhi() {
                    @Override
                    public void onConfirms(MeLoveMoreDialog alertBoxDialog) {
                        // Writing null for "image" removes the key, so a later getString in
                        // onCreate returns the "" default and skips loading a custom wallpaper.
                        SharedPreferences sp = getSharedPreferences("loveimage", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("image", null);
                        editor.apply();
                        // The view is reset here directly, because nothing reloads the background
                        // until the next onCreate.
                        meLove_bizhi_bg.setImageResource(R.mipmap.guanlian_bg);
                    }
                }).setonChangeBizhi(new MeLoveMoreDialog.onChangeBizhi() {
                    @Override
                    public void onConfirm(MeLoveMoreDialog alertBoxDialog) {
                        // Exactly one image, offered for cropping at a 9:16 starting ratio that
                        // freestyle crop lets the user change; the result arrives in
                        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                        PictureSelector.create(MeLoveMainActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                                .maxSelectNum(1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .isGif(true)// 是否显示gif图片
                                .withAspectRatio(9, 16)
                                .isEnableCrop(true)// 是否裁剪
                                .isCompress(true)// 是否压缩
                                .freeStyleCropEnabled(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);

                    }
                })
                        .setonCancelLove(new MeLoveMoreDialog.onCancelLove() {
                            @Override
                            public void onConfirm(MeLoveMoreDialog alertBoxDialog) {
                                initCancelLove();
                            }
                        })
                        .show();
            }
        });

        // Both avatars load asynchronously, are cropped to circles, and show round_imager until
        // loading finishes.
        Glide.with(MeLoveMainActivity.this).load(Url.loveUserImage)
                .placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(loveUserImage);
        Glide.with(MeLoveMainActivity.this).load(Url.userImager)
                .placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(meUserImage);
        // A day count of 0 shows the congratulation text at 16sp instead of a number; otherwise,
        // for example, loveUserTime 12 produces "相爱 12 天".
        if (Url.loveUserTime==0) {
            loveTime.setText("🎉🎉💗🏠💗🎉🎉\n恭喜你们关联爱情啦！\n亦乐小官方祝愿你们\n执子之手，与子偕老。");
            loveTime.setTextSize(16f);
        }else {
            loveTime.setText("相爱 "+Url.loveUserTime + " 天");
        }
            meUserName.setText(Url.userName);
            loveUserName.setText(Url.loveUserName);
        // Ring codes "1" to "4" pick ring1 to ring4. Any other value, such as the "" left after a
        // cancel, keeps whatever image the layout gives loveUserRing.
        if (Url.loveUserRing.equals("1")) {
            loveUserRing.setImageResource(R.mipmap.ring1);
        }else if(Url.loveUserRing.equals("2")){
            loveUserRing.setImageResource(R.mipmap.ring2);
        }else if(Url.loveUserRing.equals("3")){
            loveUserRing.setImageResource(R.mipmap.ring3);
        }else if(Url.loveUserRing.equals("4")){
            loveUserRing.setImageResource(R.mipmap.ring4);
        }

        // Restores the wallpaper saved by onActivityResult; an absent key yields "" and leaves the
        // layout's default background.
        SharedPreferences sp = getSharedPreferences("loveimage",MODE_PRIVATE);
        String path = sp.getString("image", "");
        if(path!=null && !path.isEmpty()){
            Glide.with(MeLoveMainActivity.this).load(Uri.fromFile(new File(path))).into(meLove_bizhi_bg);
        }


    }

    /**
     * Asks for confirmation and, on confirm, POSTs userId and herId from Url. The partner fields
     * are cleared only when the response's "status" is "1". A different status or a network error
     * shows a failure toast, while unparsable JSON is only logged.
     */
    private void initCancelLove() {
        new ZhuyeDialog(this)
                .setContent("确定要和 "+Url.loveUserName+" 取消关联爱情吗？")
                .setmConfirm(new ZhuyeDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(ZhuyeDialog alertBoxDialog) {
                RequestQueue requestQueue = MyApplication.getRequestQueue(MeLoveMainActivity.this);
                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST,
                        "https://app.example/api/Love/cancelLove",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    // Blanking every partner field on Url and raising
                                    // Url.isChangeLove before finishing means the shared state no
                                    // longer describes the cancelled link.
                                    if (status.equals("1")) {
                                        Url.loveUserImage="";
                                        Url.loveUserId="";
                                        Url.loveUserName="";
                                        Url.loveUserRing="";
                                        Url.loveUserTime=0;
                                        Url.isChangeLove = true;
                                        finish();
                                    } else {
                                        SaveLocalUserData.errorToast(MeLoveMainActivity.this,"取消失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                SaveLocalUserData.errorToast(MeLoveMainActivity.this,"取消失败");
                            }
                        }
                ) {
                    // 这里设置请求参数
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sent as form parameters of the POST body; both values are read from Url
                        // when the request is built.
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", Url.UserId);
                        params.put("herId", Url.loveUserId);

                        return params;
                    }
                };
                // 将请求添加到请求队列中
                requestQueue.add(stringRequest);
                    }
                })
                .setmCancel(new ZhuyeDialog.onCancelListener() {
                    // Declining does nothing here, so the link stays untouched.
                    @Override
                    public void onCancel(ZhuyeDialog alertBoxDialog) {

                    }
                })
                .show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result and leaves the current wallpaper and saved
        // path as they were.
        if (resultCode == RESULT_OK) {
            // 图片选择成功回调
            if(requestCode == PictureConfig.CHOOSE_REQUEST){
                // 获取选择的图片列表
                String path=null;
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // With one image allowed this loop runs once; with more items, the last item's
                // path would win: the cropped one, or the picked one when it was not cropped (a GIF).
                for (LocalMedia media : selectList) {
                    path=media.getCutPath() != null ? media.getCutPath() : media.getRealPath();
                }
                // Shows the new image and stores its path under "image", so the next onCreate of
                // this screen loads the same wallpaper.
                Glide.with(MeLoveMainActivity.this).load(Uri.fromFile(new File(path))).into(meLove_bizhi_bg);
                SharedPreferences sp = getSharedPreferences("loveimage",MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("image", path);
                editor.apply();

            }
        }
    }
}
