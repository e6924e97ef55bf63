/*
 * Loads the user's choujiang records and lists them in a vertical RecyclerView. videoData posts
 * userid and the current page to the getjiludata endpoint through the app's Volley queue. Each
 * item of the reply's data array is added to followModelList as a FollowModel built from its JSON
 * text, and the whole list goes to a new ChoujiangjiluAdapter. The loading indicator shows while
 * the request runs and hides on success or error. The no-data text appears when the first page is
 * empty or when an error arrives with nothing loaded.
 */
package com.evvovia.Activity;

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
import com.evvovia.Adapter.ChoujiangjiluAdapter;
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

public class ChoujiangJiluActivity extends BaseActivity {
    private RecyclerView mRecycler;
    private TextView text_nodata;
    private AVLoadingIndicatorView avLoading;
    /**
     * Next page number to send; getParams reads it and then increments it.
     */
    private int page=1;
    /**
     * Accumulates items from every response and is never cleared here, so each adapter receives
     * all items loaded so far.
     */
    private final List<FollowModel> followModelList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang_jilu);
        this.mRecycler=(RecyclerView) this.findViewById(R.id.Rc_follow_main);
        this.avLoading = (AVLoadingIndicatorView) this.findViewById(R.id.follow_avi);
        this.text_nodata = (TextView) this.findViewById(R.id.text_nodata);

        this.findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RelativeLayout content_all =(RelativeLayout)this.findViewById(R.id.content_all);
        SetAnimator.backPage(this,content_all);
        videoData();
    }


    private void videoData()
    {
        avLoading.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/api/choujiang/getjiludata", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray mJSONArray =jsonObject.getJSONArray("data");
                    for (int i = 0; i < mJSONArray.length(); i++) {
                        JSONObject jb = mJSONArray.getJSONObject(i);
                        // Each array item is handed to FollowModel as its JSON text.
                        followModelList.add(new FollowModel(jb.toString()));
                    }
                    // A new adapter is created and set on each response, replacing the previous
                    // one with one that holds the full accumulated list.
                    final ChoujiangjiluAdapter babangAdapter = new ChoujiangjiluAdapter(ChoujiangJiluActivity.this);
                    // 这里设置RecyclerView显示样式为列表样式
                    mRecycler.setLayoutManager(new LinearLayoutManager(ChoujiangJiluActivity.this,RecyclerView.VERTICAL,false));
                    mRecycler.setAdapter(babangAdapter);
                    //设置每项的点击事件
                    babangAdapter.setOnItemClickListener(new ChoujiangjiluAdapter.LinearViewHolder.OnItemClickListener() {
                        public void onItemClick(int position) {
                        }
                    });
                    //为RecyclerView加入数据
                    babangAdapter.setData(followModelList);
                    // getParams has already raised page from 1 to 2 while building the first
                    // request, so page == 2 here marks the first page's reply; an empty first page
                    // shows the no-data text, and later pages leave that text as it was.
                    if(page==2){
                        if(mJSONArray.length()==0){
                            text_nodata.setVisibility(View.VISIBLE);
                        }else{
                            text_nodata.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the indicator is hidden after both a parsed reply and a
                // JSON error.
                avLoading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avLoading.setVisibility(View.GONE);
                // On a network error the no-data text appears only if nothing has been loaded yet;
                // the toast is shown in every case.
                if (followModelList.isEmpty()) {
                    text_nodata.setVisibility(View.VISIBLE);
                }
                Toast.makeText(ChoujiangJiluActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // 这里可以用来添加post请求时需要添加的过滤条件
                map.put("userid", Url.UserId);
                // page is sent before it is incremented, so the first request sends "1" and leaves
                // page at 2; the increment runs each time Volley builds the params for the body.
                map.put("page",String.valueOf(page));
                page++;
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
