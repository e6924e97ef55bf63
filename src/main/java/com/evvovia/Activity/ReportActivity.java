/*
 * Lets the user report a video: shows the video's title, author and a snapshot taken from the
 * shared Url fields, offers nine reason icons, and posts the chosen reason with free text to a
 * report endpoint. Tapping an icon first resets all nine to the unchecked image, then getData
 * marks the tapped one and stores its label in getDesc, which getParams reads when the request
 * body is built. A touch outside the focused text field hides the soft keyboard.
 */
package com.evvovia.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity {
    private ImageView Image;
    private TextView reportTitle;
    private LinearLayout reportUpdate;
    private EditText edit_report_content;
    private TextView report_name;
    private ImageView chooseId;
    private RelativeLayout content_all;
    /**
     * Ids of the nine reason icons; initClick and the reset loop both walk this list, so a new
     * reason needs an id here and a matching case in the switch.
     */
    private List<Integer> reportFindId=new ArrayList<Integer>();
    /**
     * Defaults to the first reason's label, so a submit with no icon tapped still sends this title
     * even though no icon is shown as checked.
     */
    private String getDesc="诈骗垃圾广告";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Image=findViewById(R.id.report_imager);
        reportTitle=findViewById(R.id.report_title);
        reportUpdate=findViewById(R.id.report_update);
        edit_report_content=findViewById(R.id.edit_report_content);
        report_name=findViewById(R.id.report_name);

        // The list must be filled before initClick runs, otherwise no icon gets a click listener.
        reportFindId.add(R.id.report_post1);
        reportFindId.add(R.id.report_post2);
        reportFindId.add(R.id.report_post3);
        reportFindId.add(R.id.report_post4);
        reportFindId.add(R.id.report_post5);
        reportFindId.add(R.id.report_post6);
        reportFindId.add(R.id.report_post7);
        reportFindId.add(R.id.report_post8);
        reportFindId.add(R.id.report_post9);
        //视频标题
        reportTitle.setText(Url.reportVideoTitle);
        //视频作者
        report_name.setText("@"+Url.reportUserName);
        //视频图片
        Glide.with(this)
                .load(Url.reportVideoImage+"?x-oss-process=video/snapshot,t_5000,m_fast,w_300")
                .thumbnail(0.2f)
                .into(Image);
        initClick();
        update();
        // content_all is assigned inline while being passed to SetAnimator.backPage.
        SetAnimator.backPage(this,content_all=findViewById(R.id.content_all));
    }
    private void update(){
        reportUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(reportUpdate);
                // The request goes on the queue obtained from MyApplication rather than a new one
                // per click.
                RequestQueue requestQueue= MyApplication.getRequestQueue(ReportActivity.this);
                StringRequest request=new StringRequest(Request.Method.POST,
                "https://reports.example/api/tuijiang/report", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(ReportActivity.this,"举报成功",Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; on error it stays open so the user
                        // can send again.
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ReportActivity.this,"举报失败",Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> params=new HashMap<>();
                        // When Url.UserId is null the map stays empty and the POST carries no form
                        // fields, yet a successful server reply still shows the success toast and
                        // closes the screen.
                        if (Url.UserId!=null){
                            params.put("title",getDesc);
                            // Read when Volley builds the body, so it holds the text present at
                            // send time, possibly empty.
                            params.put("desc",edit_report_content.getText().toString());
                            params.put("vioid",Url.reportVideoId);
                            params.put("userid",Url.UserId);
                        }
                        return params;
                    }
                };
                requestQueue.add(request);
            }
        });
    }
    private void initClick(){
        for (int i=0;i<reportFindId.size();i++){
            // chooseId is overwritten on each pass and ends up holding the last icon; the listener
            // uses the clicked view v instead.
            chooseId=findViewById(reportFindId.get(i));
            chooseId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every icon to unchecked so that only one reason appears selected
                    // after getData runs.
                    for (int i=0;i<reportFindId.size();i++){
                        findViewById(reportFindId.get(i)).setBackgroundResource(R.mipmap.icon_image_check);
                    }
                    // Maps the clicked id to its label; an id with no case leaves all icons
                    // unchecked and getDesc unchanged.
                    switch (v.getId()){
                        case R.id.report_post1:
                            getData("诈骗垃圾广告",R.id.report_post1);
                            break;
                        case R.id.report_post2:
                            getData("色情低俗",R.id.report_post2);
                            break;
                        case R.id.report_post3:
                            getData("粗口谩骂人身攻击",R.id.report_post3);
                            break;
                        case R.id.report_post4:
                            getData("内容不合适未成年人观看",R.id.report_post4);
                            break;
                        case R.id.report_post5:
                            getData("诱惑欺骗诈骗信息",R.id.report_post5);
                            break;
                        case R.id.report_post6:
                            getData("涉及政治敏感内容",R.id.report_post6);
                            break;
                        case R.id.report_post7:
                            getData("血腥色情暴力",R.id.report_post7);
                            break;
                        case R.id.report_post8:
                            getData("赌博违法聚会",R.id.report_post8);
                            break;
                        case R.id.report_post9:
                            getData("其他问题",R.id.report_post9);
                            break;
                    }
                }
            });
        }
    }
    /**
     * Stores the label for the next submit, shows the checked image on the given icon and plays
     * SetAnimator.show on it.
     */
    public void getData(String title,int id){
        getDesc=title;
        findViewById(id).setBackgroundResource(R.mipmap.icon_image_checked);
        SetAnimator.show((ImageView) findViewById(id));
    }
    //监听点击区域输入框以外，使输入框失去焦点并隐藏软键盘的方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Only a finger-down is checked, so a move or lift does not hide the keyboard again.
        if (me.getAction() == MotionEvent.ACTION_DOWN) { //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideKeyboard(v, me)) { //判断用户点击的是否是输入框以外的区域
                hideKeyboard(v.getWindowToken());   //收起键盘
            }
        }
        // The event is always passed on, so taps still reach buttons and the text field after the
        // keyboard check.
        return super.dispatchTouchEvent(me);
    }

    /**
     * 判断用户点击的是否是输入框以外的区域
     * @param v   焦点所在View
     * @param event 用户输入
     * @return 如果用户点击位置在输入框以外，则返回true，否则返回false
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {  //判断得到的焦点控件是否包含EditText
            int[] l = {0, 0};
            // Fills l with the field's left and top in window coordinates; for example left 40 and
            // width 600 give right 640, so a touch at x 700 counts as outside.
            v.getLocationInWindow(l);
            int left = l[0],    //得到输入框在屏幕中上下左右的位置
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the field's edge counts as outside
            // and hides the keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    private void hideKeyboard(IBinder token) {
        // A null token is skipped, since there is then no window to hide the keyboard from.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
