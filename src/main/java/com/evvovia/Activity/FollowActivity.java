/*
 * Shows the list of accounts that a chosen user follows. onCreate sets the title from whether that
 * user is the signed-in one, wires a button that opens FensiActivity and a back button, then calls
 * videoData to fetch one page of follow entries. videoData posts the user id and page number,
 * wraps each returned JSON object in a FollowModel, and appends it to a list that the RecyclerView
 * adapter shares. The page counter, the list and the adapter persist across responses, so later
 * pages are appended rather than replacing earlier ones.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.FollowAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.Model.FollowModel;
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

public class FollowActivity extends BaseActivity {
    /**
     * Page number to request next; it starts at 1 and each successful response advances it, so
     * getParams always sends the page currently being fetched.
     */
    private int page = 1;
    private AVLoadingIndicatorView avLoading;
    private TextView follow_name;
    private RecyclerView mRecycler;
    /**
     * Handed to FollowAdapter by reference and only appended to, never cleared, so the adapter
     * sees the new items after each response.
     */
    private final List<FollowModel> followModelList = new ArrayList<>();
    private FollowAdapter followAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mRecycler = findViewById(R.id.Rc_follow_main);
        avLoading = findViewById(R.id.follow_avi);
        follow_name = findViewById(R.id.follow_name);
        // The viewed user is held in Url.followUserId, and it is compared with the signed-in
        // Url.UserId to choose between an own-list title and one built from Url.followUsername.
        if(Url.followUserId.equals(Url.UserId)){
            follow_name.setText("我的关注");
        }else{
            follow_name.setText(Url.followUsername + "关注");

        }
        Button follow_but = findViewById(R.id.follow_but);
        follow_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastButton(follow_but);
                Intent intent = new Intent(FollowActivity.this,FensiActivity.class);
                startActivity(intent);
            }
        });
        ImageView me_edit_back = findViewById(R.id.me_edit_back);
        me_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(me_edit_back);
                FollowActivity.this.finish();
            }
        });

        // Starts the first page load before the page's entry animation runs.
        videoData();

        RelativeLayout content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this,content_all);
    }

    private void videoData() {
        avLoading.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://app-server.example/api/guanzhu/getguanzhu", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The page is advanced before parsing, so the check below sees 2 after the first
                // reply.
                page++;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject items = jsonArray.getJSONObject(i);
                        followModelList.add(new FollowModel(items.toString()));
                    }

                    // Only the first reply builds the adapter and layout manager; any later reply
                    // takes the else branch and notifies just the new range. Example: the list
                    // held 10 items and 5 arrive, giving size 15, so the insert starts at 15 - 5 =
                    // 10 with a count of 5.
                    if (page <= 2) {
                        followAdapter = new FollowAdapter(FollowActivity.this, followModelList);
                        mRecycler.setLayoutManager(new LinearLayoutManager(FollowActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecycler.setAdapter(followAdapter);
                    } else {
                        followAdapter.notifyItemRangeInserted(followModelList.size() - jsonArray.length(), jsonArray.length());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner is hidden after a JSON parse failure as well, but a failed parse
                // shows no message.
                avLoading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avLoading.setVisibility(View.GONE);
                Toast.makeText(FollowActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String > map = new HashMap<>();
                // followUserId is sent, not UserId, so another user's follow list can be loaded.
                map.put("userid",Url.followUserId);
                map.put("page",String.valueOf(page));
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }
}
