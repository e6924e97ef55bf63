/*
 * Privacy settings screen with a single toggle that starts on and shows a toast for each change.
 * Nothing in this class saves the toggle's state. A back button closes the screen, and
 * SetAnimator.backPage is applied to the content layout.
 */
package com.evvovia.ZhanghaoActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.suke.widget.SwitchButton;
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;

public class YinsiActivity extends BaseActivity {

    private ImageView finish_back;
    private RelativeLayout content_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        content_all = (RelativeLayout) this.findViewById(R.id.content_all); //获取content_all布局
        SetAnimator.backPage(this,content_all);

        // setChecked(true) runs before the listener is attached, so setting the initial state
        // shows no toast.
        SwitchButton switchButton = (SwitchButton) findViewById(R.id.switch_button1);
        // 设置开关按钮的初始状态（关闭或打开）
        switchButton.setChecked(true);
        // 添加开关按钮状态改变监听器
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // 开启开关按钮的动作
                    Toast.makeText(YinsiActivity.this, "开启", Toast.LENGTH_SHORT).show();
                } else {
                    // 关闭开关按钮的动作
                    Toast.makeText(YinsiActivity.this, "关闭", Toast.LENGTH_SHORT).show();
                }
                }
        });

        // The back icon only finishes this activity.
        finish_back = (ImageView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

        content_all = (RelativeLayout) this.findViewById(R.id.content_all); //获取content_all布局
        SetAnimator.backPage(this,content_all);
    }
}
