/*
 * Hosts a three-page ViewPager of child fragments that opens on the middle page. It publishes that
 * pager and a top title view through static Url fields so other code can reach them. On each
 * resume it plays or pauses the shared Url video view, depending on Url.getposition and which page
 * the pager shows. initView runs from onActivityCreated, so Url.ViewPager is set before the first
 * onResume reads it.
 */
package com.evvovia.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvovia.PagerAdapter.VoPagerAdapter;
import com.evvovia.R;
import com.evvovia.Url;
import com.evvovia.VoFragment.VoFollowFragment;
import com.evvovia.VoFragment.VoMainFragment;
import com.evvovia.VoFragment.VoZhuyeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VoFragment extends Fragment {

    private ViewPager viewPager;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Holds view ids in the same order as the pages in list, so index 0 pairs with the first page.
     */
    private final List<Integer> viewpagerTitle = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_vo, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getActivity().findViewById searches the whole activity view tree, not just this
        // fragment's layout.
        Url.voTopTitle = (RelativeLayout) getActivity().findViewById(R.id.vo_top_title);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Url.voVideoView!=null){
            // The video plays only when Url.getposition is 0 and the middle page (index 1) is
            // showing. Any other combination hides the background and pauses playback. The two
            // stop flags are always set opposite to each other.
            if(Url.getposition==0 && Url.ViewPager.getCurrentItem()==1){
                Url.voVideoBg.setVisibility(View.VISIBLE);
                Url.voVideoView.start();
                Url.isStopVideo=true;
                Url.isMainStopVideo=false;
            }else{
                Url.voVideoBg.setVisibility(View.GONE);
                Url.voVideoView.pause();
                Url.isStopVideo=false;
                Url.isMainStopVideo=true;
            }
        }
    }

    private void initView() {
        viewPager = Objects.requireNonNull(getActivity()).findViewById(R.id.vo_viewPager);

        // A view made again on return to the tab gets the same three pages, not three more.
        list.clear();
        list.add(new VoFollowFragment());
        list.add(new VoMainFragment());
        list.add(new VoZhuyeFragment());

        viewpagerTitle.clear();
        viewpagerTitle.add(R.id.vo_follow);
        viewpagerTitle.add(R.id.vo_main);
        viewpagerTitle.add(R.id.vo_zhuye);
        if (viewPager != null) {
            // The pages belong to this fragment, so they are made again with its view.
            VoPagerAdapter test = new VoPagerAdapter(getChildFragmentManager(), list);
            // With three pages, a limit of 3 keeps every page alive, so swiping never destroys and
            // recreates one.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(test);
            // Index 1 selects VoMainFragment, the middle page, as the starting page.
            viewPager.setCurrentItem(1);

            Url.ViewPager=viewPager;
        }
    }



}
