/*
 * Shows a scrolling list of friend requests, each row with a name, a note, a round avatar and
 * either a waiting label or an allow button. Rows are appended through setData. onBindViewHolder
 * fills a holder through bingData and then applies the accepted state kept in acceptedIds, which
 * outlives holder recycling. Pressing allow posts the holder's user id and pengyou id to the
 * server. On any successful response the friend id is remembered, and if the holder still shows
 * that friend, the button is swapped for the accepted label.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Model.AddfriendModel;
import com.evvovia.MyApplication;
import com.evvovia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddfriendAdapter extends RecyclerView.Adapter<AddfriendAdapter.LinearViewHolder> {
    /**
     * Only grows: setData appends, and nothing here removes or replaces entries.
     */
    private List<AddfriendModel> mList = new ArrayList<>();;
    private final Context mContext;
    private final LayoutInflater inflater;
    private TextView add_friend_wait;
    /**
     * Null until setOnItemClickListener runs; rows bound before that get no row click handler.
     */
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    /**
     * Friend user ids whose allow request got a response. It is checked on every bind, so a
     * recycled holder showing that friend still shows the accepted label instead of the allow
     * button.
     */
    private final Set<String> acceptedIds = new HashSet<>();
    public AddfriendAdapter(Context context) {
        super();
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Must be called before rows are bound, since the listener is attached during binding and only
     * when it is non-null.
     */
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_add_friend, parent,false));
    }


    /**
     * Inserts after the existing rows and notifies just that range, so earlier rows are not
     * rebound. For example, 10 rows plus 5 new ones gives notifyItemRangeInserted(10, 5).
     */
    public void setData(List<AddfriendModel> list) {
        int start = this.mList.size();
        this.mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
       final AddfriendModel addfriendModel = mList.get(position);
       // Must run before the accepted check below, because bingData hides the accepted label and
       // picks allow or wait from PengyouDesc; the check then overrides that for accepted ids.
       holder.bingData(addfriendModel);
       if (acceptedIds.contains(addfriendModel.FriendUserId)) {
           holder.addFriendAllow.setVisibility(View.GONE);
           holder.add_friend_tonyi.setVisibility(View.VISIBLE);
       }
       // Loads the avatar url that bingData just copied into the holder, cropped to a circle.
       Glide.with(mContext)
               .load(holder.addFrienImage)
               .apply(RequestOptions.bitmapTransform(new CircleCrop()))
               .into(holder.addFriendImage);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        holder.addFriendAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/friend/addFriendAllow",
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                              // Recorded on any success response, whatever its body. The error
                              // listener does nothing, so a failed request leaves the allow button
                              // shown.
                              acceptedIds.add(addfriendModel.FriendUserId);
                              // The holder may have been rebound to another friend while the
                              // request ran, so its views are touched only if it still shows the
                              // same friend. Objects.equals tolerates null ids.
                              if (java.util.Objects.equals(holder.friendUserId, addfriendModel.FriendUserId)) {
                                  holder.add_friend_tonyi.setVisibility(View.VISIBLE);
                                  holder.addFriendAllow.setVisibility(View.GONE);
                              }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map = new HashMap<>();
                        map.put("userId",holder.friendUserId);
                        map.put("pengyouId",holder.PengyouId);
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
            }
        });
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final TextView addFriendUserName;
        private final ImageView addFriendImage;
        private final TextView addFriendAllow;
        private final TextView addFriendNoting;

        private final TextView add_friend_wait;
        private final TextView add_friend_tonyi;
        private String addFrienImage;
        private String PengyouId;
        private String friendUserId;

        private  LinearViewHolder.OnItemClickListener onItemClickListener;
        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            addFriendUserName = itemView.findViewById(R.id.add_friend_username);
            addFriendImage = itemView.findViewById(R.id.add_friend_Image);
            addFriendAllow = itemView.findViewById(R.id.add_friend_allow);
            addFriendNoting = itemView.findViewById(R.id.add_friend_noting);
            add_friend_wait = itemView.findViewById(R.id.add_friend_wait);
            add_friend_tonyi = itemView.findViewById(R.id.add_friend_tonyi);

        }
        public   interface OnItemClickListener {
            void onItemClick(int position);
        }
        /**
         * Copies display and id fields into the holder. PengyouDesc must be non-null: "0" shows
         * the waiting label and any other value shows the allow button. The accepted label always
         * starts hidden here.
         */
        public  void  bingData(AddfriendModel addfriendModel){
            addFriendUserName.setText(addfriendModel.FriendUserName);
            addFriendNoting.setText(addfriendModel.FriendNoting);
            addFrienImage = addfriendModel.FriendImage;
            PengyouId = addfriendModel.PengyouId;
            friendUserId = addfriendModel.FriendUserId;
            add_friend_tonyi.setVisibility(View.GONE);
            if (addfriendModel.PengyouDesc.equals("0")){
                addFriendAllow.setVisibility(View.GONE);
                add_friend_wait.setVisibility(View.VISIBLE);
            }else {
                add_friend_wait.setVisibility(View.GONE);
                addFriendAllow.setVisibility(View.VISIBLE);
            }
        }

    }

}
