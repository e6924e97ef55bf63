/*
 * Hosts a two-page message tab, a recent list and a notice page, in a ViewPager found in the
 * activity's layout, and paints an optional background image. The pager is built by initView only
 * when the logged-in id in Url.UserId differs from the one cached in userid, so returning to the
 * tab keeps the existing pages. setBackground runs on every resume, visibility change and activity
 * result, so a newly chosen background shows up without rebuilding the pager. Page changes and
 * taps on the two title views are kept in step through one page listener.
 */
package com.evvovia.MsgFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evvovia.Fragment.XiaoxiFragment;
import com.evvovia.PagerAdapter.YilePagerAdapter;
import com.evvovia.R;
import com.evvovia.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MsgFragment extends Fragment {

    /**
     * Pages given to the adapter; initView appends both pages, so it must be cleared before each
     * rebuild.
     */
    private List<Fragment> list = new ArrayList<>();
    private YilePagerAdapter msgPagerAdapter;
    private ViewPager viewPager;
    /**
     * Title view ids in page order: index 0 is the recent title for XiaoxiFragment, index 1 the
     * notice title for TongzhiFragment; both lists must keep the same order.
     */
    private final List<Integer> viewpagerTitle = new ArrayList<>();
    private View viewMsgTongzhi,viewMsgZuijin;
    /**
     * Empty until a user is loaded; it caches the id the pager was last built for.
     */
    private String userid = "";
    private int mun = 1;
    private ImageView msgBackground;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds only when a user is logged in and the id changed; e.g. cached "" and Url.UserId
        // "42" builds, while a second call with "42" skips.
        if(!userid.equals(Url.UserId) && !Url.UserId.equals("")){

            userid = Url.UserId;
            // Without this clear, a second build would hand the adapter four pages instead of two.
            list.clear();
            initView();
        }
        setBackground();
    }

    private void setBackground(){

        // Looks the view up in the whole activity, so the background view must be in the
        // activity's hierarchy.
        msgBackground = (ImageView) Objects.requireNonNull(getActivity()).findViewById(R.id.msg_background);
        // The image path is read from the "background" preferences under "image", with "" when it
        // is absent.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("background", Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("image", "");
        // Only a path longer than ten characters counts as set; an empty or short value hides the
        // background instead of loading it.
        if(data.length()>10){
            msgBackground.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(Uri.fromFile(new File(data))).into(msgBackground);
        }else{
            msgBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the pager or host switches to or from this tab; each time it becomes visible it
     * refreshes the background and rebuilds the pages if the cached id no longer matches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            setBackground();
            if (!userid.equals(Url.UserId)) {

                userid = Url.UserId;
                list.clear();
                initView();
            }
        }
    }

    /**
     * Refreshes the background after any activity result, whatever its request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackground();
    }

    /**
     * Wires the pager, page titles and indicator views for the user just cached; every view is
     * looked up through the activity.
     */
    private void initView(){

        viewMsgTongzhi =  getActivity().findViewById(R.id.view_i_tongzhi);
        viewMsgZuijin =  getActivity().findViewById(R.id.view_i_zuijin);
        viewPager = Objects.requireNonNull(getActivity()).findViewById(R.id.msg_fragment_ViewPager);


        // Page order sets the index that the title list, the listener and the click handlers all
        // refer to.
        list.add(new XiaoxiFragment());
        list.add(new TongzhiFragment());


        viewpagerTitle.clear();
        viewpagerTitle.add(R.id.msg_i_zuijin);
        viewpagerTitle.add(R.id.msg_i_tongzhi);

        // The adapter uses the manager that hosts this fragment and the shared page list.
        msgPagerAdapter = new YilePagerAdapter(getFragmentManager(),list);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not recreate
        // either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(msgPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each title is dimmed first and only the selected one is set to full white; e.g.
                // selecting page 1 leaves the recent title dimmed and the notice title bright.
                for(int i=0;i<viewpagerTitle.size();i++){

                    TextView viewpager = (TextView) Objects.requireNonNull(getActivity()).findViewById(viewpagerTitle.get(i));
                    viewpager.setTextColor(getResources().getColor(R.color.colorwhith80));
                    if(i==position){
                        viewpager.setTextColor(getResources().getColor(R.color.colorwhith));
                        // The anonymous Runnable can capture only an effectively final value, so
                        // the loop index is copied here.
                        final int finalI =i;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Page 0 shows the recent indicator and hides the notice one; page
                                // 1 does the reverse, and INVISIBLE keeps their layout space.
                                if(finalI ==0){

                                    viewMsgZuijin.setVisibility(View.VISIBLE);
                                    viewMsgTongzhi.setVisibility(View.INVISIBLE);

                                }else if(finalI == 1){

                                    viewMsgZuijin.setVisibility(View.INVISIBLE);
                                    viewMsgTongzhi.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Taps on the titles move the pager, which then fires onPageSelected to update colours and
        // indicators.
        TextView msg_i_zuijin = (TextView) getActivity().findViewById(R.id.msg_i_zuijin);
        TextView msg_i_tongzhi = (TextView) getActivity().findViewById(R.id.msg_i_tongzhi);

        msg_i_zuijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(0);
            }
        });
        msg_i_tongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(1);
            }
        });
    }
}
