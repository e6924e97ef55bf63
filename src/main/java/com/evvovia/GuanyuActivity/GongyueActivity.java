/*
 * Shows the gongyue layout as a static page whose back icon finishes the activity; unlike the
 * other pages here it passes nothing to SetAnimator.
 */
package com.evvovia.GuanyuActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvovia.BaseActivity;
import com.evvovia.R;

public class GongyueActivity extends BaseActivity {

    private ImageView finish_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongyue);

        finish_back = (ImageView) findViewById(R.id.finish_back);
        // finish() removes this activity so the previous screen shows again.
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
