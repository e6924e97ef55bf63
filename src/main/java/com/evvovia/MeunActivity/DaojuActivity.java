/*
 * Shows the signed-in user's items, loaded once per activity creation by posting Url.UserId. The
 * response's data array becomes a list of DaojuModel rows bound to a fresh adapter. An empty array
 * or a network error shows the no-data view instead. The loading view is hidden after a parsed
 * response or a network error. A shop link opens ShopActivity, and the back button animates and
 * then finishes.
 */
package com.evvovia.MeunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.evvovia.Adapter.DaojuAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.Model.DaojuModel;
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

public class DaojuActivity extends BaseActivity {
    private RecyclerView mRecycler;
    private ImageView finish_back;
    private RelativeLayout content_all;
    private static boolean isFirstEnter = true;
    private boolean addData = true;
    private int page = 1;
    private final List<JSONObject> arrayListList = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daoju);
        mRecycler = findViewById(R.id.Rc_daoju_main);
        // The request is queued before the back button is bound. Its callbacks run later, after
        // onCreate has finished wiring the views.
        DaojuData();
        initClick();
        finish_back = findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(finish_back);
                finish();
            }
        });
        content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this,content_all);
    }
    private void initClick(){
        findViewById(R.id.shop_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaojuActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });
    }
    private void DaojuData(){
        // Created per call and filled only inside the success callback, so each load builds its
        // own list and adapter rather than appending to an earlier one.
        List<DaojuModel> daojuModelList = new ArrayList<>();
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/user/getmydaojuData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    // An empty array leaves the RecyclerView without an adapter and shows the
                    // no-data view.
                    if (data.length() >0){
                        findViewById(R.id.daoju_no_data).setVisibility(View.GONE);
                        for (int i = 0; i < data.length(); i++) {
                            // Both values are read as strings. A row missing either key throws
                            // JSONException, and the list is never bound.
                            daojuModelList.add(new DaojuModel(data.getJSONObject(i).getString("daoju_num"),data.getJSONObject(i).getString("daoju_count")));
                        }
                        DaojuAdapter BabangAdapter = new DaojuAdapter(DaojuActivity.this,daojuModelList);
                        mRecycler.setLayoutManager(new LinearLayoutManager(DaojuActivity.this,LinearLayoutManager.VERTICAL,false));
                        mRecycler.setAdapter(BabangAdapter);
                    }else {
                        findViewById(R.id.daoju_no_data).setVisibility(View.VISIBLE);
                    }
                    // It is not reached on a JSON error, so the loading view stays in that case.
                    findViewById(R.id.daoju_avi).setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is shown like an empty result, plus a short toast.
                findViewById(R.id.daoju_no_data).setVisibility(View.VISIBLE);
                findViewById(R.id.daoju_avi).setVisibility(View.GONE);
                Toast.makeText(DaojuActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The user id is read when Volley builds the request body, not when DaojuData is
                // called.
                map.put("userid",Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
