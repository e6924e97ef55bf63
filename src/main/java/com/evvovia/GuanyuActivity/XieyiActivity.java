/*
 * Shows the xieyi layout as a static page; its back icon runs SetAnimator.show on itself and then
 * finishes, and the root layout goes to SetAnimator.backPage.
 */
package com.evvovia.GuanyuActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;

public class XieyiActivity extends BaseActivity {

    private ImageView finish_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);

        finish_back = (ImageView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show is called before finish() in the same click, with nothing waiting between
                // the two calls.
                SetAnimator.show(finish_back);
                finish();
            }
        });
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_all);
        SetAnimator.backPage(this,content);

    }
}
