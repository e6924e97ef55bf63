/*
 * Registers a new account by phone number. The code button checks for 11 characters, starts a
 * 60-second countdown and posts the number; a successful reply stores the expected code and binds
 * it to that number. The register button requires the typed code to match and a bound 11-character
 * number, then posts that number. A non-null result from JsonResult.JSONdataUserdata is saved
 * locally, MainActivity is opened, Url.meEditIsChanger is set and the screen closes; a null result
 * is reported as an already registered phone.
 */
package com.evvovia.LoginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.GuanyuActivity.XieyiActivity;
import com.evvovia.GuanyuActivity.ZhengceActivity;
import com.evvovia.MainActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.ThreadUtils.JsonResult;
import com.evvovia.TimeCount;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    TextView register_xieyi_yonghu,register_xieyi_yinsi;
    Button Yanzgnumber;
    private TimeCount time;
    /**
     * Expected code for the register check; each successful code reply overwrites it.
     */
    String ETnumberCode = "123";
    EditText userPhone,et_yanzm;
    /**
     * Number that the last code was sent to; it stays null until a code reply succeeds, so
     * pressing register first falls through to the error toasts.
     */
    private String usertruePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        initData();
    }

    private void initData(){
        userPhone = findViewById(R.id.et_login_userphone);
        Yanzgnumber = findViewById(R.id.bt_yanzm);
        et_yanzm = findViewById(R.id.et_yanzm);
        register_xieyi_yonghu =findViewById(R.id.register_xieyi_yonghu);
        register_xieyi_yinsi =findViewById(R.id.register_xieyi_yinsi);

        register_xieyi_yonghu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, XieyiActivity.class);
                startActivity(intent);
            }
        });
        register_xieyi_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, ZhengceActivity.class);
                startActivity(intent);
            }
        });
        // These calls attach listeners and must follow the lookups above, which they rely on.
        getYanzhenma();
        goLogin();
        saveUserdata();
    }

    //获取验证码
    public void getYanzhenma() {
        // Looks up the same view that initData already assigned, so the field holds the same
        // button.
        Yanzgnumber =  findViewById(R.id.bt_yanzm);
        Yanzgnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qq = userPhone.getText().toString();
                // Only the length is validated; any 11 characters start the countdown and the
                // request.
                if (qq.length() == 11) {
                    time = new TimeCount(60000, 1000,Yanzgnumber);//构造倒计时对象
                    time.start();//开始计时
                    postData();
                } else if(qq.length()==0){
                    Toast.makeText(RegisterActivity.this, "手机不能为空", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(RegisterActivity.this, "手机号码不正确", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void postData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(RegisterActivity.this);
        // Captured before sending so the reply binds the code to the number actually used, even if
        // the field changes meanwhile.
        final String phone = userPhone.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/sms/index", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.get("status").toString().equals("1")) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        ETnumberCode=data.getString("code");
                        // Later edits to the field don't change this, because registration sends
                        // this value rather than the field's text.
                        usertruePhone = phone;

                    } else {
                        Toast.makeText(RegisterActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here a malformed reply also shows a failure toast, not just a log entry.
                    Toast.makeText(RegisterActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", phone);
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    //注册
    public void saveUserdata() {

        Button register =  findViewById(R.id.bt_savedata);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: the stored code matches the typed code and usertruePhone is
                // "13800138000", so the request is sent; if the number was never bound, the null
                // check stops the call before length() is reached.
                if(ETnumberCode.equals(et_yanzm.getText().toString()) && usertruePhone != null && usertruePhone.length() == 11){

                    RequestQueue requestQueue = MyApplication.getRequestQueue(RegisterActivity.this);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/sms/save", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsobjectdata = null;
                            // Any null result from the helper, whatever the reason, is reported as
                            // an already registered phone.
                            jsobjectdata = JsonResult.JSONdataUserdata(response);
                            if(jsobjectdata!=null){
                                // Stores the string form of the parsed object, not the raw
                                // response.
                                SaveLocalUserData.changerLocalUserData(RegisterActivity.this,String.valueOf(jsobjectdata));
                                Toast.makeText(RegisterActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                startActivity(intent);
                                Url.meEditIsChanger =true;
                                finish();
                            }else{
                                Toast.makeText(RegisterActivity.this,"您的手机已经注册",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("phone", usertruePhone);
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);

                }else if (userPhone.getText().length() > 0 && et_yanzm.getText().length() > 0){
                    Toast.makeText(RegisterActivity.this,"手机号或验证码不正确",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(RegisterActivity.this,"手机号或验证码不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void goLogin() {
        Button goRerister =  findViewById(R.id.goLogin);
        goRerister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; nothing is sent and no state changes.
                finish();
            }
        });
    }
}
