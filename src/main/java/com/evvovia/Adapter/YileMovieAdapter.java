/*
 * Shows a list of movie entries in a RecyclerView, one adapter_yile_movie row per item. The
 * adapter keeps its own copy of the rows. setData replaces that copy wholesale and redraws.
 * onBindViewHolder hands each model to the holder's bingData, which copies the text fields into
 * TextViews and the two image URLs into SmartImageViews. A listener registered through
 * setOnItemClickListener receives the tapped row's index.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.image.SmartImageView;
import com.evvovia.Model.YIleMovieModel;
import com.evvovia.R;

import java.util.ArrayList;
import java.util.List;

public class YileMovieAdapter extends RecyclerView.Adapter<YileMovieAdapter.LinearViewHolder> {
    /**
     * Rows are held in the adapter's own list, which setData clears and refills. Later edits to
     * the caller's list do not reach the adapter until setData is called again.
     */
    private List<YIleMovieModel> mList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context mContext;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    /**
     * Set this before rows are bound. onBindViewHolder attaches a click handler only when the
     * listener is non-null, so rows bound earlier get none until they are rebound.
     */
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView movieUsername;
        private final TextView movieTitle;
        private final SmartImageView movieImage;
        private final TextView movieDesc;
        private final TextView movieCount;
        private final SmartImageView movieUserimage;
        private final TextView movieType;
        private final TextView movieFenshu;
        private OnItemClickListener onItemClickListener;
        public LinearViewHolder(View itemView) {
            super(itemView);
            movieTitle = itemView.findViewById(R.id.movie_Title);
            movieImage = itemView.findViewById(R.id.movie_image);
            movieDesc = itemView.findViewById(R.id.movie_desc);
            movieUsername = itemView.findViewById(R.id.movie_username);
            movieCount = itemView.findViewById(R.id.movie_count);
            movieUserimage = itemView.findViewById(R.id.movie_userimage);
            movieType = itemView.findViewById(R.id.movie_type);
            movieFenshu = itemView.findViewById(R.id.movie_fenshu);
        }
        public interface OnItemClickListener {
            void onItemClick(int position);
        }
        /**
         * Every view is written on each bind, so a recycled holder shows none of the previous
         * model's values.
         */
        public void bingData(YIleMovieModel yIleMovieModel){
            movieUsername.setText(yIleMovieModel.movieUsername);
            movieDesc.setText(yIleMovieModel.movieDesc);
            movieImage.setImageUrl(yIleMovieModel.movieImage);
            movieUserimage.setImageUrl(yIleMovieModel.movieUserimage);
            movieCount.setText(yIleMovieModel.movieCount);
            movieTitle.setText(yIleMovieModel.movieTitle);
            movieType.setText(yIleMovieModel.movieType);
            movieFenshu.setText(yIleMovieModel.movieFenshu);
        }
    }

    public YileMovieAdapter(Context context) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_yile_movie, parent, false));
    }
    /**
     * Passing null makes addAll throw a NullPointerException after the old rows have already been
     * cleared. notifyDataSetChanged redraws all rows rather than reporting which ones changed.
     */
    public void setData(List<YIleMovieModel> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) { holder.bingData(mList.get(position));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; the index is not looked up again
                    // when the click happens.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
