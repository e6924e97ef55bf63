package com.evvovia.MeFtagment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Adapter.LoveAdapter;

/**
 * Page 1 of MeFragment: the videos I liked, in the grid of MeZuopinFragment. Its grid scrolls on
 * its own, as the liked tab of ZhuyeLoveFragment does.
 */
public class MeLoveFragment extends MeZuopinFragment {
    @Override
    GridLayoutManager grid() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    RecyclerView.Adapter<?> adapter() {
        LoveAdapter loveAdapter = new LoveAdapter(getContext(), zuopinModelList);
        loveAdapter.setOnItemClickListener(new LoveAdapter.LinearViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showVideo(position);
            }
        });
        return loveAdapter;
    }

    @Override
    String url() {
        return "https://app.example/api/user/getZanVideoData";
    }
}
