/*
 * Shows places in a RecyclerView, each row with an address, a full name and a distance in metres
 * from the point in Url.Latitude and Url.Longitude to the place's own coordinates.
 * onBindViewHolder hands each MapMoreModel to the holder's bingData, which fills the text views
 * and keeps the place's latitude and longitude on the holder. Tapping the distance text copies
 * those coordinates into Url.shopLatitude and Url.shopLongitude and then starts
 * ChattingMapShopActivity. A whole-row click goes to the optional listener with the row position.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.evvovia.Activity.ChattingMapShopActivity;
import com.evvovia.Model.MapMoreModel;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class MapMoreAdapter extends RecyclerView.Adapter<MapMoreAdapter.LinearViewHolder> {
    private MapMoreAdapter.LinearViewHolder.OnItemClickListener onItemClickListener;
    private List<MapMoreModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;


    public MapMoreAdapter(Context context, List<MapMoreModel> mList) {
        this.mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建点击监听器
     */
    public void setOnItemClickListener(MapMoreAdapter.LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself; the
        // parent is passed so the layout root's params resolve.
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_map_more, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, final int position) {

        holder.bingData(mList.get(position));

        holder.mapJuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The coordinates go into the static Url fields before the activity starts; the
               // Intent carries no extras, so these fields are the only data set here for the new
               // screen.
               Url.shopLatitude=holder.Latitude;
               Url.shopLongitude=holder.Longitude;

                Intent intent = new Intent(mContext, ChattingMapShopActivity.class);
                mContext.startActivity(intent);

            }
        });



        // Checked at bind time, so rows bound before a listener is set get no row click handler
        // until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onItemClickListener.onItemClick(position);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView DizhiTv;
        private final TextView nameAll;
        private final TextView mapJuli;

        private Double Latitude, Longitude;

        public LinearViewHolder(View itemView) {
            super(itemView);
            DizhiTv = itemView.findViewById(R.id.map_more_dizhi);
            nameAll = itemView.findViewById(R.id.map_name_all);
            mapJuli = itemView.findViewById(R.id.map_more_juli);
        }

        /**
         * Keeps the coordinates on the holder for the distance click handler, and measures from
         * the Url.Latitude/Url.Longitude values current at bind time; the metres are rounded, e.g.
         * 1234.6 shows as "1235m".
         */
        public void bingData(MapMoreModel mapMoreModel) {
            DizhiTv.setText(mapMoreModel.Dizhi);
            nameAll.setText(mapMoreModel.AizhiAllName);
            Latitude = mapMoreModel.Latitude;
            Longitude = mapMoreModel.Longitude;
            mapJuli.setText(Math.round(getDistance(new LatLng(Url.Latitude, Url.Longitude), new LatLng(mapMoreModel.Latitude, mapMoreModel.Longitude))) + "m");

        }

        // Great-circle distance in metres (spherical law of cosines, earth radius 6371 km)
        public double getDistance(LatLng start, LatLng end) {

            // Multiplying degrees by this constant gives radians, which Math.cos and Math.sin
            // expect.
            double lon1 = start.longitude*0.017453292519943295D;
            double lon2 = end.longitude*0.017453292519943295D;
            double lat1 = start.latitude*0.017453292519943295D;
            double lat2 = end.latitude*0.017453292519943295D;
            double cosLat1 = Math.cos(lat1);
            double cosLat2 = Math.cos(lat2);
            double sinLat1 = Math.sin(lat1);
            double sinLat2 = Math.sin(lat2);
            double cosDeltaLon = Math.cos(lon2 - lon1);
            // Example: two equator points one degree of longitude apart give sin terms of 0 and
            // cos terms of 1, so acos(cos 0.017453) is 0.017453 rad, times 6371 is about 111.19
            // km, returned as about 111195 m.
            double distanceKm = (double)6371 * Math.acos(sinLat1 * sinLat2 + cosLat1 * cosLat2 * cosDeltaLon);
            return distanceKm*1000.0d;
        }


        /**
         * This nested interface is the type that setOnItemClickListener accepts, and
         * MapShengAdapter uses it too.
         */
        public interface OnItemClickListener {
            //如果有多个控件时，点击可以根据position来实现
            void onItemClick(int position);

        }

    }

}
