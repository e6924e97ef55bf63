/*
 * Shows a ranked list of users, fetched page by page from a POST endpoint. MovieData sends the
 * current page number. It appends each returned row to babangModelList with a running rank, then
 * builds the adapter for the first successful page or reports the inserted range for later pages.
 * The scroll listener set up in initBabang calls MovieData again as the end of the list nears.
 * isAddData blocks a second request while one is pending, and addData stops all loading once a
 * page comes back empty.
 */
package com.evvovia.MeunActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Adapter.BabangAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.Model.BabangModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabangActivity extends BaseActivity{
    private RecyclerView mRecycler;
    private BabangAdapter BabangAdapter;
    private RelativeLayout content_all;
    private ImageView finish_back;
    private static boolean isFirstEnter = false;
    /**
     * Becomes false when a response holds no rows, which stops every later scroll-triggered load
     * for this activity.
     */
    private boolean addData = true;
    /**
     * Next page number to send. getParams posts it and then adds one, and the error listener takes
     * one back so the failed page is retried on the next scroll.
     */
    private int page = 1;
    /**
     * Next rank label. It keeps counting across pages, so with 20 rows per page the second page is
     * ranked 21 to 40.
     */
    private int paiming = 1;
    /**
     * False from the moment a request is queued until its success or error callback runs.
     */
    private boolean isAddData = true;
    final List<BabangModel> babangModelList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babang);
        finish_back = findViewById(R.id.finish_back);
        content_all = findViewById(R.id.content_all);
        mRecycler = findViewById(R.id.Rc_Babang_main);
        // Loads the first page before the scroll listener exists, so the list fills without any
        // scrolling.
        MovieData();
        initBabang();
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SetAnimator.backPage(this,content_all);
    }
    private void initBabang(){
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // When scrolling stops with the last item fully visible, it loads another page
                // unless a load is pending or the data has ended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    assert manager != null;
                    int lastVisibleItem = manager
                            .findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    if (isAddData && addData && lastVisibleItem >= totalItemCount - 1) {
                        MovieData();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAddData && addData) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    assert manager != null;
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Prefetches while a few items remain. With 30 items loaded, position 23 fully
                    // visible meets 23 >= 30 - 7 and starts the next page. Clearing isAddData here
                    // stops the next onScrolled call from queuing a duplicate.
                    if (lastVisibleItem >= totalItemCount - 7) {
                        isAddData = false;
                        MovieData();
                    }
                }
            }
        });
    }
    private void MovieData(){
        // Each call uses the app's shared Volley queue.
        isAddData = false;
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/user/getBabangeData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isAddData = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each row must carry all five string fields. A missing one throws
                        // JSONException, which skips the remaining rows, the adapter update and
                        // hiding the indicator.
                        babangModelList.add(new BabangModel(data.getJSONObject(i).getString("user_id"),
                                data.getJSONObject(i).getString("user_img"),
                                data.getJSONObject(i).getString("user_username"),
                                data.getJSONObject(i).getString("user_fensi"),
                                String.valueOf(paiming++),
                                data.getJSONObject(i).getString("user_ident")));
                    }
                    addData = data.length() > 0;
                    // getParams has already advanced page, so it equals 2 only for the response to
                    // the first successful request, and only that response creates the adapter and
                    // layout manager.
                    if (page==2){
                        BabangAdapter = new BabangAdapter(BabangActivity.this,babangModelList);
                        mRecycler.setLayoutManager(new LinearLayoutManager(BabangActivity.this,LinearLayoutManager.VERTICAL,false));
                        mRecycler.setAdapter(BabangAdapter);
                    }else {
                        /* 只刷新新加载的数据 */
                        BabangAdapter.notifyItemRangeInserted(babangModelList.size() - data.length(), data.length());
                    }
                    // Hidden on a parsed response or a request failure. A JSON error leaves
                    // the loading indicator showing.
                    findViewById(R.id.babang_avi).setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isAddData = true;
                // Undoes the increment made in getParams so the same page number is sent again.
                page--;
                findViewById(R.id.babang_avi).setVisibility(View.GONE);
                Toast.makeText(BabangActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                page++;
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
