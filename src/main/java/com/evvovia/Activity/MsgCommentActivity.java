/*
 * Shows one screen of message notifications fetched by a single POST, and acknowledges them with a
 * second POST when the screen is destroyed. Subclasses change only the fields msgType and
 * msgTitle, set in their instance initializers before onCreate runs, and the msgAdapter factory.
 * Parsed models collect in msgList, which the adapter receives by reference. The shared post
 * helper attaches the current user id to both requests and, for the loading request only, hides
 * the spinner and sets the empty-state view on failure.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Adapter.MsgCommentAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.MsgCommentModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments on my videos, from zuijin/get + msgType; closing the list marks them read through
 * zuijin/set + msgType, as FensiActivity does for fans. MsgZanActivity and MsgZanCommentActivity
 * are the same list with another type, title and adapter.
 */
public class MsgCommentActivity extends BaseActivity {
    /**
     * Suffix appended to both endpoint paths; subclasses assign it in an initializer, so it is
     * already set when onCreate and onDestroy build their URLs.
     */
    protected String msgType = "com";
    protected String msgTitle = "评论";
    /**
     * Filled once in msgData and shared with the adapter, which reads this same list object.
     */
    protected final List<MsgCommentModel> msgList = new ArrayList<>();

    /**
     * Factory hook called only after the data has arrived; subclasses return their own adapter
     * over msgList.
     */
    protected RecyclerView.Adapter<?> msgAdapter() {
        return new MsgCommentAdapter(this, msgList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        ((TextView) findViewById(R.id.msg_title)).setText(msgTitle);
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SetAnimator.backPage(this, findViewById(R.id.content_all));
        // The layout is in place before the request starts, because its callback looks views up by
        // id.
        msgData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing no listener makes this a fire-and-forget request: its response is ignored and
        // its error path skips the view updates.
        post("https://api.example/api/zuijin/set" + msgType, null);
    }

    private void msgData() {
        post("https://api.example/api/zuijin/get" + msgType, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing or malformed "data" array jumps to the catch, keeping any entries
                    // already added; the views below are still set up, so the screen leaves the
                    // spinner either way.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        msgList.add(new MsgCommentModel(jsonArray.getJSONObject(i).toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RecyclerView mRecycler = findViewById(R.id.Rc_msg_main);
                mRecycler.setLayoutManager(new LinearLayoutManager(MsgCommentActivity.this, LinearLayoutManager.VERTICAL, false));
                // The adapter is created after the list is filled, so no change notification is
                // needed.
                mRecycler.setAdapter(msgAdapter());
                findViewById(R.id.msg_avi).setVisibility(View.GONE);
                // Example: a response with zero items shows the no-data view, while three items
                // hide it.
                findViewById(R.id.msg_nodata).setVisibility(msgList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void post(String url, final Response.Listener<String> listener) {
        RequestQueue mRqQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the loading request has a listener, so only its failure touches views; the
                // mark-read call from onDestroy passes null and skips them.
                if (listener != null) {
                    findViewById(R.id.msg_avi).setVisibility(View.GONE);
                    findViewById(R.id.msg_nodata).setVisibility(msgList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Both calls identify the user only by Url.UserId, sent as form field userid.
                map.put("userid", Url.UserId);
                return map;
            }
        };
        mRqQueue.add(stringRequest);
    }
}
