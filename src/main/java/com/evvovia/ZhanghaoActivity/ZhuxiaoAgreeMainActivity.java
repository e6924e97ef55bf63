/*
 * Last step of account deactivation. A checkbox-style button enables confirmation, and confirming
 * opens a dialog. When the user accepts, the delete request is sent, the local "data" preferences
 * are cleared, the shared user id and navigation state are reset, and MainActivity is shown.
 * agreeStutas and isDelete always hold opposite values.
 */
package com.evvovia.ZhanghaoActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.MainActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;

public class ZhuxiaoAgreeMainActivity extends BaseActivity {
    /**
     * True while the agreement is unticked. Every tap flips it, and isDelete flips with it.
     */
    private Boolean agreeStutas = true;
    private Boolean isDelete = false;

    private Button zhuxiao_agree,zhuxiao_agree_button,zhuxiao_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao_agree_main);

        zhuxiao_agree = (Button) this.findViewById(R.id.zhuxiao_agree);
        zhuxiao_agree_button = (Button) this.findViewById(R.id.zhuxiao_agree_button);
        zhuxiao_cancel = (Button) this.findViewById(R.id.zhuxiao_cancel);

        zhuxiao_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeStutas){
                    agreeStutas = false;
                    isDelete = true;
                    zhuxiao_agree.setBackgroundResource(R.mipmap.icon_image_checked);
                    // The colour change is only a visual cue. The confirm button stays clickable,
                    // and isDelete decides what a tap does.
                    zhuxiao_agree_button.setBackgroundColor(getResources().getColor(R.color.color_reg));
                }else {
                    agreeStutas = true;
                    isDelete = false;
                    zhuxiao_agree.setBackgroundResource(R.mipmap.icon_image_check);
                    zhuxiao_agree_button.setBackgroundColor(getResources().getColor(R.color.colorgraybg));
                }
            }
        });
        zhuxiao_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zhuxiao_agree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a ticked agreement opens the dialog; otherwise a toast asks the user to
                // agree first.
                if (isDelete){
                    AlertDialog dialog = new AlertDialog.Builder(ZhuxiaoAgreeMainActivity.this)
                            .setTitle("注销确认")
                            .setMessage("确认注销，亦乐将会在1天内处理你的申请并删除账号信息。再次登陆将会创建一个新的账号")
                            .setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Must run before Url.UserId is cleared below, because
                                    // deleteUser captures the id when it is called.
                                    deleteUser();
                                    //删除本地数据
                                    SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Removes every key in the "data" preferences file. apply
                                    // writes them in the background.
                                    editor.clear(); //清除Preferences中所有数据
                                    editor.apply(); //提交修改
                                    Url.UserId = "";
                                    // MainActivity is entered once (singleTask): the screens
                                    // over it close, and it was left on 我的, so it goes back to
                                    // the feed, as logging out does.
                                    Url.navigationBar.selectTab(0);
                                    Url.ViewPager.setCurrentItem(1);
                                    Url.getposition = 0;
                                    Intent intent = new Intent(ZhuxiaoAgreeMainActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消",null)
                            .show();
                    // The buttons are read after show(), once the dialog has created them.
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(Color.parseColor("#000000"));
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.parseColor("#000000"));
                }else {
                    SaveLocalUserData.setToast(ZhuxiaoAgreeMainActivity.this,"尚未同意《亦乐注销须知》");
                }
            }
        });
    }

    /**
     * The response is ignored and local data is wiped no matter what the server returns; a failed
     * request is shown as a toast.
     */
    private void deleteUser() {
        // 请求参数在发送时才读取，先保存当前用户ID
        final String userId = Url.UserId;
        // Each call goes through the app's one shared request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        // Queues the request and returns at once. The dialog's cleanup runs without waiting for
        // the answer.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api-host.example/api/user/deleteUser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SaveLocalUserData.errorToast(ZhuxiaoAgreeMainActivity.this,"注销失败，请重新尝试");
            }
        }){
            // Volley calls this when it sends the request, so it uses the id captured above, not
            // the current value of Url.UserId.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid",userId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
