/*
 * Lets the signed-in user spend balance to promote a video. It shows the user's avatar, name and
 * balance, plus the chosen video's cover, title and author, all read from static fields of Url,
 * and offers three fixed amounts. Tapping an amount highlights it and stores it in ledouNum.
 * Tapping confirm checks the balance against that amount and either offers a recharge through
 * PayActivity or, after a second confirmation, posts the promotion. When the server returns status
 * "1", the amount is subtracted from the shared balance and the screen closes once the user
 * acknowledges it.
 */
package com.evvovia.RemenPlayPage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*热门投放处理逻辑
 */

public class RemenPlayMainActivity extends BaseActivity {
    private TextView lebi_money;//乐币数获取显示
    private int userLedou;

    private TextView lebi_play_lebi;//乐币数显示
    private TextView lebi_play_money;//实际人民币支付显示

    private ImageView lebi_userimage;//用户头像
    private TextView lebi_username;//用戶名

    private ImageView report_imager;//举报的视频封面
    private TextView report_title;//举报的视频标题
    private TextView report_name;//举报的视频用户名

    /**
     * Shared by initClick's loop and its click handlers, so it holds whichever choice view was
     * looked up most recently.
     */
    private TextView chooseList;
    /**
     * Layout ids of the three amount choices, in the order initClick wires them. A new choice
     * needs both an id here and a case in initClick's switch.
     */
    private List<Integer> arrayList = new ArrayList<>();

    private LinearLayout mConfirm;//确认投放
    private LinearLayout lebi_confirm;
    private LinearLayout mCancel;
    private LinearLayout mNoConfirm;

