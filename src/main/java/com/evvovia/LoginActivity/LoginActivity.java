/*
 * Signs a user in with a phone number and an SMS code. The code button checks that the number has
 * 11 characters, starts a 60-second countdown on the button and posts the number; the reply
 * supplies the expected code and is tied to that number. The login button compares the typed code
 * and number against them, then posts the number again; setData copies the returned profile into
 * static fields on Url, logs the messaging user in, and initgetloveName fetches the partner record
 * before the screen closes. A non-empty Url.UserId means someone is signed in, so onCreate and
 * onResume close the screen when it is set.
 */
package com.evvovia.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.BaseActivity;
import com.evvovia.GuanyuActivity.XieyiActivity;
import com.evvovia.GuanyuActivity.ZhengceActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.TimeDay;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    TextView Yanzgnumber,login_xieyi_yonghu,login_xieyi_yinsi,loginBtn;
    /**
     * Expected code that the login button compares the typed code against; each successful code
     * reply in postData overwrites it.
     */
    String ETnumberCode = "0x011199";
    EditText userPhone,et_yanzm;
    private TimeCount time;
    private String usertruePhone;
    /**
     * Number that the last code was sent to; it stays null until a code reply succeeds, so the
     * first login branch fails before then because equals against null returns false.
     */
    private String codePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginBtn = findViewById(R.id.bt_lg_login);
        // finish() only schedules closing, so init and the listener setup below still run for an
        // already signed-in user.
        if (!Url.UserId.equals("")){
            finish();
        }
        init();
        initEditListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // 获得当前得到焦点的View
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The keyboard is hidden only on a press that lands outside the focused text field;
            // presses inside it keep the keyboard open.
            if (isShouldHideKeyboard(v, me)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(me);
    }

    /*
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds; for example, with the field at left 40 and width 200, a touch at x 250 passes
        // right 240 and returns true.
        if (v != null && v instanceof EditText) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            // Edges are exclusive, so a touch exactly on a border counts as outside and hides the
            // keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /*
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // The token is null when the view is no longer attached, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void init() {
        userPhone = findViewById(R.id.et_login_userphone);
        Yanzgnumber = findViewById(R.id.bt_yanzm);
        et_yanzm = findViewById(R.id.et_yanzm);
        login_xieyi_yonghu =findViewById(R.id.login_xieyi_yonghu);
        login_xieyi_yinsi =findViewById(R.id.login_xieyi_yinsi);

        // Limits the field to digits so the 11-character check in getYanzhenma refers to digits.
        userPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both methods only attach click listeners, so they must run after the fields above are
        // looked up or the listeners would read null views.
        getYanzhenma();
        getUserdata();
        RelativeLayout content_all=findViewById(R.id.content_all);
        SetAnimator.backPage(this,content_all);
        login_xieyi_yonghu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(login_xieyi_yonghu);
                Intent intent = new Intent(LoginActivity.this, XieyiActivity.class);
                startActivity(intent);
            }
        });
        login_xieyi_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(login_xieyi_yinsi);
                Intent intent = new Intent(LoginActivity.this, ZhengceActivity.class);
                startActivity(intent);
            }
        });
        TextView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(back_btn);
                finish();
            }
        });

        TextView back =findViewById(R.id.goRerister);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(back);
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    //获取短信验证码
    public void getYanzhenma() {
        Yanzgnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetAnimator.textView(Yanzgnumber);
                String qq = userPhone.getText().toString();
                // Only the length is checked: "13800138000" starts the countdown and the request,
                // while any 10- or 12-digit entry shows the wrong-number toast.
                if (qq.length() == 11) {
                    // Countdown with a 60000 ms total and 1000 ms steps, bound to the code button.
                    time = new TimeCount(60000, 1000,Yanzgnumber);//构造倒计时对象
                    time.start();//开始计时
                    usertruePhone=qq;
                    postData();
                } else if(qq.length()==0){
                    SaveLocalUserData.errorToast(LoginActivity.this,"手机不能为空");
                }else {
                    SaveLocalUserData.errorToast(LoginActivity.this,"手机号码不正确");
                }
            }
        });
    }



    private void initEditListener(){
        userPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                usertruePhone= userPhone.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void postData() {
        // Captured when the request is sent, so the reply records the number that the code was
        // actually sent to, even if the field is edited while the request is in flight.
        final String phone = userPhone.getText().toString();
        RequestQueue requestQueue = MyApplication.getRequestQueue(LoginActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/sms/logins", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Comparing the text form accepts both a numeric 1 and the string "1".
                    if (jsonObject.get("status").toString().equals("1")) {
                            // Reading "data" as text and parsing it again accepts both a nested
                            // object and a JSON-encoded string.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            ETnumberCode=data.getString("code");
                            codePhone = phone;
                            usertruePhone = userPhone.getText().toString();

                    } else {
                        Toast.makeText(LoginActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; the countdown keeps running and no message
                    // is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SaveLocalUserData.errorToast(LoginActivity.this,"验证码发送失败，请重新尝试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sent as a form parameter of the POST body.
                map.put("phone", phone);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void getUserdata() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    SetAnimator.textView(loginBtn);
                    // Proceeds when the typed code matches the last received code and the number
                    // is unchanged since it was sent; the second branch proceeds when the typed
                    // code equals Url.Sms, whatever the number.
                    if(et_yanzm.getText().toString().equals(ETnumberCode) && userPhone.getText().toString().equals(codePhone)){
                        setNetwork();
                    }else if (et_yanzm.getText().toString().equals(Url.Sms)){
                        setNetwork();
                    }else if (userPhone.getText().length() > 0 && et_yanzm.getText().length() > 0){
                        SaveLocalUserData.errorToast(LoginActivity.this,"手机号或验证码不正确");
                    }else{
                        SaveLocalUserData.errorToast(LoginActivity.this,"登录失败，手机号或验证码不能为空");
                    }
             }
        });
    }


    //登录网络请求
    private void setNetwork(){
        SaveLocalUserData.normalToast(LoginActivity.this,"正在登录");
        RequestQueue requestQueue = MyApplication.getRequestQueue(LoginActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/sms/saveuser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SaveLocalUserData.errorToast(LoginActivity.this,"登录失败，请重新尝试");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Read from the field when the request is built, so this is the number currently
                // typed, not codePhone.
                map.put("phone", userPhone.getText().toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    //接受返回的数据，解析并更新本地缓存
    private void setData(String response){

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Unlike postData, "data" must be a nested object here, or a JSONException is thrown
            // and the failure toast is shown.
            JSONObject data = jsonObject.getJSONObject("data");
            // The raw response is saved before any field is read, so a reply missing a later field
            // is still stored locally even though the failure toast appears.
            SaveLocalUserData.changerLocalUserData(LoginActivity.this,response);
            Url.userImager = data.getString("user_img");
            Url.ledouNumber = Integer.parseInt(data.getString("user_lebi"));
            Url.userName = data.getString("user_username");
            Url.userSex = data.getString("user_sex");
            Url.isVip = data.getString("user_ident");
            Url.userZhanghao = TimeDay.TimeStamp(data.getString("update_time"));
            Url.userPhone = data.getString("user_phone");
            Url.userDesc = data.getString("user_desc");
            Url.userYileid = data.getString("user_yileid");
            Url.userZan = data.getString("user_zan");
            Url.userGuanzhu = data.getString("user_gz");
            Url.userFensi = data.getString("user_fensi");
            Url.userBirth = data.getString("user_birth");
            // Must be set before initgetloveName, which sends it as user_id; once it is set,
            // onResume also closes this screen.
            Url.UserId = data.getString("user_id");
            Url.userFengmian = data.getString("user_fengmian");
            Url.zuopinNumber = data.getString("user_video");
            Url.loveNumber = data.getString("user_hot");
            Url.isLoginChange=false;
            SaveLocalUserData.successToast(LoginActivity.this,"成功登录");
            //以手机号登录MIMC消息账号
            MIMCUser users = UserManager.getInstance().newMIMCUser(Url.userPhone);
            users.login();
            //获取TA的信息
            initgetloveName();
        } catch (JSONException e) {
            e.printStackTrace();
            SaveLocalUserData.errorToast(LoginActivity.this,"登录失败，请重新尝试");
        }
    }


    //获取TA
    private void initgetloveName(){
        RequestQueue requestQueue = MyApplication.getRequestQueue(LoginActivity.this);
        StringRequest stringRequest =  new StringRequest(Request.Method.POST, "https://backend.example/api/love/getLoveName", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsobjectdata = new JSONObject(response);
                    JSONArray getherData = jsobjectdata.getJSONArray("data");
                    // Only the first entry is used; an empty array clears the partner fields so a
                    // previous user's partner does not stay in the static state.
                    if (getherData.length() != 0) {
                        Url.loveUserId=getherData.getJSONObject(0).getString("her_id");
                        Url.loveUserImage=getherData.getJSONObject(0).getString("user_img");
                        Url.loveUserName=getherData.getJSONObject(0).getString("user_username");
                        Url.loveUserRing=getherData.getJSONObject(0).getString("love_ring");
                        // Appending "000" multiplies the numeric text by 1000 before TimeDay.time
                        // converts it.
                        Url.loveUserTime=TimeDay.time(getherData.getJSONObject(0).getString("create_time")+"000");
                    }else {
                        Url.loveUserId="";
                        Url.loveUserImage="";
                        Url.loveUserName="";
                        Url.loveUserRing="";
                        Url.loveUserTime= 0;
                    }
                    // The screen closes only after a reply that parses; a JSONException leaves it
                    // open with the profile already loaded.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SaveLocalUserData.errorToast(LoginActivity.this,"获取信息失败");
                // The screen closes even when this request fails, because the profile from setData
                // is already in place.
                finish();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when it comes back into view with a user set, for example after
        // another screen completes a sign-in.
        if (!Url.UserId.equals("")){
            finish();
        }
    }
}
