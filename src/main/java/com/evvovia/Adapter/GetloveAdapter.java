/*
 * Shows pending love-link requests in a RecyclerView and lets the user answer them over HTTP. Rows
 * are appended through setData, and each row shows either a wait button or an allow button
 * depending on the model's LoveDesc. The wait button asks for confirmation, then posts a cancel
 * request and hides the row's box. The allow button posts an accept request, shows a success
 * dialog that can open MainActivity, and then reloads the linked partner's data into static fields
 * on Url. Each row's click listeners read the other user's id from per-row state in the holder.
 */
package com.evvovia.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.MainActivity;
import com.evvovia.Model.GetloveModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.TimeDay;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its list starts empty and only grows through setData, so a new adapter reports zero items until
 * data is added.
 */
public class GetloveAdapter extends RecyclerView.Adapter<GetloveAdapter.LinearViewHolder> {
    private final Context mContext;
    private final LayoutInflater inflater;
    private List<GetloveModel> mList = new ArrayList<>();
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    private TextView add_friend_wait;


    /**
     * Only the context is taken here; it is reused for inflating rows, loading images, building
     * dialogs, getting the request queue and starting activities.
     */
    public GetloveAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * The listener is read when a row is bound, so setting it only affects rows bound afterwards.
     */
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_get_love, parent, false));
    }

    /**
     * Appends instead of replacing, so repeated calls page in more rows. For example, with 5 rows
     * held and 3 passed in, the call announces positions 5 through 7 as inserted. The 3 is read
     * from the argument's size, so the argument must be the list just added, not this.mList.
     */
    public void setData(List<GetloveModel> mList) {
        int start = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(start, mList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        // bingData must run before the Glide load below, because it sets the holder's image URL
        // and HerId, which the load and both button handlers read.
        holder.bingData(mList.get(position));
        Glide.with(mContext)
                .load(holder.addFrienImage)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.addFriendImage);
        // A row's click listener is only attached when an item listener was set at bind time.
        // Otherwise the row keeps whatever listener it had, or none.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not the holder's
                    // current adapter position.
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        holder.add_friend_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks whether to cancel the pending love link. Only the positive button sends the
                // request, and the negative button just closes the dialog.
                AlertDialog builder = new AlertDialog.Builder(mContext)
                        .setMessage("您要取消等待爱情关联吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile.example/api/Love/cancelLove",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        // The response body is not inspected, so any
                                                        // successful HTTP reply hides the row's box.
                                                        // bingData makes it visible again when the holder is
                                                        // rebound.
                                                        holder.get_love_box.setVisibility(View.GONE);
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                            }
                                        }) {
                                            @Nullable
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> map = new HashMap<>();
                                                // HerId is the value bingData stored for this
                                                // holder, so the request targets the row that was
                                                // tapped.
                                                map.put("herId", holder.HerId);
                                                map.put("userId", Url.UserId);
                                                return map;
                                            }
                                        };
                                        requestQueue.add(stringRequest);
                                    }
                                })
                        .setNegativeButton("取消", null).show();
                // Button colours are set after show() because AlertDialog only creates its buttons
                // while it is being shown.
                builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
            }
        });

        holder.addFriendAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile.example/api/love/loveDataAllow",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Opens a confirmation dialog once the accept call succeeds;
                                // pressing its button starts MainActivity.
                                AlertDialog builder = new AlertDialog.Builder(mContext).setMessage("关联成功")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(mContext, MainActivity.class);
                                                mContext.startActivity(intent);
                                            }
                                        })
                                        .show();
                                builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#fe2b54"));
                                // Runs as soon as the dialog is shown, without waiting for the
                                // user to press OK, so the partner data is refreshed even if
                                // MainActivity is never opened.
                                initgetloveName();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("herId", holder.HerId);
                        map.put("userId", Url.UserId);
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
            }
        });
    }

    /**
     * Fetches the current user's love link and stores its first entry in static fields on Url,
     * which other code can read later. If the data array is empty, those fields are reset to empty
     * strings and a time of 0. A JSONException is only logged and leaves the fields as they were.
     * Network errors are ignored.
     */
    private void initgetloveName() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile.example/api/love/getLoveName",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray getherData = jsonObject.getJSONArray("data");
                            if (getherData.length() != 0) {
                                Url.loveUserId = getherData.getJSONObject(0).getString("her_id");
                                Url.loveUserImage = getherData.getJSONObject(0).getString("user_img");
                                Url.loveUserName = getherData.getJSONObject(0).getString("user_username");
                                Url.loveUserRing = getherData.getJSONObject(0).getString("love_ring");
                                // Appending "000" turns a whole-seconds string into milliseconds
                                // as text; for example, "1234" becomes "1234000" before
                                // TimeDay.time converts it.
                                Url.loveUserTime = TimeDay.time(getherData.getJSONObject(0).getString("create_time") + "000");
                            } else {
                                Url.loveUserId = "";
                                Url.loveUserImage = "";
                                Url.loveUserName = "";
                                Url.loveUserRing = "";
                                Url.loveUserTime = 0;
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
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                // This request sends the key user_id, unlike the accept and cancel calls, which
                // send userId.
                map.put("user_id", Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the views of one row plus the row data that the adapter's click handlers need after
     * binding.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView addFriendUserName;
        private final ImageView addFriendImage;
        private final TextView addFriendAllow;
        private final TextView add_friend_wait;
        private final TextView add_friend_tonyi;
        private final TextView add_love_desc;
        private LinearLayout get_love_box;
        /**
         * Image URL of the bound row; the adapter passes it to Glide right after bingData.
         */
        private String addFrienImage;
        /**
         * Id of the other user for the bound row; both the cancel and accept requests send it as
         * herId.
         */
        private String HerId;
        private OnItemClickListener onItemClickListener;

        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            addFriendUserName = itemView.findViewById(R.id.add_friend_username);
            addFriendImage = itemView.findViewById(R.id.add_friend_Image);
            addFriendAllow = itemView.findViewById(R.id.add_friend_allow);
            add_friend_wait = itemView.findViewById(R.id.add_friend_wait);
            add_friend_tonyi = itemView.findViewById(R.id.add_friend_tonyi);
            add_love_desc = itemView.findViewById(R.id.add_love_desc);
            get_love_box = itemView.findViewById(R.id.get_love_box);
        }

        /**
         * Copies one model into the row's views and fields. get_love_box is made visible again, so
         * a holder hidden by an earlier cancel is shown when it is reused.
         */
        public void bingData(GetloveModel getloveModel) {
            addFriendUserName.setText(getloveModel.GetLoveUserName);
            addFrienImage = getloveModel.GetLoveImage;
            add_love_desc.setText(getloveModel.userDescs);
            HerId = getloveModel.HerId;
            get_love_box.setVisibility(View.VISIBLE);
            // A LoveDesc of "0" shows only the wait button; any other value shows only the allow
            // button. Both branches set both views, so a recycled holder never keeps the other
            // state.
            if (getloveModel.LoveDesc.equals("0")) {
                addFriendAllow.setVisibility(View.GONE);
                add_friend_wait.setVisibility(View.VISIBLE);
            } else {
                add_friend_wait.setVisibility(View.GONE);
                addFriendAllow.setVisibility(View.VISIBLE);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
