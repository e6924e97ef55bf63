/*
 * Lists followers from FensiModel rows whose Content is a JSON user record, and lets the current
 * user follow or unfollow each one from the row. onBindViewHolder calls bingData to parse the
 * record and set the buttons and notice, then loads the avatar from the parsed URL with Glide,
 * then wires the two buttons and the avatar. Both buttons post the same userid and gzid pair to
 * one saveguanzhu endpoint. The visible button depends on the server's message, not on which
 * button was tapped. Tapping the avatar passes the row's user id to ZhuyeActivity through the
 * static Url.zhuyeId.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Model.FensiModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FensiAdapter extends RecyclerView.Adapter<FensiAdapter.LinearViewHolder>{

    private final LayoutInflater inflater;
    private final Context mContext;
    private List<FensiModel> mList = new ArrayList<>();

    public FensiAdapter(final Context context, List<FensiModel> mList) {
        mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_fensi, parent, false));
    }


    @Override
    public void onBindViewHolder(final LinearViewHolder holder, final int position) {
        // bingData must run first. It sets followUserImages and guanzhuId, which the Glide load
        // below and every click handler read.
        holder.bingData(mList.get(position));
        Glide
                .with(mContext)
                .load(holder.followUserImages)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.followUserImage);

        // Each tap adds to one shared RequestQueue. The reply alone decides which button shows: "成功关注"
        // shows follow and hides cancel, and any other message does the reverse.
        holder.follow_gress_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestQueue queue = MyApplication.getRequestQueue(mContext);
                StringRequest request = new StringRequest(
                        Request.Method.POST,
                        "https://app.example/api/guanzhu/saveguanzhu",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // In this handler the press animation runs when the reply arrives,
                                // not at the tap. A failed request shows no animation.
                                SetAnimator.setfastButton(holder.follow_gress_button);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // If the reply is not JSON or lacks the message key, it throws
                                    // and is only logged, so both buttons keep their current
                                    // visibility.
                                    if (jsonObject.getString("message").equals("成功关注")){
                                        holder.follow_gress_button.setVisibility(View.VISIBLE);
                                        holder.follow_cance_button.setVisibility(View.GONE);
                                    }else {
                                        holder.follow_gress_button.setVisibility(View.GONE);
                                        holder.follow_cance_button.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        }
                ){
                    // Volley calls this when it builds the request body. So gzid is the holder's
                    // guanzhuId at send time, which is the row the holder shows at that moment.
                    protected Map<String,String> getParams() throws AuthFailureError{
                        Map<String, String> paramMap=new HashMap<String, String>();
                        paramMap.put("userid", Url.UserId);
                        paramMap.put("gzid", holder.guanzhuId);
                        return paramMap;
                    }

                };
                queue.add(request);
            }
        });

        holder.follow_cance_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the follow button, this one animates at the tap, before the request is
                // queued.
                SetAnimator.setfastButton(holder.follow_cance_button);
                RequestQueue queue = MyApplication.getRequestQueue(mContext);
                StringRequest request = new StringRequest(
                        Request.Method.POST,
                        "https://app.example/api/guanzhu/saveguanzhu",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Uses the same reply rule as the follow button. Tapping
                                    // cancel can still end with the follow button shown if the
                                    // server answers "成功关注".
                                    if (jsonObject.getString("message").equals("成功关注")){
                                        holder.follow_gress_button.setVisibility(View.VISIBLE);
                                        holder.follow_cance_button.setVisibility(View.GONE);
                                    }else {
                                        holder.follow_gress_button.setVisibility(View.GONE);
                                        holder.follow_cance_button.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        }
                ){
                    protected Map<String,String> getParams() throws AuthFailureError{
                        Map<String, String> paramMap=new HashMap<String, String>();
                        paramMap.put("userid", Url.UserId);
                        paramMap.put("gzid", holder.guanzhuId);
                        return paramMap;
                    }

                };
                queue.add(request);
            }
        });

        holder.followUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before startActivity, so the static field holds this row's id when the
                // activity starts.
                Url.zhuyeId = holder.guanzhuId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final TextView followUsername;
        private final ImageView followUserImage;
        private final TextView followUserDesc;
        /**
         * Kept from bingData for the handlers set in onBindViewHolder. guanzhuId is both the gzid
         * sent to the server and the profile id.
         */
        private String followUserImages;
        private final ImageView followUserIdent;
        private Button follow_gress_button;
        private Button follow_cance_button;
        private final ImageView fensiNotice;
        private String guanzhuId;

        public LinearViewHolder(View itemView) {
            super(itemView);
            followUsername = (TextView) itemView.findViewById(R.id.fensi_username);
            followUserImage = (ImageView) itemView.findViewById(R.id.fensi_userImage);
            followUserDesc = (TextView) itemView.findViewById(R.id.fensi_desc);
            followUserIdent = (ImageView) itemView.findViewById(R.id.fensi_ident);
            follow_gress_button = (Button) itemView.findViewById(R.id.fensi_gress);
            follow_cance_button = (Button) itemView.findViewById(R.id.fensi_cance);
            fensiNotice = (ImageView) itemView.findViewById(R.id.msg_fensi_notic);
        }
        public void bingData(FensiModel mFriendList) {
            // The check uses only the static Url.followUserId and Url.UserId, not this row's data.
            // Every row bound while those are unchanged gets the same button: follow when they
            // match, cancel otherwise.
            if (Url.followUserId.equals(Url.UserId)) {
                follow_gress_button.setVisibility(View.VISIBLE);
                follow_cance_button.setVisibility(View.GONE);
            }else {
                follow_gress_button.setVisibility(View.GONE);
                follow_cance_button.setVisibility(View.VISIBLE);
            }
            try {
                JSONObject jsonObject = new JSONObject(mFriendList.Content);
                followUsername.setText(jsonObject.getString("user_username"));
                followUserDesc.setText(jsonObject.getString("user_desc"));
                followUserImages = jsonObject.getString("user_img");
                guanzhuId = jsonObject.getString("user_id");
                // The badge shows when the parsed user_ident is at least Url.currentTimeMillis.
                // Both branches set visibility, so recycled rows are reset.
                if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                    followUserIdent.setVisibility(View.VISIBLE);
                }else {
                    followUserIdent.setVisibility(View.GONE);
                }
                // The notice shows only when gz_status is the string "0" and guanzhu_id equals the
                // signed-in user's id. For example, gz_status "1" hides it whatever guanzhu_id
                // holds.
                if (jsonObject.getString("gz_status").equals("0")&&jsonObject.getString("guanzhu_id").equals(Url.UserId)){
                    fensiNotice.setVisibility(View.VISIBLE);
                }else {
                    fensiNotice.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A missing key stops parsing here. Views not yet set keep what the recycled
                // holder showed before.
                e.printStackTrace();
            }
        }
    }
}
