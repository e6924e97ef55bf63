/*
 * Account screen that shows the user id and a masked phone number, both read from static fields in
 * Url. It has a back button and an entry that opens ZhuxiaoZhanghaoMainActivity to start
 * deactivation.
 */
package com.evvovia.ZhanghaoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

public class ZhanghaoActivity extends BaseActivity {
    private ImageView finish_back;
    private TextView userID,userPhone;
    private RelativeLayout content_all;
    private LinearLayout zhanghao_zhuxiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghao);
        userID = (TextView) this.findViewById(R.id.zh_User_id); //获取用户ID
        userPhone = (TextView) this.findViewById(R.id.zh_user_phone); //获取用户注册的手机号
        content_all = (RelativeLayout) this.findViewById(R.id.content_all); //获取content_all布局
        SetAnimator.backPage(this,content_all);

        // Url.userYileid is used as it is, so the screen shows whatever was stored there before it
        // opened.
        userID.setText(Url.userYileid);
        // Masks the middle four digits of the first run of 11 digits. For example, 13812345678
        // becomes 138****5678. A value without 11 digits in a row is shown unchanged.
        userPhone.setText(Url.userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")); //手机号脱敏

        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

        zhanghao_zhuxiao = (LinearLayout) this.findViewById(R.id.zhanghao_zhuxiao);
        zhanghao_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next step of deactivation. This screen stays on the back stack.
                Intent intent = new Intent(ZhanghaoActivity.this, ZhuxiaoZhanghaoMainActivity.class);
                startActivity(intent);
            }
        });
    }
}
