/*
 * Lets a signed-in user claim one free ring item. The claim button checks sign-in state and
 * Url.loveUserId before asking for confirmation. After confirmation, initChoiceRing fetches the
 * user's items. Only when that list is empty does it call shopDaoju, which posts a one-item,
 * zero-cost claim and reports the server status. Any request that fails at the network level ends
 * in showNetworkError. A reply that cannot be parsed is printed to the log, and no dialog appears.
 */
package com.evvovia.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeDaojuMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_daoju_main);

        // 返回按钮
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeDaojuMainActivity.this.finish();
            }
        });

        // 领取事件
        findViewById(R.id.free_svip_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否登录
                if(Url.UserId.equals("")){
                    AlertDialog dialog = new AlertDialog.Builder(FreeDaojuMainActivity.this)
                            .setMessage("您还没有登陆")
                            .setPositiveButton("去登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(FreeDaojuMainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    // AlertDialog buttons exist only after show(), so the colours are set
                    // afterwards. Calling getButton before show() would return null.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                }else{
                    // A non-empty Url.loveUserId stops the claim before any request is made.
                    if(!Url.loveUserId.equals("")){
                        AlertDialog dialog = new AlertDialog.Builder(FreeDaojuMainActivity.this)
                                .setMessage("您已经有关联对象了")
                                .setPositiveButton("确定",null)
                                .show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                    }else{
                        AlertDialog dialog = new AlertDialog.Builder(FreeDaojuMainActivity.this)
                                .setMessage("您确定要领取该戒指道具吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs only after the user confirms, and it starts the
                                        // two-step check and claim.
                                        initChoiceRing();
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                    }
                }
            }
        });
    }

    /**
     * A centred toast shared by the error listeners of both requests.
     */
    private void showNetworkError() {
        Toast toast = Toast.makeText(FreeDaojuMainActivity.this, "网络错误", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 判断是否已经拥有道具，没有则领取
     */
    private void initChoiceRing(){
        // Sends only the user id. The reply's "data" array decides whether a claim is allowed.
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://app-server.example/api/user/getmydaojuData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // 获取已有道具列表
                    JSONArray key = jsonObject.getJSONArray("data");

                    // Any entry in the array, of whatever kind, counts as already owning the item;
                    // only an empty array moves on to shopDaoju.
                    if(key.length() == 0){
                        shopDaoju();
                    }else{
                        AlertDialog dialog = new AlertDialog.Builder(FreeDaojuMainActivity.this)
                                .setMessage("您已经拥有戒指道具了")
                                .setPositiveButton("确定",null)
                                .show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                    }
                } catch (JSONException e) {
                    // If "data" is missing or the reply is not JSON, the exception lands here, and
                    // neither the claim nor a dialog follows.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid",Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Reached only from initChoiceRing when the user owns no items. It posts a claim for one item
     * at a price of zero.
     */
    private void shopDaoju() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://app-server.example/api/Daoju/saveDaojuLebi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns the status as text, so a numeric 1 or a string "1" both
                    // count as success. Any other value shows the toast.
                    if(jsonObject.getString("status").equals("1")){
                        AlertDialog dialog = new AlertDialog.Builder(FreeDaojuMainActivity.this).setMessage("领取成功").setPositiveButton("确定", null).show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                    }else{
                        Toast toast = Toast.makeText(FreeDaojuMainActivity.this, "取消失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid",Url.UserId);
                // num is the quantity (1), and lebi is sent as 0, so the item costs nothing.
                map.put("num",String.valueOf(1));
                map.put("lebi",String.valueOf(0));
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }
}
