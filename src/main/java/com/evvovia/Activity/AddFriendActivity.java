/*
 * Lets the user write a note of up to 200 characters and send it as a friend request. The field
 * starts with a greeting that includes Url.userName. A text watcher keeps the "n/200" counter
 * current and swaps the send layout for the NoSend layout whenever the note is empty or longer
 * than 200 characters. Tapping send posts Url.UserId, Url.addFriendId and the note as form
 * parameters.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;

public class AddFriendActivity extends BaseActivity{

    private LinearLayout addfriendSend;
    private EditText EditNoting;
    private TextView EditNotingLength;
    private LinearLayout NoSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        addfriendSend = findViewById(R.id.add_friend_send);
        EditNoting = findViewById(R.id.add_friend_noting);
        EditNotingLength = findViewById(R.id.edit_noting_length);
        NoSend = findViewById(R.id.add_friend_Nosend);
        EditNoting.setText("您好，我是 "+Url.userName+" ,很高兴认识你。");
        // The counter is set by hand here because the watcher is only added later in
        // initEditListener, so the prefilled text does not trigger it. The send and NoSend
        // visibility likewise stays as the layout defines it until the first edit.
        EditNotingLength.setText(EditNoting.length()+"/200");

        initView();
        initEditListener();
    }



    private void initView(){

        addfriendSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap posts a new request on the app's shared queue, so repeated taps send
                // repeated requests. On success the screen shows a toast and closes. On error
                // a toast is shown and the screen stays open.
                RequestQueue requestQueue = MyApplication.getRequestQueue(AddFriendActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/Friend/index",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Toast.makeText(AddFriendActivity.this,"请求已发送",Toast.LENGTH_SHORT).show();
                                AddFriendActivity.this.finish();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 网络错误
                        Log.e("AddFriendActivity", "friend request failed", error);
                        Toast.makeText(AddFriendActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId",Url.UserId);
                        params.put("pengyouId",Url.addFriendId);
                        // The note is read from the field when Volley asks for the parameters, not
                        // copied at tap time.
                        params.put("noting",EditNoting.getText().toString());
                        return params;
                    }
                };
                requestQueue.add(stringRequest);
            }
        });
    }

    private void initEditListener(){
        EditNoting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only lengths from 1 to 200 show the send layout. For example, 201 characters
                // shows "201/200" together with the NoSend layout, since the counter text is not
                // capped.
                if (EditNoting.length()<=200&&EditNoting.length()>0){
                    addfriendSend.setVisibility(View.VISIBLE);
                    NoSend.setVisibility(View.GONE);
                }else{
                    addfriendSend.setVisibility(View.GONE);
                    NoSend.setVisibility(View.VISIBLE);
                }
                EditNotingLength.setText(EditNoting.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
