/*
 * Loads entries from the love endpoint and lists them, sending one POST from onCreate through the
 * shared Volley queue. The adapter is created and filled inside the response callback. Models
 * accumulate in a field list that click positions also index into. A tapped row therefore opens
 * the profile screen with that entry's user id placed in Url.zhuyeId. An empty reply or a network
 * error shows the no-more label.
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
import com.evvovia.Adapter.GetloveAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.GetloveModel;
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

public class LoveNoticeActivity extends BaseActivity {
    private RecyclerView mRecycler;
    private GetloveAdapter getloveAdapter;
    private int page = 1;
    private TextView noMoreAddfriend;
    /**
     * Kept as a field and never cleared, so entries from any further reply would be appended after
     * earlier ones.
     */
    private final List<GetloveModel> getloveModelList = new ArrayList<GetloveModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_love_notice);
        mRecycler = this.findViewById(R.id.Rc_friend_add);
        noMoreAddfriend = this.findViewById(R.id.addfriend_nomore);
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoveNoticeActivity.this.finish();
            }
        });
        GetLove();
    }
    private void GetLove() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/love/herwaitGetloveData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0){
                        // Shared flag raised whenever at least one entry arrives; it is not
                        // lowered here.
                        Url.isChangeLove = true;
                        // Each JSON object is fetched once per field. A missing key in any entry
                        // throws and skips adapter setup, though entries already added stay in the
                        // list.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            getloveModelList.add(new GetloveModel(
                                    jsonArray.getJSONObject(i).getString("user_id"),
                                    jsonArray.getJSONObject(i).getString("user_img"),
                                    jsonArray.getJSONObject(i).getString("user_username"),
                                    jsonArray.getJSONObject(i).getString("her_id"),
                                    jsonArray.getJSONObject(i).getString("love_desc"),
                                    jsonArray.getJSONObject(i).getString("user_desc")
                            ));
                        }
                        getloveAdapter = new GetloveAdapter(LoveNoticeActivity.this);
                        mRecycler.setLayoutManager(new LinearLayoutManager(LoveNoticeActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecycler.setAdapter(getloveAdapter);
                        getloveAdapter.setOnItemClickListener(new GetloveAdapter.LinearViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(LoveNoticeActivity.this, ZhuyeActivity.class);
                                // Reads the id straight from the model at the clicked position,
                                // which lines up with the adapter's rows because setData received
                                // this list in this order.
                                Url.zhuyeId = getloveModelList.get(position).userid;
                                LoveNoticeActivity.this.startActivity(intent);
                            }
                        });
                        getloveAdapter.setData(getloveModelList);
                    } else {
                        noMoreAddfriend.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures reuse the empty-list label, so the user sees the same text for
                // no entries and for an error.
                noMoreAddfriend.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", Url.UserId);
                map.put("page", String.valueOf(page));
                // page advances inside getParams, when Volley builds the request body rather than
                // when a reply arrives; the first request sends 1 and leaves page at 2.
                page++;
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
