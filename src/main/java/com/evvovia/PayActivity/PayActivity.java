/*
 * Lets the user choose a coin count, charges it through Billing.pay, and on success reloads the
 * balance from the server into Url.ledouNumber and the label. The title and default count come
 * from Url.payName and Url.alipayPrice, falling back to 乐币充值 and 100.
 */
package com.evvovia.PayActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.BaseActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;

import billing.Billing;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * @Description 乐币充值：10 乐币 = 1 元，为 Url.payName 充值，默认数量为其价格 Url.alipayPrice
 */
public class PayActivity extends BaseActivity {
    private TextView payLebi, payResult;
    private EditText payNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payLebi = findViewById(R.id.pay_lebi);
        payResult = findViewById(R.id.pay_result);
        payNum = findViewById(R.id.pay_num);
        ((TextView) findViewById(R.id.pay_name)).setText(Url.payName == null ? "乐币充值" : Url.payName);
        payLebi.setText("我的乐币：" + Url.ledouNumber);
        payNum.setText(String.valueOf(Url.alipayPrice > 0 ? Url.alipayPrice : 100));
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Declared final so the click handler can animate the button itself.
        final TextView payBut = findViewById(R.id.pay_but);
        payBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(payBut);
                String num = payNum.getText().toString();
                // An empty or non-positive count does nothing: no message and no charge.
                if (num.equals("") || Integer.parseInt(num) <= 0) {
                    return;
                }
                // Coins are credited by the server once the payment service has been paid; only then
                // is the balance read again.
                if (Billing.pay(num + " 乐币", Integer.parseInt(num) * 10)) {
                    payResult.setText("支付成功");
                    // Only the success branch reloads the balance; after a failure the label keeps
                    // its old value.
                    lebiData();
                } else {
                    payResult.setText("支付失败");
                }
            }
        });
    }

    private void lebiData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/image/user", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // user_lebi arrives as a string and is parsed to an int. It overwrites the
                    // cached balance that other screens read, such as the red-packet dialog.
                    Url.ledouNumber = Integer.parseInt(new JSONObject(response).getJSONObject("data").getString("user_lebi"));
                    payLebi.setText("我的乐币：" + Url.ledouNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error is ignored, leaving the shown balance as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Only the user id is sent, and the server answers with that user's data object.
                map.put("userid", Url.UserId);
                return map;
            }
        };
        MyApplication.getRequestQueue(this).add(stringRequest);
    }
}
