/*
 * Lets the user edit an id of 6 to 15 characters, prefilled from Url.userYileid, and post it to
 * the upuserdata endpoint as "yileid". onCreate binds the views, seeds text and counter, opens the
 * keyboard, then registers the watcher, the clear and back buttons, and the save handler. Unlike
 * the name and text screens, the reply is parsed as JSON. Only a "status" of "1" stores the reply,
 * updates Url.userYileid and closes the screen; any other status shows a toast saying the id is
 * already in use.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EditYileActivity extends BaseActivity {
    private TextView eNamelength;

    private EditText mEditName;
    private ImageView eTextClaer;
    private TextView edit_no_confirm;
    private TextView edit_confirm;

    private RelativeLayout content_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_yile);

        eNamelength = findViewById(R.id.edit_name_length);
        mEditName = findViewById(R.id.edit_name_edit);
        eTextClaer = findViewById(R.id.edit_text_claer);
        edit_no_confirm = findViewById(R.id.edit_no_confirm);
        edit_confirm = findViewById(R.id.edit_confirm);

        mEditName.setText(Url.userYileid);
        // The counter shows length over 15, for example "8/15".
        eNamelength.setText(mEditName.length() + "/15");
        showSoftInputFromWindow(mEditName);

        // Registering the watcher after the prefill means the confirm and clear views start in
        // their layout state until the first edit.
        initEditListener();
        initTextClaer();
        initSave();

        content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this, content_all);

    }

    /**
     * Takes focus on the field and sets the window's soft input mode so the keyboard is always
     * shown.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        //打开软键盘
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void initSave() {
        edit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(edit_confirm);
                RequestQueue mRqQueue = MyApplication.getRequestQueue(EditYileActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.yile.example/api/image/upuserdata", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success depends on the server's status field, not just on the HTTP call
                        // completing.
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // The status is compared as text equal to "1". A missing "status" key
                            // throws JSONException and lands in the catch below.
                            if (object.getString("status").equals("1")) {
                                SaveLocalUserData.changerLocalUserData(EditYileActivity.this,response);
                                Url.userYileid = mEditName.getText().toString();
                                finish();
                            } else {
                                // A reply with any other status leaves the screen open with the
                                // entered id, so the user can pick another and resend.
                                SaveLocalUserData.setToast(EditYileActivity.this, "该亦乐号已经存在");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SaveLocalUserData.setToast(EditYileActivity.this, "保存失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SaveLocalUserData.setToast(EditYileActivity.this, "保存失败");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Both fields are put in the map on every call, with no check of
                        // Url.UserId.
                        Map<String, String> map = new HashMap<>();
                        map.put("userid", Url.UserId);
                        map.put("yileid", mEditName.getText().toString());
                        return map;
                    }
                };
                mRqQueue.add(stringRequest);
            }
        });
    }

    // 点击清空输入框内容
    private void initTextClaer() {
        eTextClaer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(eTextClaer);
                // The empty text fires the watcher, which hides the clear icon and disables save.
                // The next two lines set the same confirm state directly.
                mEditName.setText("");
                edit_no_confirm.setVisibility(View.VISIBLE);
                edit_confirm.setVisibility(View.GONE);
            }
        });


        // The back arrow is looked up here, so this method needs the layout already set.
        ImageView finish_back = (ImageView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastImage(finish_back);
                EditYileActivity.this.finish();
            }
        });
    }

    // 编辑框监听事件
    private void initEditListener() {

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only for 6 to 15 characters, because length must be greater than
                // 5. For example, 5 characters shows the inactive view, 6 and 15 enable save, and
                // 16 disables it again.
                if (mEditName.length() <= 15 && mEditName.length() > 5 ) {
                    edit_no_confirm.setVisibility(View.GONE);
                    edit_confirm.setVisibility(View.VISIBLE);
                } else {
                    edit_no_confirm.setVisibility(View.VISIBLE);
                    edit_confirm.setVisibility(View.GONE);
                }

                // The clear icon is shown only while there is text to clear.
                if (mEditName.length() <= 0) {
                    eTextClaer.setVisibility(View.GONE);
                } else {
                    eTextClaer.setVisibility(View.VISIBLE);
                }

                eNamelength.setText(mEditName.length() + "/15");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
