/*
 * Shows a prize-draw dialog with five prize labels filled from the JSON passed to setContent, a
 * counter of remaining draws taken from Url.ChoujiangNumber, and a button that spins the card
 * panel and posts a random slot number from 1 to 5 to the server. setContent must be called before
 * show, because onCreate parses the content. A successful response lowers the shared draw count
 * and updates both this dialog's counter and the shared Url.ChoujiangContent label. It then
 * schedules r one second later to show the result dialog, and mDrawing blocks further taps while a
 * request is in flight.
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
import com.evvovia.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangDialog extends Dialog{
    private TextView chouka_number;
    private LinearLayout chouka_kapai;
    private TextView mContent;
    private ImageView choukaButton;
    private TextView chouKa1,chouKa2,chouKa3,chouKa4,chouKa5;
    private Button mCancel, mConfirm;
    private String content;
    private int randomNumber;
    /**
     * Set to true from the tap until the request's onError or onResponse runs, and any tap in that
     * time is ignored.
     */
    private boolean mDrawing;

    /**
     * A single animation instance is reused for every draw, and each tap resets its repeat count,
     * duration and fill-after before starting it.
     */
    RotateYAnimation animation = new RotateYAnimation();

    private final Handler mHandler = new Handler();

    public ChoujiangDialog(Context context) {
        super(context, R.style.dialog);
    }

    public ChoujiangDialog setContent(String content){
        this.content=content;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the layout is
        // drawn under a transparent status bar.
        setStatusBarFullTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang_dialog);
        chouka_number = findViewById(R.id.chouka_number);
        chouka_kapai = findViewById(R.id.chouka_kapai);
        choukaButton = findViewById(R.id.chouka_button);
        chouKa1 = findViewById(R.id.chouka_1);
        chouKa2 = findViewById(R.id.chouka_2);
        chouKa3 = findViewById(R.id.chouka_3);
        chouKa4 = findViewById(R.id.chouka_4);
        chouKa5 = findViewById(R.id.chouka_5);
        // initClickView writes to chouka_number and the five labels, so it must run after the
        // findViewById calls.
        initClickView();
        initChouka();
    }
    private void initChouka(){

        choukaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.ChoujiangNumber>0 && !mDrawing){
                    mDrawing = true;
                    animation.setRepeatCount(0);
                    animation.setDuration(1000);
                    animation.setFillAfter(true);
                    chouka_kapai.startAnimation(animation);
                    // Math.random() lies in [0,1), so multiplying by 5 and adding 1 gives a value
                    // in [1,6), and the cast yields 1 to 5; for example, 0.73 gives 4.65, which
                    // becomes 4.
                    int random = (int) (Math.random()*5+1);
                    final int finalRandom = random;
                    OkHttpUtils.post()
                            .url("https://api.example/api/choujiang/saveData")
                            .addParams("userid", Url.UserId)
                            .addParams("num", String.valueOf(random))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    mDrawing = false;

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    mDrawing = false;
                                    // The count drops only after a response arrives, whatever its
                                    // body says, while on error it stays the same and the button
                                    // can be tapped again.
                                    Url.ChoujiangNumber = Url.ChoujiangNumber-1;
                                    chouka_number.setText("抽奖次数："+Url.ChoujiangNumber+"次");
                                    Url.ChoujiangContent.setText("抽奖："+Url.ChoujiangNumber+"次");
                                    randomNumber = finalRandom;

                                    // The one-second delay equals the duration set on the spin
                                    // animation above.
                                    mHandler.postDelayed(r, 1000);
                                }
                            });
                }
            }
        });
    }

    /**
     * Runs once per successful draw: it dismisses this dialog when no draws remain but still opens
     * ShowChoujiangDialog with the stored slot. It then posts itself again and at once removes its
     * pending callbacks, so the repost never runs.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            if (Url.ChoujiangNumber == 0){
                dismiss();
            }

            ShowChoujiangDialog showChoujiangDialog =  new ShowChoujiangDialog(getContext());
            showChoujiangDialog.setContent(randomNumber).show();
            mHandler.postDelayed(this, 1000);

            mHandler.removeCallbacks(r);
        }
    };

    /**
     * Expects an object with a "data" object holding choujiang_1 to choujiang_5, one per label. A
     * missing key or malformed JSON raises JSONException, which is only printed, and leaves the
     * remaining labels and the counter unset.
     */
    private void initClickView(){
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject data = jsonObject.getJSONObject("data");
            setdata(data.getString("choujiang_1"),chouKa1);
            setdata(data.getString("choujiang_2"),chouKa2);
            setdata(data.getString("choujiang_3"),chouKa3);
            setdata(data.getString("choujiang_4"),chouKa4);
            setdata(data.getString("choujiang_5"),chouKa5);

            chouka_number.setText("抽奖次数："+Url.ChoujiangNumber+"次");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A value of "0" hides the label, and any other string becomes its text and makes it visible.
     */
    private void setdata(String data,TextView noti){
        if (data.equals("0")){
            noti.setVisibility(View.GONE);
        }else {
            noti.setText(data);
            noti.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Lollipop and later the layout extends behind a fully transparent status bar, while older
     * versions only get the translucent-status flag.
     */
    public void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
