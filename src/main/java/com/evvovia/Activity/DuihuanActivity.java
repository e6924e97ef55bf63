/*
 * Runs one exchange step: it picks a random amount, checks the stored getData reply, and then
 * either reports too few draws or posts the amount to the savelebiData endpoint. The card image
 * turns with a RotateYAnimation, and 1.3 seconds later r animates the text view and shows the
 * prepared text. A successful save replaces Url.ChoujiangData with the reply, which
 * ChoujiangActivity rereads on return, and adds the amount to Url.ledouNumber. Both the finish
 * view and the back key set result 130 before closing.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.RotateYAnimation;
import com.evvovia.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DuihuanActivity extends BaseActivity {
    private ImageView duihuan_kapai;
    private TextView duihuan_finish;
    private TextView duihuan_text;
    private String duihuanText;
    private String Codydata;
    private int random=0;
    RotateYAnimation animation = new RotateYAnimation();
    private JSONObject jsonObject=null;
    private final Handler mHandler= new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duihuan);
        this.duihuan_kapai= (ImageView) this.findViewById(R.id.duihuan_kapai);
        this.duihuan_finish= (TextView) this.findViewById(R.id.duihuan_finish);
        this.duihuan_text= (TextView) this.findViewById(R.id.duihuan_text);
        // Math.random() is in [0,1), so the cast gives 1 to 10 and the next line scales that to 10
        // to 100 in steps of 10; for example 0.37 gives 4.7, truncated to 4, then 40.
        random = (int) (10 * Math.random()+1);
        random =random*10;
        duihuan_finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =new Intent(DuihuanActivity.this,ChoujiangActivity.class );
                setResult(130, intent);
                finish();
            }
        });
        initView();
    }


    private void initView(){
        try {
            jsonObject = new JSONObject(Url.ChoujiangData);
            JSONObject data = jsonObject.getJSONObject("data");
            // A "0" in any of the five choujiang fields blocks the save and prepares the
            // not-enough text at size 24; all five must be non-zero for the amount to be posted.
            if(data.getString("choujiang_1").equals("0")||data.getString("choujiang_2").equals("0")||data.getString("choujiang_3").equals("0")||data.getString("choujiang_4").equals("0")||data.getString("choujiang_5").equals("0")){
                duihuan_text.setTextSize(24);
                duihuanText="不够次数抽卡";
            }else{
                duihuan_text.setTextSize(50);
                // duihuanText is set before the request completes, so r can show the amount while
                // the save is still pending.
                duihuanText=String.valueOf(random);
                OkHttpUtils.post()
                        .url("https://server.example/api/choujiang/savelebiData")
                        .addParams("userid", Url.UserId)
                        .addParams("num", String.valueOf(random))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("加载失败","失败");
                                duihuan_text.setTextSize(24);
                                // On failure the text is shown at once and duihuanText is updated
                                // as well, so if r runs after this it shows the same failure text.
                                duihuanText="保存失败";
                                duihuan_text.setText(duihuanText);
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                // The save reply replaces the shared getData reply, so
                                // ChoujiangActivity's onActivityResult parses this reply instead.
                                Url.ChoujiangData=response;
                                Url.ledouNumber +=random;
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The single animation field is set up here for the card and reconfigured in r with no
        // repeat before it starts on the text.
        animation.setRepeatCount(1);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        duihuan_kapai.startAnimation(animation);
        // r is posted to the Handler created with this activity and runs 1300 ms after the card
        // animation starts.
        mHandler.postDelayed(r, 1300);//延时1.3秒执行r
    }

    Runnable r= new Runnable() {
        @Override
        public void run() {
            animation.setRepeatCount(0);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            duihuan_text.startAnimation(animation);
            duihuan_text.setText(duihuanText);

        }
    };


    /**
     * Back on ACTION_DOWN sets result 130 and finishes, the same as the finish view, and returns
     * true to consume the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent =new Intent(this,ChoujiangActivity.class );
            setResult(130, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
