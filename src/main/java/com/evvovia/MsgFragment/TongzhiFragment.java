/*
 * Shows the notice tab: three rows that each open an activity, for friend requests, love notices
 * and friend search. The rows are looked up in the activity once it exists and get their click
 * listeners in initView. Each time the tab becomes visible, it checks the MIMC connection held by
 * UserManager and logs the phone user in again when a user id is present but the status is not
 * online.
 */
package com.evvovia.MsgFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.evvovia.Activity.SearceFriendActivity;
import com.evvovia.R;
import com.evvovia.TongzhiActivity.FriendNotingActivity;
import com.evvovia.TongzhiActivity.LoveNoticeActivity;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.util.Objects;

public class TongzhiFragment extends Fragment {

    /**
     * Clickable rows found in the activity's layout; they stay null until onActivityCreated runs.
     */
    private LinearLayout FriendYanzheng,LoveYanzheng,SearchFriend;
    private int num = 1;
    private String data;
    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tongzhi,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Calling this before super runs the reconnect check once on creation, even when no pager
        // has reported visibility yet.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);

        // These lookups must come before initView, which attaches listeners and would fail on null
        // rows.
        FriendYanzheng = (LinearLayout) getActivity().findViewById(R.id.tongzhi_friend_yanzheng);
        LoveYanzheng = (LinearLayout) getActivity().findViewById(R.id.tongzhi_love_yanzheng);
        SearchFriend = (LinearLayout) getActivity().findViewById(R.id.tongzhi_search_friend);

        initView();
    }

    /**
     * Each listener starts its activity from the fragment's context, which requireNonNull insists
     * is attached at click time.
     */
    private void initView(){

        FriendYanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_shengAc = new Intent(getContext(), FriendNotingActivity.class);
                Objects.requireNonNull(getContext()).startActivity(intent_shengAc);
            }
        });

        LoveYanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_shengAc = new Intent(getContext(), LoveNoticeActivity.class);
                Objects.requireNonNull(getContext()).startActivity(intent_shengAc);
            }
        });
        SearchFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_shengAc = new Intent(getContext(), SearceFriendActivity.class);
                Objects.requireNonNull(getContext()).startActivity(intent_shengAc);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // An empty Url.UserId skips the check, so nothing logs in before a user is known.
        if(isVisibleToUser) {
            // Log the MIMC user back in when the tab becomes visible and the connection is down
            if(Url.UserId.length()>0 && UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE){

              // A new MIMC user is created for the stored phone each time this branch runs.
              MIMCUser users = UserManager.getInstance().newMIMCUser(Url.userPhone);
                // login is skipped when the manager returns no user, leaving the status unchanged.
                if(users != null){
                    users.login();
                }
            }
        }
    }
}
