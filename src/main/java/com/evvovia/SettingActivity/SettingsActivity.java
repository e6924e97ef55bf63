/*
 * Shows a settings screen whose rows each open another screen, plus a version label and a back
 * control that closes it. onCreate inflates the layout, looks up the views, wires the rows through
 * initClick, fills the version label, then passes the content layout and scroll view to
 * SetAnimator. All seven rows share one click handler, which picks the target activity from the
 * clicked view's id and launches it.
 */
package com.evvovia.SettingActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvovia.BaseActivity;
import com.evvovia.GuanyuActivity.ChongzhiActivity;
import com.evvovia.GuanyuActivity.GongyueActivity;
import com.evvovia.GuanyuActivity.GuanyuYileActivity;
import com.evvovia.GuanyuActivity.XieyiActivity;
import com.evvovia.GuanyuActivity.ZhengceActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.ZhanghaoActivity.YinsiActivity;
import com.evvovia.ZhanghaoActivity.ZhanghaoActivity;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout yinsi,zhanghao,xieyi,gongyue,zhengce,yile,chongzhi;
    private AlertDialog.Builder builder;
    /**
     * Reassigned on every row click and used only in onClick.
     */
    private Intent intent;
    private TextView version;
    private RelativeLayout settingContent;
    private ScrollView scroll_setting;
    private static GestureDetector detector = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The version label has to be looked up here, before initVersion runs, because initVersion
        // writes into it.
        version = findViewById(R.id.setting_version);
        settingContent = findViewById(R.id.setting_content);
        scroll_setting = findViewById(R.id.scroll_setting);
        initClick();
        initVersion();
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SetAnimator.backPage(this,settingContent );
        SetAnimator.backPageScroll(this,scroll_setting);
    }

    /**
     * Reads this app's own package info, so versionName comes from the app's manifest.
     */
    private void initVersion() {
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 asks for no extra package details; versionName is included without any flag.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // For example, a versionName of 1.2 shows as "亦乐  Version 1.2".
            version.setText("亦乐  Version "+pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row found here registers this activity as its listener, so onClick only ever sees
     * these seven ids.
     */
    private void initClick() {
        yinsi = findViewById(R.id.setting_yinsi);
        zhanghao = findViewById(R.id.setting_zhanghaoguanli);
        xieyi = findViewById(R.id.setting_xieyi);
        gongyue = findViewById(R.id.setting_gongyue);
        zhengce = findViewById(R.id.setting_zhengce);
        chongzhi = findViewById(R.id.setting_chongzhi);
        yile = findViewById(R.id.setting_yile);

        zhanghao.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        gongyue.setOnClickListener(this);
        zhengce.setOnClickListener(this);
        yile.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each of the seven registered ids has a case, so intent is always set for the current
        // click before startActivity runs.
        switch (v.getId()){
            case R.id.setting_zhanghaoguanli:
                intent = new Intent(this, ZhanghaoActivity.class);
                break;
            case R.id.setting_yinsi:
                intent = new Intent(this, YinsiActivity.class);
                break;
            case R.id.setting_xieyi:
                intent = new Intent(this,XieyiActivity.class);
                break;
            case R.id.setting_gongyue:
                intent = new Intent(this,GongyueActivity.class);
                break;
            case R.id.setting_zhengce:
                intent = new Intent(this,ZhengceActivity.class);
                break;
            case R.id.setting_chongzhi:
                intent = new Intent(this,ChongzhiActivity.class);
                break;
            case R.id.setting_yile:
                intent = new Intent(this, GuanyuYileActivity.class);
                break;
        }
        // Starts the chosen screen on top of this one; this activity stays open underneath.
        startActivity(intent);
    }
}
