/*
 * Shows the deactivation agreement text, with a back button that closes the screen.
 */
package com.evvovia.ZhanghaoActivity;

import android.os.Bundle;
import android.view.View;

import com.evvovia.BaseActivity;
import com.evvovia.R;

public class ZhuxiaoXieyiMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao_xieyi_main);

        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
