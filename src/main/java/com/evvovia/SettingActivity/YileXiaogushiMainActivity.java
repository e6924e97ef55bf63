/*
 * Shows the activity_yile_xiaogushi_main layout and nothing more; it keeps no state and handles no
 * input.
 */
package com.evvovia.SettingActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvovia.R;

public class YileXiaogushiMainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yile_xiaogushi_main);
    }

}
