/*
 * Shows the user's saved images as tiles the user can pick to send. Each SendImageModel carries
 * JSON in Content with img_url and img_id. A tile whose URL contains "http" is a real image, and
 * tapping it fills the shared compose views in Url with that image as the pending attachment. Any
 * other tile shows an add icon that opens ManagePicturesActivity. In manage mode a close button
 * hides the tile and posts a delete for the matching entries in Url.manageImageModel, removing an
 * entry only after the server answers status 1.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ManagePicturesActivity;
import com.evvovia.Model.SendImageModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendImageAdapter extends RecyclerView.Adapter<SendImageAdapter.LinearViewHolder> {
    private List<SendImageModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    /**
     * No list is taken here, so the adapter stays empty until setData is called.
     */
    public SendImageAdapter(Context context) {

        mContext = context;
        inflater = LayoutInflater.from(context);

    }
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_send_image, parent, false));
    }
    /**
     * Copies the given entries into the adapter's own list and redraws every row. Later changes to
     * the caller's list, including Url.manageImageModel, show only after another setData.
     */
    public void setData(List<SendImageModel> mList){
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, final int position) {
        holder.bingData(mList.get(position));
        // Only URLs containing "http" are loaded, with 20 px rounded corners. Other tiles get the
        // add background instead of a loaded image.
        if (holder.imageUrl.contains("http")){
            Glide.with(mContext).load(holder.imageUrl).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.sendImage);
        }else {
            holder.sendImage.setBackgroundResource(R.mipmap.tianjia_image);
        }

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        holder.sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a real image this puts the URL into both Url.comMessageImage and
                // Url.chatSendImage and switches the shared compose views to the send-ready state.
                // These Url views must already exist when the tile is tapped.
                if (holder.imageUrl.contains("http")){
                    Url.sendComImageBox.setVisibility(View.VISIBLE);
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);

                    Url.comMessageImage = holder.imageUrl;
                    Url.chatSendImage = holder.imageUrl;
                    Glide.with(mContext).load(holder.imageUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(Url.setSendImage);
                }else {
                    Intent intent = new Intent(mContext, ManagePicturesActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.closeBoxManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the box is local to this holder. The flag stays false when the holder is
                // recycled, so bingData keeps the box invisible for any later entry it shows.
                holder.isShow = false;
                holder.manageBox.setVisibility(View.INVISIBLE);
                // Every entry whose img_id matches this tile gets its own delete request. A
                // duplicate id therefore leads to more than one request.
                for (int i = 0 ;i<Url.manageImageModel.size();i++){
                    // The entry itself, not its index, because an earlier delete's reply can shift
                    // the indexes before this one's arrives.
                    final SendImageModel item = Url.manageImageModel.get(i);
                    try {
                        // An entry with malformed Content is skipped by the catch below, and the
                        // loop goes on with the next entry.
                        JSONObject jsonObjectmodel = new JSONObject(Url.manageImageModel.get(i).Content);
                        String img_id = jsonObjectmodel.getString("img_id");
                        if (img_id.equals(holder.imgId)){
                            RequestQueue requestQueue  = MyApplication.getRequestQueue(mContext);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-host.example/api/image/deletesendimage", new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString also turns a numeric status into text, so both
                                        // 1 and "1" match. Only then is the entry removed.
                                        if (jsonObject.getString("status").equals("1")){
                                            Url.manageImageModel.remove(item);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                // A failed request leaves the entry in Url.manageImageModel, and
                                // the tile stays hidden.
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            }) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // The server receives the current user id and the tile's image
                                    // id as form fields.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("userid", Url.UserId);
                                    params.put("imgid",holder.imgId);
                                    return params;
                                }
                            };
                            requestQueue.add(stringRequest);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        });



    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the tile views, the image URL and id parsed from the bound entry, and whether the
     * manage box is shown.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final ImageView sendImage;
        private final RelativeLayout closeBoxManage;
        private String imageUrl;
        private String imgId;
        private RelativeLayout manageBox;
        private boolean isShow = true;

        public LinearViewHolder(View itemView) {
            super(itemView);

            sendImage = itemView.findViewById(R.id.love_Image);
            closeBoxManage = itemView.findViewById(R.id.close_box_manage);
            manageBox = itemView.findViewById(R.id.mannage_box);
        }

        /**
         * Sets the manage box from isShow, then parses the entry's JSON. If parsing fails,
         * imageUrl and imgId keep the values from this holder's previous bind.
         */
        public void bingData(SendImageModel loveModel){
            if (isShow){
                manageBox.setVisibility(View.VISIBLE);
            }else {
                manageBox.setVisibility(View.INVISIBLE);
            }
            try {
                JSONObject jsonObject = new JSONObject(loveModel.Content);
                imageUrl = jsonObject.getString("img_url");
                imgId = jsonObject.getString("img_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The close button shows only when Url.isShowCloseBox is true and the tile is a real
            // image. Add tiles never get one.
            if(Url.isShowCloseBox){
                closeBoxManage.setVisibility(View.VISIBLE);
            }else {
                closeBoxManage.setVisibility(View.GONE);
            }
            if (!imageUrl.contains("http")){
                closeBoxManage.setVisibility(View.GONE);
            }

        }
        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
