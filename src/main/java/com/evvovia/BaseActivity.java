package com.evvovia;

import androidx.appcompat.app.AppCompatActivity;

/*
 * @Description 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
