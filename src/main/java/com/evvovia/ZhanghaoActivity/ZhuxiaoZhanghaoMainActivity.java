/*
 * Gates a step behind a tick box. Tapping the box flips two flags, swaps its icon and recolours
 * the continue button. The continue button opens ZhuxiaoAgreeMainActivity only when the box is
 * ticked and Url.loveUserId is empty; otherwise it shows a toast. Two other views open
 * ZhuxiaoXieyiMainActivity or close the screen.
 */
package com.evvovia.ZhanghaoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;

public class ZhuxiaoZhanghaoMainActivity extends BaseActivity {
private Button zhuxiao_agree,zhuxiao_agree_button;
/**
 * The two flags always hold opposite values. agreeStutas true means unticked, which is the
 * starting state; agreeNext true means the continue button may go on.
 */
private Boolean agreeStutas=true,agreeNext=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao_zhanghao_main);
        zhuxiao_agree=findViewById(R.id.zhuxiao_agree);
        zhuxiao_agree_button=findViewById(R.id.zhuxiaozhanghao_agree_button);
        findViewById(R.id.go_zhuxiaozhanghao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZhuxiaoZhanghaoMainActivity.this,ZhuxiaoXieyiMainActivity.class));
            }
        });
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zhuxiao_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips both flags and swaps the icon and button colour together, so what
                // is shown matches agreeNext. From the start, one tap allows continuing and a
                // second tap blocks it again.
                if (agreeStutas){
                    agreeStutas=false;
                    agreeNext=true;
                    zhuxiao_agree.setBackgroundResource(R.mipmap.icon_image_checked);
                    zhuxiao_agree_button.setBackgroundColor(getResources().getColor(R.color.color_reg));
                }else{
                    agreeStutas=true;
                    agreeNext=false;
                    zhuxiao_agree.setBackgroundResource(R.mipmap.icon_image_check);
                    zhuxiao_agree_button.setBackgroundColor(getResources().getColor(R.color.colorgraybg));
                }
            }
        });
        zhuxiao_agree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before anything opens. An unticked box and a non-empty
                // Url.loveUserId each show their own toast and stay on this screen.
                if (agreeNext){
                    if (Url.loveUserId.equals("")) {
                        startActivity(new Intent(ZhuxiaoZhanghaoMainActivity.this, ZhuxiaoAgreeMainActivity.class));
                    }else{
                        SaveLocalUserData.setToast(ZhuxiaoZhanghaoMainActivity.this,"您正处于爱情关联中");
                    }
                }else{
                    SaveLocalUserData.setToast(ZhuxiaoZhanghaoMainActivity.this,"尚未同意《亦乐注销须知》");
                }
            }
        });
    }

}
