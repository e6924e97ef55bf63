/*
 * Lets the user enter a coin amount and an optional greeting, checks the amount against the cached
 * balance Url.ledouNumber, and posts the red packet. On a status "1" reply it lowers the cached
 * balance, appends the packet to the open chat's shared list, refreshes and scrolls that chat, and
 * forwards the reply to the partner through UserManager when a MIMC user is present.
 */
package com.evvovia.DialogFrament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Model.ChattingModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a 乐币 red packet to the one-to-one chat partner. The row is status "4" until the partner
 * claims it in ChatHongbaoDialog, which finds it by sender and time.
 */
public class HongbaoDialogFragment extends DialogFragment {
    private EditText hongbaoNum, hongbaoTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_hongbao, container, false);
        hongbaoNum = view.findViewById(R.id.hongbao_edit_num);
        hongbaoTitle = view.findViewById(R.id.hongbao_edit_title);
        ((TextView) view.findViewById(R.id.hongbao_mylebi)).setText("我的乐币：" + Url.ledouNumber);
        view.findViewById(R.id.hongbao_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final TextView send = view.findViewById(R.id.hongbao_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(send);
                String num = hongbaoNum.getText().toString();
                // Input that is not an integer becomes empty, so it gets the same prompt as zero
                // or a negative count. For example, "abc" becomes "" and shows 请输入乐币数量, while "80"
                // against a balance of 50 shows 乐币不足.
                try {
                    Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    num = "";
                }
                if (num.equals("") || Integer.parseInt(num) <= 0) {
                    Toast.makeText(getContext(), "请输入乐币数量", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(num) > Url.ledouNumber) {
                    Toast.makeText(getContext(), "乐币不足", Toast.LENGTH_SHORT).show();
                } else {
                    String title = hongbaoTitle.getText().toString();
                    // An empty greeting is replaced by the default wish before sending.
                    sendHongbao(num, title.equals("") ? "恭喜发财，大吉大利" : title);
                }
            }
        });
        return view;
    }

    private void sendHongbao(final String num, final String title) {
        // Seconds since the epoch, taken once so the request and the local chat row carry the same
        // time value.
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The callbacks use the activity taken here instead of calling requireActivity later,
        // which would throw once the fragment is detached.
        final FragmentActivity activity = requireActivity();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/api/chat/sendhongbao", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "1" shows the server's message and leaves the dialog
                    // open so the user can try again. A reply that cannot be parsed is only
                    // logged.
                    if (!jsonObject.getString("status").equals("1")) {
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The balance is deducted locally rather than read back from the server.
                Url.ledouNumber -= Integer.parseInt(num);
                // Shown as ChattingActivity shows a sent message.
                Url.chattingModelList.add(new ChattingModel("0", "4", "", Url.userImager, title, time, Url.UserId, num));
                ChattingActivity.showNewMessage(activity);
                Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
                if (UserManager.getInstance().getMIMCUser() != null) {
                    // The message body is the server's JSON reply, UTF-8 encoded, tagged TEXT and
                    // addressed to Url.chatUserPhone.
                    UserManager.getInstance().sendMsg(Url.chatUserPhone, response.getBytes(StandardCharsets.UTF_8), "TEXT");
                }
                dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network error the balance and the chat are unchanged and the dialog
                // stays open.
                Toast.makeText(activity, "网络错误，红包发送失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // haoyouId is the chat partner and userId the sender; lebi and title are the
                // values that passed the checks above.
                map.put("haoyouId", Url.chatUserId);
                map.put("userId", Url.UserId);
                map.put("title", title);
                map.put("lebi", num);
                map.put("time", time);
                map.put("status", "4");
                return map;
            }
        };
        MyApplication.getRequestQueue(activity).add(stringRequest);
    }
}
