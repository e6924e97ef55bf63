/*
 * Runs the messages tab. Four notice icons open their activities and take their badge counts off
 * the navigation total. The recent-chat list is loaded by POST into the shared Url.msgChatModels
 * and shown in Url.msgRecyclerView. A shared popup, Url.mZuijinPop, deletes or pins a row. The
 * long-press listener must record Url.zuijinLongPostion and Url.zuijinUserid before the popup's
 * buttons act on them. All state moves through static Url fields. onResume reapplies the saved
 * background image and reloads the list when the logged-in user id differs from the one last
 * loaded.
 */
package com.evvovia.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.FensiActivity;
import com.evvovia.Activity.MsgCommentActivity;
import com.evvovia.Activity.MsgZanActivity;
import com.evvovia.Activity.MsgZanCommentActivity;
import com.evvovia.Activity.RoundChattingActivity;
import com.evvovia.Activity.SearceFriendActivity;
import com.evvovia.Adapter.MsgChatAdapter;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxiFragment extends Fragment {
    private String xiaoxiUserId = "xooo";
    private AVLoadingIndicatorView avLoading;
    /**
     * Holds the user id the list was last loaded for; "" means nothing has been loaded. onResume
     * compares it with Url.UserId to detect an account change.
     */
    private String userid = "";
    private ImageView fensi,pinglun,zan,aite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_xiaoxi, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The badge TextViews are stored in Url so that code outside this fragment can show or
        // hide them. The click handlers below hide them here.
        Url.noticeCom=(TextView)getActivity().findViewById(R.id.notice_com);
        Url.noticeComzan=(TextView)getActivity().findViewById(R.id.notice_comzan);
        Url.noticeVideoZan=(TextView)getActivity().findViewById(R.id.notice_zan);
        Url.noticeFensi=(TextView)getActivity().findViewById(R.id.notice_fensi);

        Url.msgRecyclerView = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_xiaoxi_main);

        avLoading=Objects.requireNonNull(getActivity()).findViewById(R.id.zuijin_avi);

        fensi=(ImageView)getActivity().findViewById(R.id.msg_ioc_fensi);
        // The user's own name and id are copied into the follow fields before FensiActivity
        // starts, so it shows this user's followers. setPointCount must read Url.msgIsFensiNum
        // before it is reset. Swapping the two lines would subtract 0 and leave the total
        // unchanged. For example, a total of 7 with 3 follower notices leaves 4.
        fensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.msgImage(fensi);
                Url.followUsername=Url.userName;
                Url.followUserId=Url.UserId;
                Intent intent=new Intent(getActivity(),FensiActivity.class);
                startActivity(intent);
                Url.noticeFensi.setVisibility(View.GONE);
                setPointCount(Url.msgIsFensiNum);
                Url.msgIsFensiNum=0;
            }
        });
        LinearLayout seacr=(LinearLayout) getActivity().findViewById(R.id.xiaoxi_searce);
        seacr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(seacr);
                Intent intent=new Intent(getActivity(),SearceFriendActivity.class);
                startActivity(intent);
            }
        });

        pinglun=(ImageView)getActivity().findViewById(R.id.msg_ioc_pinglun);
        // Follows the same order as the follower icon: open the screen, hide the badge, subtract
        // the count, then zero it.
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.msgImage(pinglun);
                Intent intent=new Intent(getActivity(),MsgCommentActivity.class);
                startActivity(intent);
                Url.noticeCom.setVisibility(View.GONE);
                setPointCount(Url.msgIsComNum);
                Url.msgIsComNum=0;
            }
        });
        zan=(ImageView)getActivity().findViewById(R.id.msg_ioc_zan);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.msgImage(zan);
                Intent intent=new Intent(getActivity(),MsgZanActivity.class);
                startActivity(intent);
                Url.noticeVideoZan.setVisibility(View.GONE);
                setPointCount(Url.msgVideoZanNum);
                Url.msgVideoZanNum=0;
            }
        });
        // Wires the popup's delete and pin buttons once per view creation. Url.mZuijinPop must
        // already exist, or this call throws.
        setPoint();
        aite=(ImageView)getActivity().findViewById(R.id.msg_ioc_aite);
        aite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.msgImage(aite);
                Intent intent=new Intent(getActivity(),MsgZanCommentActivity.class);
                startActivity(intent);
                Url.noticeComzan.setVisibility(View.GONE);
                setPointCount(Url.msgIsComZanNum);
                Url.msgIsComZanNum=0;
            }
        });

        // An empty Url.UserId means no user is logged in: nothing loads and userid stays "".
        // onResume then loads the list once an id appears.
        if (!Url.UserId.equals("")) {
            userid = Url.UserId;
            videoData();
            Url.zuijinFragment = getActivity();
        }
    }


                    private void setBackground(){
                        ImageView imageView = (ImageView) Objects.requireNonNull(getActivity()).findViewById(R.id.msg_background);

                        // The path is stored under key "image" in the "background" preferences.
                        // The length check skips the empty default and anything of 10 characters
                        // or fewer, leaving the current image in place.
                        String background = getActivity().getSharedPreferences("background", Context.MODE_PRIVATE).getString("image", "");
                        if(background.length()>10){
                            Glide.with(getActivity()).load(Uri.fromFile(new File(background))).into(imageView);
                        }

                    }

                    @Override
                    public void onResume() {
                        super.onResume();
                        // The background is re-read on every resume, so a path saved while another
                        // screen was open shows on return.
                        setBackground();
                        // When the user changes, the list is cleared and a fresh empty adapter is
                        // set, so the old user's rows vanish at once. page is reset to 1 so the
                        // response rebuilds the list with the group row first. onResume runs on
                        // the main thread, where runOnUiThread executes the Runnable immediately.
                        if (!userid.equals(Url.UserId) && !Url.UserId.equals("")) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Url.msgChatModels.clear();
                                    Url.msgChatAdapter = new MsgChatAdapter(getContext(), Url.msgChatModels);
                                    Url.msgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                    Url.msgRecyclerView.setAdapter(Url.msgChatAdapter);

                                    userid = Url.UserId;
                                    page = 1;
                                    videoData();
                                }
                            });
                        }
                    }


                    private static boolean isFirstEnter = true;

                    /**
                     * Slot 2 of the navigation bar shows the unread total. Only the displayed
                     * count is clamped to 0; Url.pointCount keeps its value even when negative.
                     * For example, a total of 2 minus 5 hides the dot and shows 0, but
                     * Url.pointCount stays -3.
                     */
                    private void setPointCount(int count){
                        Url.pointCount=Url.pointCount-count;
                        if(Url.pointCount<=0){
                            Url.navigationBar.setHintPoint(2,false);
                            Url.navigationBar.setMsgPointCount(2,0);
                        }else{
                            Url.navigationBar.setHintPoint(2,true);
                            Url.navigationBar.setMsgPointCount(2,Url.pointCount);
                        }
                    }


                    /**
                     * Sent as the "page" parameter. A value of 1 makes the response clear and
                     * rebuild the list instead of appending.
                     */
                    private int page = 1;
                    private boolean addData = true;

                    /**
                     * The spinner is shown before the request and hidden on every outcome:
                     * success, a JSON parse failure (the hide after the catch), and a network
                     * error.
                     */
                    private void videoData() {
                        avLoading.setVisibility(View.VISIBLE);
                        RequestQueue mQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/zuijin/getdata",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            JSONArray dataArray = jsonObject.getJSONArray("data");
                                            // The first page starts the list anew (the tab's view
                                            // is made again on each return to it), with a fixed
                                            // group-chat row ahead of the server rows. Later pages
                                            // only append.
                                            if (page == 1) {
                                                Url.msgChatModels.clear();

                                                Url.msgChatModels.add(new MsgChatModel("",  0, "11111111111", "聊天网恋娱乐群", "17111111111", "0123", "2020-01-01",
                                                        "https://images.example/round_imager.png","1638689103"));

                                            }

                                            for (int i = 0; i < dataArray.length(); i++) {
                                                // Rows for the logged-in user are skipped, so users
                                                // never see themselves in their own chat list.
                                                if (!dataArray.getJSONObject(i).getString("user_id").equals(Url.UserId)) {

                                                    // A missing key makes getString throw JSONException.
                                                    // The rest of the array and the adapter rebuild
                                                    // below are then skipped, while rows added before
                                                    // the failure stay in Url.msgChatModels.
                                                    Url.msgChatModels.add(new MsgChatModel(
                                                            "",  0,
                                                            dataArray.getJSONObject(i).getString("user_phone"),
                                                            dataArray.getJSONObject(i).getString("user_username"),
                                                            dataArray.getJSONObject(i).getString("update_time"),
                                                            dataArray.getJSONObject(i).getString("user_id"),
                                                            dataArray.getJSONObject(i).getString("user_desc"),
                                                            dataArray.getJSONObject(i).getString("user_img"),
                                                            dataArray.getJSONObject(i).getString("user_ident")
                                                    ));

                                                }
                                            }

                                            // A new adapter and layout manager are set on each
                                            // response. Both item listeners must therefore be
                                            // attached again here, because they belong to the
                                            // adapter being replaced.
                                            Url.msgChatAdapter = new MsgChatAdapter(getContext(), Url.msgChatModels);
                                            Url.msgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                            Url.msgRecyclerView.setAdapter(Url.msgChatAdapter);
                                            Url.msgChatAdapter.setOnItemClickListener(new MsgChatAdapter.LinearViewHolder.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(int position) {

                                                    // The group row is recognised by its fixed display
                                                    // name, not its position, so it is still found after
                                                    // pinning moves it.
                                                    if(Url.msgChatModels.get(position).MsgChatUserName.equals("聊天网恋娱乐群")){
                                                        Url.chatUserId=Url.msgChatModels.get(position).MsgChatUserid;
                                                        Intent intent=new Intent(getActivity(), RoundChattingActivity.class);
                                                        startActivity(intent);
                                                    }else{
                                                        // The row's fields are published in static Url
                                                        // fields before ChattingActivity starts, which is
                                                        // how the chat screen is handed its partner.
                                                        Url.chatUserIdent=Url.msgChatModels.get(position).MsgChatIdent;
                                                        Url.chatUserImage=Url.msgChatModels.get(position).MsgChatImage;
                                                        Url.chatUserName=Url.msgChatModels.get(position).MsgChatUserName;
                                                        Url.chatUserId=Url.msgChatModels.get(position).MsgChatUserid;
                                                        Url.chatUserPhone=Url.msgChatModels.get(position).MsgChatPhone;
                                                        Url.chatUserDesc=Url.msgChatModels.get(position).MsgChatDesc;
                                                        // The row's unread count comes off the navigation
                                                        // total. Here the dot is hidden when the total
                                                        // is zero or below.
                                                        Url.pointCount=Url.pointCount-Url.msgChatModels.get(position).MsgChatCount;
                                                        if(Url.pointCount<=0){
                                                            Url.navigationBar.setHintPoint(2,false);
                                                            Url.navigationBar.setMsgPointCount(2,0);
                                                        }else{
                                                            Url.navigationBar.setHintPoint(2,true);
                                                            Url.navigationBar.setMsgPointCount(2,Url.pointCount);
                                                        }
                                                        // The row count is zeroed only after it has been
                                                        // taken off the total. notifyItemChanged then
                                                        // redraws just that row.
                                                        Url.msgChatModels.get(position).MsgChatCount=0;
                                                        Url.msgChatAdapter.notifyItemChanged(position);
                                                        Intent intent=new Intent(getActivity(), ChattingActivity.class);
                                                        startActivityForResult(intent,1000);
                                                    }
                                                }
                                            });

                                            Url.msgChatAdapter.OnItemLongListener(new MsgChatAdapter.LinearViewHolder.OnItemLongListener() {
                                                @Override
                                                public void onItemClick(int position) {

                                                    // A long press only records the row's position and
                                                    // user id. The popup buttons wired in setPoint read
                                                    // these values later.
                                                    Url.zuijinLongPostion = position;
                                                    Url.zuijinUserid = Url.msgChatModels.get(Url.zuijinLongPostion).MsgChatUserid;

                                                }
                                            });

                                            avLoading.setVisibility(View.GONE);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // This second hide covers the JSONException path, where
                                        // the hide inside the try is skipped.
                                        avLoading.setVisibility(View.GONE);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                avLoading.setVisibility(View.GONE);
                            }
                        }) {
                            //添加发送信息
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                // Volley calls getParams when it builds the request body. The form
                                // fields therefore carry the values of Url.UserId and page at send
                                // time, not at construction time.
                                map.put("userid", Url.UserId);
                                map.put("page", String.valueOf(page));
                                return map;
                            }
                        };
                        mQueue.add(stringRequest);
                    }

                    private void setPoint() {
                        //删除该好友聊天信息
                        Url.mZuijinPop.findViewById(R.id.tv_shanchu).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The server delete is sent only for user ids other than "0". The
                                // row leaves the list in both cases.
                                if (!Url.zuijinUserid.equals("0")) {
                                    // deleteZuijin reads Url.zuijinUserid, so that id must still
                                    // be the long-pressed row's. The local row is removed whatever
                                    // the server replies.
                                    deleteZuijin();
                                }
                                // Removal uses the position stored at the long press, and the
                                // adapter is notified of that single removal.
                                Url.msgChatModels.remove(Url.zuijinLongPostion);
                                Url.msgChatAdapter.notifyItemRemoved(Url.zuijinLongPostion);
                                Url.mZuijinPop.dismiss();
                            }
                        });

                        //置顶
                        Url.mZuijinPop.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Scrolls to the top and moves every row with the long-pressed
                                // user id to position 0.
                                for (int i = 0; i < Url.msgChatModels.size(); i++) {
                                    if (Url.msgChatModels.get(i).MsgChatUserid.equals(Url.zuijinUserid)) {
                                        Url.msgRecyclerView.scrollToPosition(0);
                                        // remove(i) returns the row, and add(0, …) reinserts it at
                                        // the top. For example, ids [p, q, r] pinned on r become
                                        // [r, p, q], reported as a move from 2 to 0.
                                        Url.msgChatModels.add(0, Url.msgChatModels.remove(i));
                                        Url.msgChatAdapter.notifyItemMoved(i, 0);
                                    }
                                }
                                Url.mZuijinPop.dismiss();

                            }
                        });
                    }

                    /**
                     * Posts the current user id and the long-pressed user id as "pyid". The
                     * success and error callbacks are empty, so the outcome never reaches the UI.
                     */
                    private void deleteZuijin() {

                        RequestQueue mQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/zuijin/deletedata",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                     }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        }) {
                            //添加发送信息
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", Url.UserId);
                                map.put("pyid", Url.zuijinUserid);
                                return map;
                            }
                        };
                        mQueue.add(stringRequest);
                    }
                }
