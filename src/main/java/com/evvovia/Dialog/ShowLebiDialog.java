/*
 * Shows one of six images, picked by number, with an animation, then dismisses itself from a
 * timer. Callers set the number through getNumber before show. onCreate clears the status bar,
 * inflates the layout and calls initShowImage, which sets the image, starts the animation and
 * schedules the timer task. onStop cancels the timer.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvovia.R;
import com.evvovia.SetAnimator;

import java.util.Timer;
import java.util.TimerTask;

public class ShowLebiDialog extends Dialog {
    private ImageView showImage;
    private int num;
    Timer timer = new Timer();
    public ShowLebiDialog(Context context) {
        super(context, R.style.dialog);

    }
    /**
     * Despite its name, this is a chainable setter. num is read only during onCreate, so this must
     * be called before show.
     */
    public ShowLebiDialog getNumber(int n){
        this.num=n;
        return ShowLebiDialog.this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_show_lebi_dialog);
        showImage = findViewById(R.id.show_lebi_image);
        initShowImage();
    }

    private void initShowImage() {
        if (num==1){
            showImage.setImageResource(R.drawable.lebi_1);
        }else if (num==2){
            showImage.setImageResource(R.drawable.lebi_2);
        }else if (num==3){
            showImage.setImageResource(R.drawable.lebi_3);
        }else if (num==4){
            showImage.setImageResource(R.drawable.lebi_4);
        }else if (num==5){
            showImage.setImageResource(R.drawable.lebi_5);
        }else if (num==6){
            showImage.setImageResource(R.drawable.lebi_6);
        }else {
            // Any number outside 1 to 6 dismisses at once, but the animation and timer below still
            // start.
            dismiss();
        }
        SetAnimator.ledoushow(showImage);
        // The task first runs after 2000 ms and then every 10000 ms, on the Timer's own background
        // thread. It repeats until onStop cancels the timer.
        timer.schedule(task,2000,10000);
    }
    TimerTask task = new TimerTask(){
        public void run() {
            dismiss();
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }

    //状态栏透明和间距处理
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //  移除半透明状态栏标志位
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
