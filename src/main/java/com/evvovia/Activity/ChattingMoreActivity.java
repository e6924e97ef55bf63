/*
 * Shows the chat partner's profile from shared Url fields and offers reporting, blocking and a
 * custom chat background. The avatar is circle-cropped with Glide, and a badge appears depending
 * on the partner's ident value. The background image path lives under the key "image" in the
 * "background" preferences. onCreate reads it to decide what is visible, onActivityResult writes
 * the picked image's path, and the delete button removes it.
 */
package com.evvovia.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;

import java.io.File;
import java.util.List;

public class ChattingMoreActivity extends BaseActivity {

    private ImageView chatUserImage;
    private ImageView chatSvip;
    private TextView chatUserName;
    private TextView chatDesc;
    private Button chatJubao;
    private Button chattingLahei;
    private Button chatBackgroundBtn;
    private ImageView chatBackground;
    private Button backroundDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_more);

        chatUserImage = findViewById(R.id.chat_more_image);
        chatSvip = findViewById(R.id.chat_svip);
        chatUserName = findViewById(R.id.chat_more_username);
        chatDesc = findViewById(R.id.chat_more_desc);
        chatJubao = findViewById(R.id.chat_jubao);
        chatBackgroundBtn = findViewById(R.id.chat_background);
        chatBackground = findViewById(R.id.chattiing_more_background);
        backroundDelete = findViewById(R.id.chat_background_delete);
        chattingLahei = findViewById(R.id.chatting_lahei);
        findViewById(R.id.chatting_lahei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChattingMoreActivity.this.finish();
            }
        });

        // Integer.parseInt throws on an ident that is not a whole number, and nothing here catches
        // it. The badge shows only when the parsed value is at least Url.currentTimeMillis.
        if (Integer.parseInt(Url.chatUserIdent)>=Url.currentTimeMillis){
            chatSvip.setVisibility(View.VISIBLE);
        }else{
            chatSvip.setVisibility(View.GONE);
        }
        Glide.with(this).load(Url.chatUserImage).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(chatUserImage);
        chatUserName.setText(Url.chatUserName);
        chatDesc.setText(Url.chatUserDesc);

        chatJubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report screen is started after the Url report fields are filled from the
                // chat partner's id, image and name.
                Url.reportUserId = Url.chatUserId;
                Url.reportUserImage = Url.chatUserImage;
                Url.reportUserName = Url.chatUserName;
                Intent intent = new Intent(ChattingMoreActivity.this, UserReportMainActivity.class);
                ChattingMoreActivity.this.startActivity(intent);
            }
        });


        chattingLahei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming shows the "已拉黑" success toast through SaveLocalUserData; cancelling
                // only dismisses the dialog.
                AlertDialog builder = new AlertDialog.Builder(ChattingMoreActivity.this)
                        .setMessage("是否拉黑对方？拉黑后对方无法将无法查看自己发表作品")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SaveLocalUserData.successToast(ChattingMoreActivity.this,"已拉黑");
                                    }
                                });
                            }
                        }).setNegativeButton("取消", null)
                        .show();
                // getButton only returns the dialog's buttons once it has been shown, so the
                // recolouring has to come after show().
                builder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));//设置按钮颜色
                builder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
            }
        });

        chatBackgroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery for exactly one image, GIFs allowed, with a freely draggable
                // crop box starting at 9:16 and compression on. The result comes back to
                // onActivityResult under request code 188.
                PictureSelector.create(ChattingMoreActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .isGif(true)
                        .withAspectRatio(9,16)
                        .isEnableCrop(true)// 是否裁剪
                        .isCompress(true)
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .forResult(188);
            }
        });

        // An empty string is the default when no path is stored. Only a stored value longer than
        // 10 characters counts as a background; anything shorter hides both the preview and the
        // delete button.
        String backgroundImage = getSharedPreferences("background",MODE_PRIVATE).getString("image","");
        if (backgroundImage.length()>10){
            backroundDelete.setVisibility(View.VISIBLE);
            chatBackground.setVisibility(View.VISIBLE);
            Glide.with(this).load(Uri.fromFile(new File(backgroundImage))).into(chatBackground);
        }else{
            backroundDelete.setVisibility(View.GONE);
            chatBackground.setVisibility(View.GONE);
        }
        backroundDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("background",MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Putting null removes the key, so the next read returns the default empty string
                // and the next onCreate hides the preview.
                editor.putString("image",null);
                editor.apply();
                chatBackground.setVisibility(View.GONE);
                backroundDelete.setVisibility(View.GONE);
                chatBackground.setBackground(new ColorDrawable(Color.parseColor(getString(R.color.colornight))));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // With maxSelectNum(1), the loop leaves the cropped path of the single
                    // selected image, or its compressed or real path when it was not cropped.
                    String filePath = null;
                    for (LocalMedia media : selectList) {
                        filePath = media.getCutPath();
                        if (filePath == null) {
                            filePath = media.getCompressPath();
                        }
                        if (filePath == null) {
                            filePath = media.getRealPath();
                        }
                    }
                    // An empty result list, or an item with no path at all, leaves the current
                    // background and the stored path unchanged.
                    if (filePath == null) {
                        break;
                    }
                    backroundDelete.setVisibility(View.VISIBLE);
                    chatBackground.setVisibility(View.VISIBLE);
                    Glide.with(this).load(Uri.fromFile(new File(filePath))).into(chatBackground);
                    // Saving the path makes the next onCreate show this image and the delete
                    // button; apply writes the change in the background.
                    SharedPreferences backgroundSP = getSharedPreferences("background",MODE_PRIVATE);
                    SharedPreferences.Editor editor = backgroundSP.edit();
                    editor.putString("image",filePath);
                    editor.apply();
                    break;
            }
        }
    }
}
