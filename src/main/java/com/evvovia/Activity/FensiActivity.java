/*
 * Shows a paged list of users fetched from the getfensi endpoint for Url.followUserId, with a
 * title that depends on whether that id is the signed-in user's. videoData posts the id and
 * current page, parses each element of "data" into a FensiModel, and appends it to
 * followModelList. The first reply creates the adapter; later replies notify only the inserted
 * range. A button opens FollowActivity. When the screen is destroyed while showing the user's own
 * list, it zeroes Url.msgIsFensiNum and posts to setfensi.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.FensiAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.Model.FensiModel;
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

public class FensiActivity extends BaseActivity {
    /**
     * Stays null until the first successful reply builds it around followModelList.
     */
    private FensiAdapter babangAdapter;
    /**
     * Accumulates rows from every loaded page and is never cleared in this class.
     */
    private final List<FensiModel> followModelList = new ArrayList<>();
    private RecyclerView mRecycler;
    private AVLoadingIndicatorView avLoading;
    private TextView follow_name;

    /**
     * The next page to request. It starts at 1 and is raised once per reply.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi);

        mRecycler = findViewById(R.id.Rc_follow_main);
        avLoading = findViewById(R.id.follow_avi);
        follow_name = findViewById(R.id.follow_name);

        // Viewing the signed-in user's own id gives a fixed title; any other id prefixes that
        // user's stored name.
        if (Url.followUserId.equals(Url.UserId)) {
            follow_name.setText("我的粉丝");
        } else {
            follow_name.setText(Url.followUsername + "粉丝");
        }

        findViewById(R.id.follow_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FensiActivity.this, FollowActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.me_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        videoData();


        RelativeLayout content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this, content_all);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reset runs only for the user's own list, so browsing someone else's list leaves the
        // counter alone.
        if (Url.followUserId.equals(Url.UserId)){
            // The local counter is zeroed before the request is sent. Because both callbacks below
            // are empty, it stays zero even if the server call fails.
            Url.msgIsFensiNum = 0;
            RequestQueue mRqQueue = MyApplication.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.yile.example/api/zuijin/setfensi", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", Url.UserId);
                    return map;
                }
            };
            mRqQueue.add(stringRequest);
        }
    }
    private void videoData() {
        avLoading.setVisibility(View.VISIBLE);
        RequestQueue mRqQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.yile.example/api/guanzhu/getfensi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 每次请求后页码加一
                page++;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Each array element is turned back into a JSON string and handed to the
                        // FensiModel constructor.
                        followModelList.add(new FensiModel(jsonObject.toString()));
                    }

                    // page is 2 right after the first reply, so this branch sets the layout
                    // manager and adapter once. Any later reply takes the else path.
                    if (page <= 2) {
                        babangAdapter = new FensiAdapter(FensiActivity.this, followModelList);
                        mRecycler.setLayoutManager(new LinearLayoutManager(FensiActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecycler.setAdapter(babangAdapter);
                    } else {
                        // The inserted range starts where the new rows begin. For example, 20 rows
                        // plus a reply of 10 gives size 30, start 20 and count 10.
                        babangAdapter.notifyItemRangeInserted(followModelList.size() - jsonArray.length(), jsonArray.length());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner is hidden after both a parsed reply and a JSON error.
                avLoading.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avLoading.setVisibility(View.GONE);
                // On a request error, no page is consumed because page only advances in
                // onResponse.
                Toast.makeText(FensiActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.followUserId);
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        mRqQueue.add(stringRequest);
    }
}
