/*
 * Shows an about page: fills a label with the installed version, wires a back icon that finishes
 * the activity and a row that opens YileXiaogushiMainActivity, then passes the root layout to
 * SetAnimator.backPage.
 */
package com.evvovia.GuanyuActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.SettingActivity.YileXiaogushiMainActivity;

public class GuanyuYileActivity extends BaseActivity {
    private ImageView finish_back;
    private TextView version;
    private LinearLayout yile_gushi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu_yile);

        // version must be found before initVersion runs, since initVersion writes into it.
        version= (TextView) findViewById(R.id.guanyu_version);
        initVersion();
        finish_back = (ImageView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the story screen on top of this one; this activity stays on the back stack beneath
        // it.
        findViewById(R.id.yile_gushi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuanyuYileActivity.this, YileXiaogushiMainActivity.class));
            }
        });
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_all);
        SetAnimator.backPage(this,content);
    }
    /**
     * Reads this package's own PackageInfo with flags 0 and shows versionName after a "V", so
     * versionName 1.2 gives 版本号：V1.2.
     */
    private void initVersion() {
        PackageManager pm = this.getPackageManager();
        // 获取本应用的PackageInfo
        PackageInfo packinfo = null;
        try {
            packinfo = pm.getPackageInfo(getPackageName(), 0);
            version.setText("版本号："+"V"+packinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
