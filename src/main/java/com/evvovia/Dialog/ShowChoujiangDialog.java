/*
 * Shows one of five card images in a styled dialog, then closes itself after a delay. A caller
 * sets the card number with setContent before showing. onCreate makes the status bar transparent,
 * inflates the layout and picks the image for that number. It then posts r on mHandler, and r
 * dismisses the dialog.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.R;
import com.evvovia.RotateYAnimation;

public class ShowChoujiangDialog extends Dialog {
    private TextView mContent;
    private int num;
    private Button mConfirm;
    private Button mCancel;
    private LinearLayout chouka_kapai;
    private ImageView showImage;
    private TextView chouka_number;
    private TextView chouKa1;
    private TextView chouKa2;
    private TextView chouKa3;
    private TextView chouKa4;
    private TextView chouKa5;

    RotateYAnimation animation = new RotateYAnimation();
    public ShowChoujiangDialog(Context context) {
        super(context, R.style.dialog);
    }
    /**
     * Chainable, and it must run before show, since onCreate reads num only once. A value outside
     * 1 to 5 leaves the image as the layout defines it.
     */
    public ShowChoujiangDialog setContent(int num) {
        this.num = num;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, which works because a Dialog's window already exists
        // from construction.
        setStatusBarFullTransparent();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showchoujiang_dialog);
        showImage = findViewById(R.id.showchoujiang_image);
        if (num == 1) {
            showImage.setImageResource(R.mipmap.choujiang_kapai_true1);
        } else if (num == 2) {
            showImage.setImageResource(R.mipmap.choujiang_kapai_true2);
        } else if (num == 3) {
            showImage.setImageResource(R.mipmap.choujiang_kapai_true3);
        } else if (num == 4) {
            showImage.setImageResource(R.mipmap.choujiang_kapai_true4);
        } else if (num == 5) {
            showImage.setImageResource(R.mipmap.choujiang_kapai_true5);
        }
        // Starts the 2000 ms countdown. mHandler was built with the no-argument constructor at
        // field setup, so r runs on the looper of the thread that created the dialog.
        mHandler.postDelayed(r, 2000);
    }
    private final Handler mHandler = new Handler();
    // Closes the dialog two seconds after it was created
    Runnable r = new Runnable() {
        @Override
        public void run() {
            dismiss();
            // The removeCallbacks on the next line drops every pending post of r, including this
            // one, so the dismiss happens once.
            mHandler.postDelayed(this,2000);
            mHandler.removeCallbacks(r);

        }
    };
    /**
     * From Lollipop on, the layout extends under a transparent status bar. Older versions only get
     * the translucent status flag.
     */
    public void setStatusBarFullTransparent() {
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