    /**
     * Amount charged. It is compared with Url.ledouNumber before posting, sent as "num" and
     * subtracted on success. The initializer is replaced in onCreate.
     */
    private int ledouNum = 10;
    private int showNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_remen_play_main);

        arrayList.add(R.id.lebi_choose_num1);
        arrayList.add(R.id.lebi_choose_num2);
        arrayList.add(R.id.lebi_choose_num3);

        mConfirm = (LinearLayout) findViewById(R.id.lebi_confirm);

        // Defaults to 1000, the first choice's amount, so confirming without tapping a choice
        // charges 1000.
        ledouNum = 1000;

        lebi_money = (TextView) findViewById(R.id.lebi_money);
        lebi_userimage = (ImageView) findViewById(R.id.lebi_userimage);
        lebi_username = (TextView) findViewById(R.id.lebi_username);

        // Glide loads Url.userImager asynchronously and crops it to a circle.
        Glide.with(this).load(Url.userImager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(lebi_userimage);
        // Shows the balance held in Url.ledouNumber at creation; netWork rewrites this label after
        // a successful spend.
        lebi_money.setText(Url.ledouNumber + " 乐比");
        lebi_username.setText(Url.userName);

        lebi_play_lebi = (TextView) findViewById(R.id.lebi_play_lebi);
        lebi_play_money = (TextView) findViewById(R.id.lebi_play_money);

        lebi_play_money = (TextView) findViewById(R.id.lebi_play_money);

        report_title = (TextView) findViewById(R.id.report_title);
        report_name = (TextView) findViewById(R.id.report_name);
        report_imager = (ImageView) findViewById(R.id.report_videoImager);

        // Read once here from static Url fields; later changes to those fields do not update these
        // views.
        report_title.setText(Url.reportVideoTitle);
        report_name.setText("@" + Url.reportUserName);
        Glide.with(this).load(Url.reportVideoImage + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300").into(report_imager);

        // Opens PayActivity without finishing, so this screen stays beneath it.
        this.findViewById(R.id.lebi_chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemenPlayMainActivity.this, PayActivity.class);
                startActivity(intent);
            }
        });

        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // initConfirm dereferences mConfirm, and the choice handlers write lebi_play_lebi and
        // lebi_play_money, so these calls must follow the lookups above.
        initView();
        initClick();//乐比选择
        initConfirm();//点击确认投放信息
    }

    public void initView(){

    }

    //确认投放
    private void initConfirm() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test is strict less-than, so a balance equal to the amount may be spent.
                // Example: a balance of 1500 with 2000 chosen opens the recharge prompt; with 1000
                // chosen it asks for confirmation.
                if(Url.ledouNumber < ledouNum){
                    AlertDialog alertDialog = new AlertDialog.Builder(RemenPlayMainActivity.this)
                            .setMessage("您的乐币不足支付，请充值后再尝试")
                            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(RemenPlayMainActivity.this, PayActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).show();
                    // getButton returns the buttons only after show() has built the dialog, so the
                    // colors are set afterwards.
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                }else {
                    AlertDialog alertDialog = new AlertDialog.Builder(RemenPlayMainActivity.this)
                            .setMessage("您确定为该视频进行全面推广吗？")
                            .setPositiveButton("确定推广", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The request is sent only from this second confirmation.
                                    netWork();
                                }
                            }).setNegativeButton("取消", null).show();
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                }
            }
        });
    }

    //热门投放
    private void netWork(){
        // Every call uses the app's shared queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue(RemenPlayMainActivity.this);

        // Volley runs the POST off the main thread and delivers both listeners on the main thread,
        // so they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video-service.example/api/video/remenvideo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // A missing "status" or bad JSON lands in the catch, which prints the
                    // trace and shows a toast.
                    String success = jsonObject.getString("status");
                    // Only the exact string "1" counts as success; any other status shows the
                    // failure toast and leaves the balance untouched.
                    if(success.equals("1")){
                        // The local balance is reduced here rather than taken from the response.
                        // Example: 3000 minus a chosen 2000 leaves 1000, shown as "1000 乐比".
                        Url.ledouNumber = Url.ledouNumber - ledouNum;
                        lebi_money.setText(Url.ledouNumber + " 乐比");

                        AlertDialog alertDialog = new AlertDialog.Builder(RemenPlayMainActivity.this).setMessage("投放成功,系统会在12个小时之内为该视频进行全面推广")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The screen closes only when the user taps this button;
                                        // dismissing the dialog any other way leaves it open.
                                        finish();
                                    }
                                }).show();
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                    }else {
                        Toast.makeText(RemenPlayMainActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RemenPlayMainActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts, connection failures and HTTP error statuses all end here with the same
                // toast.
                Toast.makeText(RemenPlayMainActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }){
            // Builds the posted form fields userid, num (ledouNum as a decimal string) and vioid.
            // Volley calls this when it builds the body, so ledouNum is read at send time.
            // Example: ledouNum 20000 sends num=20000.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // With no user id, the map stays empty and the POST carries no fields.
                if(Url.UserId != null){
                    map.put("userid", Url.UserId);
                    map.put("num", String.valueOf(ledouNum));
                    map.put("vioid", Url.videoId);
                }
                return map;
            }
        };
        // Queuing returns at once; the result arrives later in the listeners above.
        requestQueue.add(stringRequest);
    }

    //乐比数选择
    private void initClick(){

        // Attaches one handler per id in arrayList. Each handler is an identical listener that
        // branches on the tapped view's id.
        for(int i = 0; i < arrayList.size(); i++) {
            chooseList = (TextView) findViewById(arrayList.get(i));
            chooseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap first resets every choice to the plain background, then highlights
                    // only the tapped one, so at most one choice looks selected.
                    chooseList.setBackgroundResource(R.drawable.round_background_lebi);
                    for(int p = 0; p < arrayList.size(); p++){
                        chooseList = (TextView) findViewById(arrayList.get(p));
                        chooseList.setBackgroundResource(R.drawable.round_background_lebi);
                    }
                    // Sets the label, the price and ledouNum together for each choice. Example:
                    // tapping lebi_choose_num2 shows "2000 乐币" and "实付：¥200" and sets ledouNum to
                    // 2000. Each displayed price is one tenth of its amount.
                    switch (view.getId()) {
                        case R.id.lebi_choose_num1:
                            findViewById(R.id.lebi_choose_num1).setBackgroundResource(R.drawable.round_background_lebi_orange);
                            lebi_play_lebi.setText("1000 乐币");
                            lebi_play_money.setText("实付：¥100");
                            ledouNum = 1000;
                            break;
                        case R.id.lebi_choose_num2:
                            findViewById(R.id.lebi_choose_num2).setBackgroundResource(R.drawable.round_background_lebi_orange);
                            lebi_play_lebi.setText("2000 乐币");
                            lebi_play_money.setText("实付：¥200");
                            ledouNum = 2000;
                            break;
                        case R.id.lebi_choose_num3:
                            findViewById(R.id.lebi_choose_num3).setBackgroundResource(R.drawable.round_background_lebi_orange);
                            lebi_play_lebi.setText("20000 乐币");
                            lebi_play_money.setText("实付：¥2000");
                            ledouNum = 20000;
                            break;
                    }
                }
            });
        }
    }

}
