/*
 * Lets a signed-in user claim a new-user gift with one button. Each tap posts Url.UserId and shows
 * an AlertDialog with one of three messages: already claimed when status is "0", success for any
 * other status, or a retry prompt on a network error. Without a user id, the page opens
 * LoginActivity and closes itself.
 */
package com.evvovia.MeunActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

import org.json.JSONException;
import org.json.JSONObject;

public class NewyonghuActivity extends BaseActivity {
    /**
     * Holds the most recently shown dialog so its button can be styled after show().
     */
    private AlertDialog builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyonghu);
        if (Url.UserId.equals("")) {
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            // finish() does not end onCreate, so initView still runs and binds the button before
            // the activity closes.
            finish();
        }
        initView();
    }
    private void initView(){
        findViewById(R.id.but_new_getdata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request; repeated taps send several.
                getData();
            }
        });
    }
    private void getData(){
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/user/saveXinyonghuData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only the string "0" means already claimed. Any other status, including an
                    // unexpected one, gets the success message.
                    if (status.equals("0")){
                        builder = new AlertDialog.Builder(NewyonghuActivity.this)
                                .setMessage("已经领取该道具")
                                .setNegativeButton("确定", null).show();
                    }else {
                        builder = new AlertDialog.Builder(NewyonghuActivity.this)
                                .setMessage("领取成功")
                                .setNegativeButton("确定", null).show();
                    }
                    // The dialog's button is looked up after show(), once the dialog has been
                    // created. A JSONException skips the whole block, so no dialog appears.
                    builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                builder = new AlertDialog.Builder(NewyonghuActivity.this)
                        .setMessage("领取失败，请检查网络后重试")
                        .setNegativeButton("确定", null).show();
                builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid",Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
