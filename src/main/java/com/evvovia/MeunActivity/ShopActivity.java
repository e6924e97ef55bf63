/*
 * Shows three item pages in a swipeable pager and lets the user buy the item on the current page
 * with their lebi balance. Selecting a page writes that page's price into the shared
 * Url.alipayPrice and its one-based index into num. The buy button compares Url.ledouNumber with
 * that price and either asks to confirm the purchase or offers a route to PayActivity for top-up.
 * A confirmed purchase posts userid, num and price to the server. On status "1", tapping OK on the
 * success dialog deducts the price from Url.ledouNumber and closes the screen.
 */
package com.evvovia.MeunActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.PagerAdapter.ShopPagerAdapter;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity {

    private ViewPager shopViewPager;
    /**
     * The three inflated page views in page order; the adapter is built over this list, so a pager
     * position equals a list index.
     */
    private List<View> list = new ArrayList<>();
    private ShopPagerAdapter adapter;
    private TextView shop_mylebi,but_shop_yonghu;
    private Button but_shop_data;
    /**
     * One-based index of the selected page (1 to 3), sent as the num parameter; the page listener
     * keeps it in step with Url.alipayPrice.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        shopViewPager = findViewById(R.id.shop_Viewpager);
        shop_mylebi = findViewById(R.id.shop_mylebi);
        but_shop_data = findViewById(R.id.but_shop_data);

        // The pager opens on page 0 and ViewPager does not call onPageSelected for that initial
        // page, so the first item's price and num are set here; without them a price left in the
        // shared Url fields by another screen would be used.
        Url.payName = "戒指道具";
        Url.alipayPrice = 180;
        num = 1;
        // The balance is read once at creation; nothing shown here refreshes it while the screen
        // stays open.
        shop_mylebi.setText("我的乐币："+Url.ledouNumber);
        initViewpager();
        but_shop_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs locally against the current page's price, e.g. a balance of 300
                // on page 1 (price 520) takes the top-up branch.
                if (Url.ledouNumber >= Url.alipayPrice) {
                    AlertDialog builder = new AlertDialog.Builder(ShopActivity.this).setMessage("该道具需要"+Url.alipayPrice+"乐币，您需要购买吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shopDaoju();
                        }
                    }).setNegativeButton("取消", null).show();
                    // Dialog buttons exist only after show(), so their colours are set after it
                    // returns.
                    builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));

                } else {

                    AlertDialog builder = new AlertDialog.Builder(ShopActivity.this).setMessage("该道具需要"+Url.alipayPrice+"乐币，您的乐币无法购买").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ShopActivity.this, PayActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", null).show();
                    builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));

                }
            }
        });

        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the three pages without a parent and hands them to the adapter; it needs
     * shopViewPager to be bound already, so onCreate calls it after findViewById.
     */
    private void initViewpager(){
        LayoutInflater layoutInflater =getLayoutInflater();
        list.add(layoutInflater.inflate(R.layout.viewpager_shop_one,null));
        list.add(layoutInflater.inflate(R.layout.viewpager_shop_two,null));
        list.add(layoutInflater.inflate(R.layout.viewpager_shop_three,null));


        adapter=new ShopPagerAdapter(list);
        shopViewPager.setAdapter(adapter);
        shopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当前页面，及你点击滑动的页面
            @Override
            public void onPageSelected(int position) {
                // Maps position to price and num, e.g. position 1 gives price 520 and num 2; any
                // other position leaves both unchanged.
                if(position == 0){
                    Url.alipayPrice = 180;
                    num = 1;
                }else if (position == 1){
                    Url.alipayPrice = 520;
                    num = 2;
                }else if (position == 2){
                    Url.alipayPrice = 1800;
                    num = 3;
                }
            }
            //当前页面滑动比例，如果页面向右翻动，这个值不断变大，最后在趋近1的情况后突变为0。如果页面向左翻动，这个值不断变小，最后变为0
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("positionOffset", String.valueOf(positionOffset));
                Log.e("positionOffsetPixels",String.valueOf(positionOffsetPixels));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Sends the purchase through the app's shared Volley queue; success is decided by the server's
     * JSON status field, not by the local balance check alone.
     */
    private void shopDaoju(){
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-api.example/api/Daoju/saveDaojuLebi", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only the exact string "1" counts as success; any other status shows a
                    // centred failure toast, and a body that is not valid JSON is only logged.
                    if (status.equals("1")) {
                        AlertDialog builder = new AlertDialog.Builder(ShopActivity.this).setMessage("购买成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The deduction uses the shared price as it is when OK is tapped
                                // and happens just before the screen closes.
                                Url.ledouNumber = Url.ledouNumber - Url.alipayPrice;
                                finish();
                            }
                        }).show();
                        builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                        builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                    } else {
                        Toast toast = Toast.makeText(ShopActivity.this, "取消失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Values are read from the fields when Volley calls getParams, not captured when
                // shopDaoju runs; on page 2 the body is userid, num "2" and lebi "520".
                Map<String, String> params = new HashMap<>();
                params.put("userid", Url.UserId);
                params.put("num", String.valueOf(num));
                params.put("lebi", String.valueOf(Url.alipayPrice));
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }
}
