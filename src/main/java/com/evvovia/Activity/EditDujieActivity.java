/*
 * Lets the user edit a text of up to 300 characters, prefilled from the static Url.userDesc, and
 * post it to the upuserdata endpoint. onCreate binds the views, seeds the text and counter, raises
 * the keyboard, then wires the text watcher and the save button. The watcher swaps which of two
 * confirm views is visible, so saving is only offered for 1–300 characters that differ from
 * Url.userDesc. A response stores the reply through SaveLocalUserData, copies the text into
 * Url.userDesc and closes the screen; an error only shows a toast.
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

public class EditDujieActivity extends BaseActivity {
    private TextView eNamelength;

    private EditText edit_dujie_content;
    private TextView edit_dujie_no_confirm;
    private TextView edit_dujie_confirm;

    private RelativeLayout content_all;

    private String user, userId, userDesc, userDujie;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dujie);


        eNamelength = findViewById(R.id.edit_dujie_length);
        edit_dujie_content = findViewById(R.id.edit_dujie_content);
        edit_dujie_no_confirm = findViewById(R.id.edit_dujie_no_confirm);
        edit_dujie_confirm = findViewById(R.id.edit_dujie_confirm);

        edit_dujie_content.setText(Url.userDesc);
        // The counter reads as current length over the 300 limit, for example 12 characters gives
        // "12/300".
        eNamelength.setText(edit_dujie_content.length() + "/300");
        showSoftInputFromWindow(edit_dujie_content);

        // The watcher is added after the setText above, so the prefill does not fire it. Until the
        // first edit, the confirm views keep whatever visibility the layout gives them.
        initEditListener();
        initSave();

        content_all = findViewById(R.id.content_all);
        // The back arrow only closes the screen, so any unsaved text is dropped.
        SetAnimator.backPage(this, content_all);


        ImageView finish_back = (ImageView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastImage(finish_back);
                EditDujieActivity.this.finish();
            }
        });
    }

    /**
     * Makes the field focusable in touch mode and takes focus. It then sets the window's soft
     * input mode to always visible so the keyboard opens with the screen.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        //打开软键盘
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    // 保存修改后的个性签名
    private void initSave() {
        edit_dujie_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(edit_dujie_confirm);
                RequestQueue mRqQueue = MyApplication.getRequestQueue(EditDujieActivity.this);
                // Posts the edited text with the fields built in getParams below; the request runs
                // on the queue returned by MyApplication.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.yile.example/api/image/upuserdata", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply that reaches onResponse counts as saved, because the body is
                        // passed on without checking a status field.
                        SaveLocalUserData.changerLocalUserData(EditDujieActivity.this,response);
                        // Updating the static field makes the next opening of this screen prefill
                        // the saved text. It also becomes the new value the watcher compares
                        // against.
                        Url.userDesc = edit_dujie_content.getText().toString();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the screen stays open with the text intact,
                        // so the user can tap save again.
                        SaveLocalUserData.setToast(EditDujieActivity.this, "保存失败");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        // With no Url.UserId the map stays empty and the POST carries no fields at
                        // all.
                        if (Url.UserId != null) {
                            map.put("userid", Url.UserId);
                            map.put("desc", edit_dujie_content.getText().toString());
                        }
                        return map;
                    }
                };
                mRqQueue.add(stringRequest);
            }
        });
    }

    // 编辑框监听事件
    private void initEditListener() {
        edit_dujie_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is offered only for text that is 1 to 300 characters long and differs from
                // the stored text. For example, an unchanged text, an empty field or 301
                // characters all show the inactive view instead.
                if (edit_dujie_content.length() <= 300 && edit_dujie_content.length() > 0 && !edit_dujie_content.getText().toString().equals(Url.userDesc)) {
                    edit_dujie_no_confirm.setVisibility(View.GONE);
                    edit_dujie_confirm.setVisibility(View.VISIBLE);
                } else {
                    edit_dujie_no_confirm.setVisibility(View.VISIBLE);
                    edit_dujie_confirm.setVisibility(View.GONE);
                }
                // The counter is refreshed on every change, including lengths past the limit, such
                // as "305/300".
                eNamelength.setText(edit_dujie_content.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
