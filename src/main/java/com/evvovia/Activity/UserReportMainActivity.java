/*
 * Reports another user: it shows the target's name and round avatar, lets the user pick one of
 * nine reasons from tappable rows, and posts that choice with a free-text description.
 * reportFindId and reportTitles are parallel arrays, so index i ties row i to its reason, and each
 * click listener captures that index. The chosen reason lives in getDesc and is read only when
 * Volley builds the request. A success toast closes the screen, while a failure leaves it open for
 * another try.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user in Url.reportUserId/reportUserImage/reportUserName, on ReportActivity's layout:
 * one of the nine reasons goes as "title", the free text as "desc".
 */
public class UserReportMainActivity extends BaseActivity {
    /**
     * Row ids in the same order as reportTitles; the two arrays must keep equal length and
     * matching order.
     */
    private static final int[] reportFindId = {R.id.report_post1, R.id.report_post2, R.id.report_post3,
            R.id.report_post4, R.id.report_post5, R.id.report_post6, R.id.report_post7, R.id.report_post8, R.id.report_post9};
    private static final String[] reportTitles = {"诈骗垃圾广告", "色情低俗", "粗口谩骂人身攻击", "内容不合适未成年人观看",
            "诱惑欺骗诈骗信息", "涉及政治敏感内容", "血腥色情暴力", "赌博违法聚会", "其他问题"};
    /**
     * Defaults to the first reason, so submitting without tapping a row still sends a title.
     */
    private String getDesc = reportTitles[0];
    private EditText edit_report_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        edit_report_content = findViewById(R.id.edit_report_content);
        ((TextView) findViewById(R.id.report_title)).setText("举报用户");
        ((TextView) findViewById(R.id.report_name)).setText("@" + Url.reportUserName);
        Glide.with(this).load(Url.reportUserImage).placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) findViewById(R.id.report_imager));
        for (int i = 0; i < reportFindId.length; i++) {
            // Copied into a final local so each listener keeps its own index; the loop variable
            // itself cannot be captured.
            final int choose = i;
            findViewById(reportFindId[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is reset to unchecked first, then the tapped one is marked, so
                    // after a tap only that row looks checked.
                    for (int id : reportFindId) {
                        findViewById(id).setBackgroundResource(R.mipmap.icon_image_check);
                    }
                    // Example: tapping the third row sets getDesc to reportTitles[2].
                    getDesc = reportTitles[choose];
                    v.setBackgroundResource(R.mipmap.icon_image_checked);
                    SetAnimator.show(v);
                }
            });
        }
        final View reportUpdate = findViewById(R.id.report_update);
        reportUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(reportUpdate);
                update();
            }
        });
        SetAnimator.backPage(this, findViewById(R.id.content_all));
    }

    private void update() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://reports.example/api/user/report", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(UserReportMainActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                // The response body is not read, so any successful HTTP answer counts as a filed
                // report and closes the screen.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen stays open with the chosen reason and text kept, so the user can
                // submit again.
                Toast.makeText(UserReportMainActivity.this, "举报失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", getDesc);
                // The description may be empty and is sent as typed, without trimming.
                params.put("desc", edit_report_content.getText().toString());
                // Url.reportUserId, like the name and avatar shown above, is read from shared
                // state the opening screen has set; here it is read at request time.
                params.put("reportuserid", Url.reportUserId);
                params.put("userid", Url.UserId);
                return params;
            }
        };
        requestQueue.add(request);
    }
}
