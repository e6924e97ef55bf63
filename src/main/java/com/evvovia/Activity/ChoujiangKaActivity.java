/*
 * Shows the draw screen with the user's avatar, cash balance and links to the kouling dialog and
 * the records list. initSetData posts userid to the getData endpoint, keeps choujiang_cody in
 * codyText and choujiang_money in money, and shows the amount on the UI thread. When the reply's
 * status is "2" it opens a dialog stating the amount; without a user id it opens LoginActivity and
 * finishes. The withdraw button reads money and shows a threshold message for amounts under 188.
 * The back key sets result 120 for ChoujiangActivity before closing, and the runnable r checks the
 * shared Url.ChoujiangNumber to choose between closing and showing a ShowChoujiangDialog.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.KoulingDialog;
import com.evvovia.Dialog.ShowChoujiangDialog;
import com.evvovia.Dialog.TishiDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.R;
import com.evvovia.RotateYAnimation;
import com.evvovia.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangKaActivity extends BaseActivity {

    private TextView choujiang_money;
    private TextView chouka_number;
    private TextView chouka_finish;
    private TextView money_lingqu;
    private TextView chouKa4,chouKa5;
    private ImageView preson_userimage;
    private LinearLayout chouka_kapai;
    private LinearLayout ll_setmoney;

    /**
     * Cash amount as the raw choujiang_money string; null until a reply arrives, which the
     * withdraw listener checks before parsing it.
     */
    private String money;
    private Button mCancel;
    private Button mConfirm;
    private TextView tiqu_money_btn;

    /**
     * Kouling code from choujiang_cody; null until initSetData's reply sets it, and passed as it
     * is to KoulingDialog.
     */
    private String codyText;
    private int randomNumber;
    RotateYAnimation animation = new RotateYAnimation();
    private boolean isbutton = true;
    private final Handler mHandler= new Handler();

    Runnable r= new Runnable() {
        @Override
        public void run() {
            // With no draws left, r sets result 120 for ChoujiangActivity and closes this screen.
            if(Url.ChoujiangNumber<=0){
                Intent intent =new Intent(ChoujiangKaActivity.this,ChoujiangActivity.class );
                setResult(120, intent);
                finish();
            }else{
                ShowChoujiangDialog showChoujiangDialog = new ShowChoujiangDialog(ChoujiangKaActivity.this);
                showChoujiangDialog.setContent(randomNumber).show();
                // r reposts itself, and removeCallbacks(r) then removes that pending post at once
                // because r is this same Runnable, so r does not repeat on its own.
                mHandler.postDelayed(this, 1000);
                mHandler.removeCallbacks(r);
                // Parses Url.ChoujiangData and reads its data object; a reply without that object
                // lands in the catch and skips setting isbutton.
                try {
                    JSONObject jsonObject = new JSONObject(Url.ChoujiangData);
                    jsonObject.getJSONObject("data");
                    RotateYAnimation animation2 = new RotateYAnimation();
                    animation2.setRepeatCount(2);
                    animation2.setDuration(1000);
                    animation2.setFillAfter(true);
                    isbutton = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang_dialog);
        this.chouka_number = (TextView) this.findViewById(R.id.chouka_number); //抽卡次数
        this.chouka_kapai= (LinearLayout) this.findViewById(R.id.chouka_kapai);//卡牌
        this.ll_setmoney= (LinearLayout) this.findViewById(R.id.ll_setmoney);
        this.chouka_finish= (TextView) this.findViewById(R.id.chouka_finish);
        this.preson_userimage = (ImageView) this.findViewById(R.id.preson_userimage);
        this.money_lingqu= (TextView) this.findViewById(R.id.money_lingqu);
        this.choujiang_money= (TextView) this.findViewById(R.id.choujiang_money);
        this.tiqu_money_btn = (TextView)this.findViewById(R.id.tiqu_money_btn);
        Glide.with(this)
                .load(Url.userImager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(preson_userimage);

        // The text is built from "5" followed by digits 8 to 12 of the current epoch milliseconds,
        // so the figure differs on each open; for milliseconds 1234567843210 the digits are 43210
        // and the text reads 已有543210人提取现金.
        this.money_lingqu.setText("已有5"+String.valueOf(System.currentTimeMillis()).substring(8,13)+"人提取现金");

        this.chouka_finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without setResult, so ChoujiangActivity receives RESULT_CANCELED instead
                // of 120; its onActivityResult handles both the same way.
                finish();
            }
        });
        findViewById(R.id.choujiang_show_kouling).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                KoulingDialog koulingDialog = new KoulingDialog(ChoujiangKaActivity.this);
                koulingDialog.codyData(codyText).show();
            }
        });
        findViewById(R.id.choujiang_jilu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent=new Intent(ChoujiangKaActivity.this, ChoujiangJiluActivity.class);
                startActivity(intent);
            }
        });

        // money stays null until this request's reply arrives, so a tap on the withdraw button
        // before then returns without doing anything.
        initSetData();
        tiqu_money_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(money == null){
                    return;
                }
                // Only amounts below 188 lead to the dialog; for example "150.5" parses to 150.5
                // and shows the 满188元才能提取现金 message, while 188 or more does nothing in this
                // listener.
                if(Double.parseDouble(money)<188){
                    TishiDialog sexDialog = new TishiDialog(ChoujiangKaActivity.this);
                    // Both listeners are empty; the dialog carries only the message and the
                    // confirm label.
                    sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                        @Override
                        public void onConfirm(TishiDialog zhuyeDialog) {
                        }
                    })
                            .setmCancel(new TishiDialog.onCancelListener() {
                                @Override
                                public void onCancel(TishiDialog zhuyeDialog) {

                                }
                            })
                            .setContent("满188元才能提取现金", "确定")
                            .show();
                }
            }
        });
    }


    private void initSetData(){
        // Same getData endpoint as ChoujiangActivity, but this reply is not stored in
        // Url.ChoujiangData.
        if(!Url.UserId.equals("")){
            OkHttpUtils.post()
                    .url("https://server.example/api/choujiang/getData")
                    .addParams("userid", Url.UserId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("加载失败","失败");
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Both fields are set before status is read, so they are kept even
                                // when status is missing and that read throws.
                                codyText = data.getString("choujiang_cody");
                                money = data.getString("choujiang_money");
                                // The view updates are posted through runOnUiThread, so they run
                                // on the main thread whichever thread delivers this callback.
                                runOnUiThread(new Runnable(){
                                    @Override public void run() {
                                        choujiang_money.setText(money);
                                        ll_setmoney.setVisibility(View.VISIBLE);
                                    }
                                });
                                // status is read from the top-level object, not from data; only
                                // the string "2" opens the dialog whose message includes money.
                                if(jsonObject.getString("status").equals("2")){
                                    TishiDialog sexDialog = new TishiDialog(ChoujiangKaActivity.this);
                                    sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                                        @Override
                                        public void onConfirm(TishiDialog zhuyeDialog) {
                                        }
                                    })
                                            .setmCancel(new TishiDialog.onCancelListener() {
                                                @Override
                                                public void onCancel(TishiDialog zhuyeDialog) {

                                                }
                                            })
                                            .setContent("亦乐赠送你"+money+"元现金", "确定")
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else{
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Back on ACTION_DOWN sets result 120 and finishes, returning true so the default back
     * handling does not also run; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent =new Intent(this,ChoujiangActivity.class );
            setResult(120, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
