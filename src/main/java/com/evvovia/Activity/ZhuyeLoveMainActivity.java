/*
 * Shows a pair of linked profiles, all read from static Url fields: both avatars circle-cropped,
 * both names, a day count and a ring image. A button closes the screen.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

public class ZhuyeLoveMainActivity extends BaseActivity {

    private ImageView loveUserImage,loveUserRing,meUserImage,moreBtn;
    private TextView loveUserName,loveTime,meUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuye_love_main);
        loveUserImage = findViewById(R.id.love_user_image);
        loveUserName = findViewById(R.id.love_user_name);
        loveUserRing = findViewById(R.id.me_love_ring);
        meUserName = findViewById(R.id.me_user_name);
        meUserImage = findViewById(R.id.me_user_image);
        loveTime = findViewById(R.id.love_Time);
        final ImageView imageView = findViewById(R.id.melove_popbtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button plays its animation and finishes at once, without waiting for
                // the animation to end.
                SetAnimator.show(imageView);
                finish();
            }
        });
        Glide.with(this).load(Url.zhuyeloveUserImage)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(loveUserImage);
        Glide.with(this).load(Url.zhuyeUserImage)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(meUserImage);
        // Url.zhuyeloveUserTime is inserted as-is between the fixed words, so the screen does no
        // counting of its own.
        loveTime.setText("相爱 "+ Url.zhuyeloveUserTime+" 天");
        meUserName.setText(Url.zhuyeUserName);
        loveUserName.setText(Url.zhuyeloveUserName);
        // Ring values "1" to "4" pick one of four images. Any other value leaves the image view as
        // the layout sets it.
        if (Url.zhuyeloveUserRing.equals("1")){
            loveUserRing.setImageResource(R.mipmap.ring1);
        } else if (Url.zhuyeloveUserRing.equals("2")){
            loveUserRing.setImageResource(R.mipmap.ring2);
        } else if (Url.zhuyeloveUserRing.equals("3")){
            loveUserRing.setImageResource(R.mipmap.ring3);
        } else if (Url.zhuyeloveUserRing.equals("4")){
            loveUserRing.setImageResource(R.mipmap.ring4);
        }
    }
}
