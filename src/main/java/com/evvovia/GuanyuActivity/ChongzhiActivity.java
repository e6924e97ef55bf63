/*
 * Shows a static page from the chongzhi layout with a back icon that closes it, and hands the
 * page's root layout to SetAnimator.backPage.
 */
package com.evvovia.GuanyuActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;

public class ChongzhiActivity extends BaseActivity {

    private ImageView finish_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);

        finish_back = (ImageView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The root has to be looked up after setContentView, otherwise findViewById finds nothing
        // in this layout.
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_all);
        SetAnimator.backPage(this,content);
    }
}
