/*
 * Loads a page of friend entries from the server and lists them. On creation it sends one POST
 * with the user id and a page number through the shared Volley queue. Inside the response
 * callback, the reply's "data" array is copied into raw JSON objects and into models, and the
 * adapter is created and filled. The raw JSON list is kept so a tapped row can read its user id,
 * which is written to Url.zhuyeId before the profile screen opens. An empty array shows the
 * no-more label instead.
 */
package com.evvovia.TongzhiActivity;

import android.content.Intent;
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
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Adapter.AddfriendAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.AddfriendModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendNotingActivity extends BaseActivity {
    private RecyclerView mRecycler;
    private AddfriendAdapter addfriendAdapter;
    /**
     * Set once a reply comes back with an empty data array; nothing here resets it.
     */
    private boolean NoMore = false;
    /**
     * Page number sent in the body; it starts at 1 and is bumped in onResponse, so the single
     * request from onCreate sends 1 and leaves it at 2.
     */
    private int page = 1;
    private TextView noMoreAddfriend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friend_noting);
        mRecycler = this.findViewById(R.id.Rc_friend_add);
        noMoreAddfriend = this.findViewById(R.id.addfriend_nomore);
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendNotingActivity.this.finish();
            }
        });
        GetFriend();
    }
    private void GetFriend(){
        // Both lists are created fresh per call, so a later call would rebuild the rows from its
        // own reply rather than append to earlier ones.
        List<AddfriendModel> addfriendModelList = new ArrayList<AddfriendModel>();
        final List<JSONObject> arrayListList = new ArrayList<JSONObject>();
        // Every call uses the app's shared RequestQueue.
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/friend/addfriend", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Advanced before parsing, so even a reply that fails to parse moves on to the
                // next page.
                page++;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0){
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObjects = jsonArray.getJSONObject(i);
                            arrayListList.add(jsonObjects);
                        }
                        // Model i is built from raw entry i, which lets the click handler look up
                        // the raw object by adapter position.
                        for (int i = 0; i < arrayListList.size(); i++){
                            // getString throws on any missing key, which aborts the whole update
                            // before the adapter is attached, so no rows are shown.
                            addfriendModelList.add(new AddfriendModel(
                                    arrayListList.get(i).getString("user_img"),
                                    arrayListList.get(i).getString("user_username"),
                                    arrayListList.get(i).getString("user_id"),
                                    arrayListList.get(i).getString("pengyou_id"),
                                    arrayListList.get(i).getString("friend_noting"),
                                    arrayListList.get(i).getString("friend_desc")
                            ));
                        }
                        // The adapter exists only from here on, after data arrives; until then the
                        // RecyclerView has none.
                        addfriendAdapter = new AddfriendAdapter(FriendNotingActivity.this);
                        mRecycler.setLayoutManager(new LinearLayoutManager(FriendNotingActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecycler.setAdapter(addfriendAdapter);
                        addfriendAdapter.setOnItemClickListener(new AddfriendAdapter.LinearViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                try {
                                    Intent intent = new Intent(FriendNotingActivity.this, ZhuyeActivity.class);
                                    // Hands the chosen user to the profile screen through a static
                                    // field set just before starting it; with three rows, tapping
                                    // position 2 reads user_id from the third raw object.
                                    Url.zhuyeId = arrayListList.get(position).getString("user_id");
                                    FriendNotingActivity.this.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        addfriendAdapter.setData(addfriendModelList);
                    } else {
                        noMoreAddfriend.setVisibility(View.VISIBLE);
                        NoMore = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored: the label stays hidden and page is not advanced.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Url.UserId is read when Volley builds the body, not when the request object is
                // created.
                map.put("userId", Url.UserId);
                // The page value advances only when a reply arrives, so a retried body sends the
                // same page.
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
