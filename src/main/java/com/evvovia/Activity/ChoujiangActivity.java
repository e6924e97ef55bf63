/*
 * Shows a user's choujiang status and sends them on to the draw, exchange and kouling screens.
 * When a user id is set, init posts to the getData endpoint and keeps the raw reply in
 * Url.ChoujiangData. It then fills the five noti views and the count text and stores
 * choujiang_cody in Codydata; without a user id it opens LoginActivity and closes. The draw button
 * picks the draw screen, the kouling dialog or login from the shared Url.ChoujiangNumber. After
 * any child activity returns, onActivityResult rereads Url.ChoujiangData, so Codydata follows
 * whatever reply was stored last.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.BaseActivity;
import com.evvovia.Dialog.KoulingDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.R;
import com.evvovia.Renew;
import com.evvovia.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangActivity extends BaseActivity {

    private TextView noti1;
    private TextView noti2;
    private TextView noti3;
    private TextView noti4;
    private TextView noti5;
    private TextView choujiang_show_daoju;
    private TextView choujiang_show_kouling;
    private TextView choujiang_finish;

    /**
     * Code from the choujiang_cody field; null until a getData reply or an activity result sets
     * it, and passed as it is to KoulingDialog.
     */
    private String Codydata;
    private String choujiangData;

    private ImageView mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang);
        this.noti1 = (TextView) this.findViewById(R.id.choujiang_noti1);
        this.noti2 = (TextView) this.findViewById(R.id.choujiang_noti2);
        this.noti3 = (TextView) this.findViewById(R.id.choujiang_noti3);
        this.noti4 = (TextView) this.findViewById(R.id.choujiang_noti4);
        this.noti5 = (TextView) this.findViewById(R.id.choujiang_noti5);
        this.choujiang_show_kouling = (TextView) this.findViewById(R.id.choujiang_show_kouling);
        this.choujiang_show_daoju = (TextView) this.findViewById(R.id.choujiang_show_daoju);
        this.choujiang_finish = (TextView) this.findViewById(R.id.choujiang_finish);
        // The count view is kept in the static Url.ChoujiangContent, so code outside this activity
        // can also update the shown count.
        Url.ChoujiangContent = (TextView) this.findViewById(R.id.choujiang_number);

        // init only queues the request, so the draw button set up by initView can be tapped while
        // Url.ChoujiangNumber still holds whatever value it had before the reply.
        init();
        initView();
        this.choujiang_show_daoju.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(ChoujiangActivity.this, DuihuanActivity.class);
                // Request code 210 is not checked in onActivityResult, so returning from
                // DuihuanActivity triggers the same Codydata refresh as any other result.
                startActivityForResult(intent,210);
            }
        });

        this.choujiang_show_kouling.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KoulingDialog koulingDialog = new KoulingDialog(ChoujiangActivity.this);
                koulingDialog.codyData(Codydata).show();
            }
        });
    }

    private void init(){
        // An empty Url.UserId skips loading entirely and sends the user to LoginActivity, closing
        // this screen.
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
                                // The raw reply is stored before parsing, so Url.ChoujiangData is
                                // replaced even when the JSON below fails to parse;
                                // DuihuanActivity and onActivityResult read it later.
                                Url.ChoujiangData=response;
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");

                                setdata(data.getString("choujiang_1"),noti1);
                                setdata(data.getString("choujiang_2"),noti2);
                                setdata(data.getString("choujiang_3"),noti3);
                                setdata(data.getString("choujiang_4"),noti4);
                                setdata(data.getString("choujiang_5"),noti5);
                                // choujiang_count arrives as a string and is parsed to an int; a
                                // value of "3" sets Url.ChoujiangNumber to 3 and the text to
                                // 抽奖：3次.
                                Url.ChoujiangNumber = Integer.parseInt(data.getString("choujiang_count"));
                                Url.ChoujiangContent.setText("抽奖："+Url.ChoujiangNumber+"次");
                                // Codydata is assigned last, so a JSONException on any earlier
                                // field leaves its previous value in place.
                                Codydata = data.getString("choujiang_cody");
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
        // Reached on both branches, right after the request is queued or the login screen is
        // started.
        Renew.finishPage(this,choujiang_finish);
    }
    /**
     * Only the exact string "0" hides the view; any other value, for example "2", becomes its text
     * and makes it visible again.
     */
    private void setdata(String data,TextView noti){
        if(data.equals("0")){
            noti.setVisibility(View.GONE);
        }else{
            noti.setText(data);
            noti.setVisibility(View.VISIBLE);
        }
    }
    private void initView(){
        mButton=(ImageView) findViewById(R.id.choujiang_button );
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With zero or fewer draws, a missing user id opens LoginActivity without
                // finishing this screen, otherwise the kouling dialog opens with the current
                // Codydata.
                if(Url.ChoujiangNumber<=0){
                    if(Url.UserId.equals("")){
                        Intent intent=new Intent(ChoujiangActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        KoulingDialog koulingDialog = new KoulingDialog(ChoujiangActivity.this);
                        koulingDialog.codyData(Codydata).show();
                    }
                }else{
                    // With draws left it starts ChoujiangKaActivity with request code 110; that
                    // screen returns result 120 when the count runs out or back is pressed.
                    Intent intent=new Intent(ChoujiangActivity.this, ChoujiangKaActivity.class);
                    startActivityForResult(intent,110);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject jsonObject;

        try {
            // requestCode, resultCode and the returned Intent are ignored; the shared reply is
            // reparsed instead, and since DuihuanActivity replaces Url.ChoujiangData after a save,
            // Codydata picks up the code from that newer reply. Only Codydata changes here; the
            // noti views and count text keep their earlier values.
            jsonObject = new JSONObject(Url.ChoujiangData);
            JSONObject mdata = jsonObject.getJSONObject("data");
            Codydata =mdata.getString("choujiang_cody");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
