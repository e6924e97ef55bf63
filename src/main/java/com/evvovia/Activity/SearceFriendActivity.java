/*
 * Searches users by a typed keyword and lists the matches. The adapter is attached once in
 * onCreate over userList, and each response replaces that list's contents in place before
 * notifying it, so the same list stays bound. A tap on the search button sends a POST only when
 * the trimmed text is not blank. The keyword is read again when Volley builds the body, and the
 * response handler rebuilds the list and toggles the no-results label.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.evvovia.Adapter.SearceFriendAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.GetloveModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * @Description 搜索用户（亦乐号或名称），点击进入主页
 */
public class SearceFriendActivity extends BaseActivity {
    private EditText searceEdit;
    private TextView searceNodata;
    private RecyclerView mRecycler;
    /**
     * Shared by reference with SearceFriendAdapter; it is cleared and refilled, never reassigned,
     * so the adapter always sees current results.
     */
    private final List<GetloveModel> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searce_friend);
        searceEdit = findViewById(R.id.searce_edit);
        searceNodata = findViewById(R.id.searce_nodata);
        mRecycler = findViewById(R.id.Rc_searce_main);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter exists before any search, so later results only need notifyDataSetChanged.
        mRecycler.setAdapter(new SearceFriendAdapter(this, userList));
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView searceBut = findViewById(R.id.searce_but);
        searceBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(searceBut);
                // Blank or whitespace-only input sends nothing and leaves the previous results on
                // screen.
                if (!searceEdit.getText().toString().trim().equals("")) {
                    searce();
                }
            }
        });
        RelativeLayout content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this, content_all);
    }

    private void searce() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/user/getSearceData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing first makes each response replace the old results instead of appending
                // to them.
                userList.clear();
                try {
                    // A JSON error partway through keeps the users parsed before it, and the list
                    // still refreshes with them.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject user = jsonArray.getJSONObject(i);
                        // Each entry is built from user_id passed twice and user_desc passed
                        // twice, in the argument positions GetloveModel's constructor takes.
                        userList.add(new GetloveModel(user.getString("user_id"), user.getString("user_img"),
                                user.getString("user_username"), user.getString("user_id"),
                                user.getString("user_desc"), user.getString("user_desc")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mRecycler.getAdapter().notifyDataSetChanged();
                searceNodata.setVisibility(userList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list empties and the no-results label stays hidden, so
                // only the toast explains the blank list.
                userList.clear();
                mRecycler.getAdapter().notifyDataSetChanged();
                searceNodata.setVisibility(View.GONE);
                Toast.makeText(SearceFriendActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // getParams runs when Volley builds the request body, so the keyword is read from
                // the field at that moment and trimmed as in the button check.
                map.put("keyword", searceEdit.getText().toString().trim());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
