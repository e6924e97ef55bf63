/*
 * Lists FollowModel rows whose FollowData is a JSON user record, with follow and cancel buttons on
 * each row. onBindViewHolder parses the record straight into holder fields, loads the avatar as a
 * circle with a small thumbnail first, and wires three listeners. Both buttons post userid and
 * gzid to the same saveguanzhu endpoint and let the reply's message pick the visible button. The
 * avatar stores the row's user id in the static Url.zhuyeId and then opens ZhuyeActivity.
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
import com.evvovia.Model.FollowModel;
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

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.LinearViewHolder>{

    private final LayoutInflater inflater;
    private final Context mContext;
    private List<FollowModel> mList = new ArrayList<>();

    public FollowAdapter(final Context context, List<FollowModel> mList) {
        mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_follow, parent, false));
    }


    @Override
    public void onBindViewHolder(final LinearViewHolder holder, int position) {

        // The starting button depends only on the static Url.followUserId and Url.UserId, so every
        // row gets the same choice until a server reply changes it. Follow shows when they match,
        // cancel otherwise.
        if (Url.followUserId.equals(Url.UserId)) {
            holder.follow_gress_button.setVisibility(View.VISIBLE);
            holder.follow_cance_button.setVisibility(View.GONE);
        }else {
            holder.follow_gress_button.setVisibility(View.GONE);
            holder.follow_cance_button.setVisibility(View.VISIBLE);
        }
        try {
            // getString throws on any missing key, and the catch only logs it. Holder fields after
            // the failing key keep the values of the row this holder showed before, including the
            // guanzhuId the buttons send.
            JSONObject jsonObject = new JSONObject(mList.get(position).FollowData);
            holder.followUsername.setText(jsonObject.getString("user_username"));
            holder.followUserDesc.setText(jsonObject.getString("user_desc"));
            holder.followUserImages = jsonObject.getString("user_img");
            holder.guanzhuId = jsonObject.getString("user_id");
            // The badge shows when the parsed user_ident is at least Url.currentTimeMillis. Both
            // branches set visibility, so recycled rows are reset.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                holder.followUserIdent.setVisibility(View.VISIBLE);
            }else {
                holder.followUserIdent.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after parsing, so followUserImages holds this row's URL. thumbnail(0.2f) first
        // shows a copy at a fifth of the target size while the full image loads, with round_imager
        // shown before either.
        Glide
                .with(mContext)
                .load(holder.followUserImages)
                .placeholder(R.mipmap.round_imager)
                .thumbnail(0.2f)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.followUserImage);

        holder.followUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar animates at the tap, before the profile id is stored and the activity
                // is opened.
                SetAnimator.setfastImage(holder.followUserImage);
                Url.zhuyeId = holder.guanzhuId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.follow_gress_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the follow button animates at the tap. The cancel button below animates
                // only when its reply arrives.
                SetAnimator.setfastButton(holder.follow_gress_button);
                RequestQueue queue = MyApplication.getRequestQueue(mContext);
                StringRequest request = new StringRequest(
                        Request.Method.POST,
                        "https://app.example/api/guanzhu/saveguanzhu",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only the exact text "成功关注" shows follow and hides cancel.
                                    // Any other message shows cancel. A reply without a message
                                    // key is only logged and leaves both buttons as they were.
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
                            // Errors are dropped, so a failed request leaves the buttons unchanged
                            // and gives the user no sign of failure.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        }
                ){
                    // Volley calls this when it builds the body, so gzid is read from the holder
                    // at send time, not at tap time.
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
                RequestQueue queue = MyApplication.getRequestQueue(mContext);
                StringRequest request = new StringRequest(
                        Request.Method.POST,
                        "https://app.example/api/guanzhu/saveguanzhu",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The animation waits for the reply, so a failed cancel request
                                // gives no visual feedback.
                                SetAnimator.setfastButton(holder.follow_cance_button);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Uses the same rule as the follow reply. Tapping cancel can
                                    // still leave follow shown if the server answers "成功关注".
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
         * Avatar URL and user id from the last bind, read later by the Glide load and the click
         * handlers.
         */
        private String followUserImages;
        private final ImageView followUserIdent;
        private Button follow_gress_button;
        private Button follow_cance_button;
        private String guanzhuId;

        public LinearViewHolder(View itemView) {
            super(itemView);
            followUsername = (TextView) itemView.findViewById(R.id.follow_username);
            followUserImage = (ImageView) itemView.findViewById(R.id.follow_userImage);
            followUserDesc = (TextView) itemView.findViewById(R.id.follow_desc);
            followUserIdent = (ImageView) itemView.findViewById(R.id.follow_ident);
            follow_gress_button = (Button) itemView.findViewById(R.id.follow_gress);
            follow_cance_button = (Button) itemView.findViewById(R.id.follow_cance);
        }
    }
}
