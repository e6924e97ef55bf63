/*
 * Shows a bottom-sheet dialog holding one comment and the paged list of replies to it, and lets a
 * logged-in user post a new reply. The caller passes the parent comment as a JSON string, plus the
 * post id, post owner id, image and reply count, through setContent before the dialog is shown.
 * onCreateView then parses that JSON in setView, which also captures comid, and only after that
 * starts fetching replies. Reply pages come from gethuifucomment, which is re-entered through the
 * load-more listener and shares page, loadingPage and voDialogModelList with sengHuifuSave. Both
 * network handlers rebuild the RecyclerView adapter from that one shared list.
 */
package com.evvovia.DialogFrament;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvovia.Adapter.VoHuifuCommentAdapter;
import com.evvovia.Dialog.sengCommentMessageDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.HuifuCommentModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * Callers chain setContent and setmCancel, both returning this, before showing the fragment;
 * setContent must come first because onCreateView reads its values.
 */
public class HuifuCommentDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = "AD-BannerActivity";
    private TextView mCancel;
    private TextView usernameTV;
    private TextView zuozhe;
    private TextView comcontent;
    private TextView time;
    private TextView comCountText;
    private TextView zuozheZan;
    private TextView commentCount;
    private ImageView commentzanImage;
    private ImageView comsImage;
    private ImageView userImage;
    private onCancelListener onCancelListener;
    private RecyclerView mRecycler;
    private RefreshLayout mRefreshLayout;
    /**
     * Next page number to request; starts at 1, is advanced before each request is sent, and is
     * rolled back on a network error.
     */
    private int page = 1;
    /**
     * Set while a reply page request is in flight so that repeated load-more events do not fetch
     * overlapping pages; cleared in both the success and error handlers.
     */
    private boolean loadingPage;
    private String comImage;
    private ImageView isSvip;
    private String comid;
    private String username;
    private String comCount;
    private String tieziId;
    private String tieziuserid;
    private View view;
    private TextView vo_dialog_nomore;
    private TextView vo_dialog_editText;
    /**
     * Parent comment as a JSON string, set by setContent and parsed once in setView.
     */
    private String content;
    /**
     * Holds every reply shown: pages are appended at the end and a newly saved reply is inserted
     * at index 0. It is never cleared, so each handler passes the whole list to a fresh adapter.
     */
    private final List<HuifuCommentModel> voDialogModelList = new ArrayList<>();
    private TextView comment_pinglun_text;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_vo_huifu_dialog, container, false);
        comment_pinglun_text = view.findViewById(R.id.comment_pinglun_text);
        mCancel = view.findViewById(R.id.vo_dialog_close);
        vo_dialog_nomore = view.findViewById(R.id.vo_dialog_nomore);
        vo_dialog_editText = view.findViewById(R.id.vo_dialog_editText);
        comCountText = view.findViewById(R.id.vo_dialog_com_count);
        comsImage = view.findViewById(R.id.com_image);
        mCancel.setOnClickListener(this);
        mRefreshLayout = view.findViewById(R.id.vo_dialog_refreshLayout);
        //头部刷新不需要
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRecycler = view.findViewById(R.id.Rc_vo_dialog_main);
        // Uses the raw count string from setContent; sengHuifuSave later rewrites this label after
        // increasing the number.
        comCountText.setText("相关评论共" + comCount + "条");
        // setView must run before gethuifucomment, since it fills comid, which the reply request
        // sends.
        setView(content);
        gethuifucomment();
        // Registers the load-more listener; the first page is requested directly above rather than
        // through it.
        initVideo();
        mRefreshLayout.autoRefresh();

        vo_dialog_editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Url.UserId is treated as logged out and sends the user to the login
                // screen instead of opening the reply box.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    sengCommentMessageDialog sengMessageDialog = new sengCommentMessageDialog(getContext());
                    Window dialogWindow = sengMessageDialog.getWindow();
                    // A null window stops here with an AssertionError rather than laying out a
                    // dialog that has no window.
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    // Pins the reply box to the bottom edge at full width with no decor padding.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sengMessageDialog.
                            setmSecret(new sengCommentMessageDialog.onSceretListener() {
                                @Override
                                public void onConfirm(sengCommentMessageDialog zhuyeDialog) {
                                    // Only the ids are passed here; the reply text itself is read
                                    // from Url.comHuifuMessage when the request builds its
                                    // parameters.
                                    sengHuifuSave(comid, tieziId);
                                }
                            }).setContent(username).show();
                }

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Stores the values onCreateView reads, so call it before the fragment's view is created,
     * since nothing re-reads them later. Returns this for chaining.
     */
    public HuifuCommentDialogFragment setContent(String ComImage, String content, String tieziId,
                                                 String tieziuserid, String comCount) {
        this.content = content;
        this.tieziId = tieziId;
        this.tieziuserid = tieziuserid;
        this.comCount = comCount;
        this.comImage = ComImage;
        return this;
    }

    /**
     * The listener is optional; onClick checks it for null before calling it.
     */
    public HuifuCommentDialogFragment setmCancel(HuifuCommentDialogFragment.onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * Parses the parent comment JSON and fills the header views. Any missing key throws
     * JSONException, which is printed and leaves the later header fields unset, including comid if
     * a key read before it fails.
     */
    private void setView(String data) {
        userImage = view.findViewById(R.id.vo_dialog_image);
        usernameTV = view.findViewById(R.id.vo_dialog_username);
        zuozhe = view.findViewById(R.id.vo_dialog_zuozhe);
        comcontent = view.findViewById(R.id.vo_dialog_content);
        time = view.findViewById(R.id.vo_dialog_time);
        zuozheZan = view.findViewById(R.id.vo_dialog_zuozhe_zan);
        isSvip = view.findViewById(R.id.svip);
        commentCount = view.findViewById(R.id.comment_count);
        commentzanImage = view.findViewById(R.id.comment_zan);
        try {
            JSONObject jsonObject = new JSONObject(data);
            username = jsonObject.getString("user_username");
            usernameTV.setText(username);
            // An empty com_content hides the text view entirely instead of showing a blank line.
            if (jsonObject.getString("com_content").length() == 0) {
                comcontent.setVisibility(View.GONE);
            } else {
                comcontent.setVisibility(View.VISIBLE);
                comcontent.setText(jsonObject.getString("com_content"));
            }
            Glide.with(getContext()).load(jsonObject.getString("user_img")).placeholder(R.mipmap.round_imager).
                    apply(bitmapTransform(new CircleCrop())).into(userImage);
            comid = jsonObject.getString("com_id");
            time.setText(TimeUtils.secondToTime(jsonObject.getString("create_time")));
            // A count of "0" leaves the like count in its layout state; any other value is shown
            // as text.
            if (!jsonObject.getString("com_up").equals("0")) {
                commentCount.setText(jsonObject.getString("com_up"));
                commentCount.setVisibility(View.VISIBLE);
            }

            // The author badge appears when the commenter's user_id equals Url.reportUserId.
            if (jsonObject.getString("user_id").equals(Url.reportUserId)) {
                zuozhe.setVisibility(View.VISIBLE);
            } else {
                zuozhe.setVisibility(View.GONE);
            }

            if (jsonObject.getString("zuozhe_zan").equals("1")) {
                zuozheZan.setVisibility(View.VISIBLE);
            } else {
                zuozheZan.setVisibility(View.GONE);
            }


            // A string of three characters or fewer is treated as no image; for example, an empty
            // string hides the view, while a longer value is loaded with 30-pixel rounded corners.
            if (comImage.length() > 3) {
                comsImage.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(comImage).placeholder(R.mipmap.round_imager).
                        apply(bitmapTransform(new RoundedCorners(30))).into(comsImage);
            } else {
                comsImage.setVisibility(View.GONE);
            }

            // user_ident is parsed as an int and compared with Url.currentTimeMillis; the badge
            // shows when it is at least that value.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= (Url.currentTimeMillis)) {
                isSvip.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            } else {
                isSvip.findViewById(R.id.svip).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the refresh layout's listeners; only load-more does work, calling gethuifucomment 100
     * ms after the event. The null check on mRecycler means this must run after onCreateView has
     * looked it up.
     */
    private void initVideo() {
        if (mRecycler != null) {
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    //头部刷新
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    //加载更多
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gethuifucomment();
                            // finishLoadMore runs right after the request is queued, not when its
                            // response arrives, so the footer closes before the new rows appear.
                            refreshlayout.finishLoadMore();
                        }
                    }, 100);
                }

            });
        }

    }

    /**
     * Posts a new reply to the parent comment and, on success, puts the returned row at the top of
     * the list. The response must hold a data array whose first element is the saved reply.
     */
    private void sengHuifuSave(String comid, String tieziId) {
        RequestQueue queue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/comment/savehuifu",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray volist = object.getJSONArray("data");
                            // Index 0 places the new reply above all loaded pages; tieziuserid is
                            // passed so each model gets the post owner id.
                            voDialogModelList.add(0, new HuifuCommentModel(volist.getJSONObject(0).toString(), tieziuserid));
                            // A new adapter is made on every response; setData below hands it the
                            // whole shared list.
                            VoHuifuCommentAdapter voDialogAdapter = new VoHuifuCommentAdapter(getContext());
                            mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            mRecycler.setAdapter(voDialogAdapter);
                            //设置监听
                            voDialogAdapter.setOnItemClickListener(new VoHuifuCommentAdapter.LinearViewHolder.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                }
                            });
                            try {
                                // For example, "12" becomes "13"; a value such as null or "abc"
                                // fails parsing, and the label keeps the old number.
                                comCount = String.valueOf(Integer.parseInt(comCount) + 1);
                            } catch (NumberFormatException e) {
                                // 数量无法解析时保持原值
                            }
                            comCountText.setText("相关评论共" + comCount + "条");
                            comment_pinglun_text.setVisibility(View.GONE);
                            voDialogAdapter.setData(voDialogModelList);
                            mRecycler.scrollToPosition(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The loading indicator is hidden after any response, whether or not it
                        // parsed.
                        view.findViewById(R.id.com_avi).setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", Url.UserId);//相对应的Map键值对
                params.put("vioid", tieziId);
                params.put("comid", comid);
                params.put("content", Url.comHuifuMessage);
                return params;
            }
        };
        queue.add(stringRequest);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom-sheet theme; setStyle has to be called before the dialog is created,
        // which is why it runs here and not in onStart.
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.vo_dialog_close:
                // Notifies the listener first, then dismisses; clicks from any other view routed
                // here are ignored.
                if (onCancelListener != null) {
                    onCancelListener.onCancel(this);
                }
                //点击后自己销毁
                dismiss();
                break;

            default:
                break;
        }


    }


    /**
     * Fetches one page of replies to comid and appends it. Returns at once if a request is already
     * running, so overlapping load-more events collapse into one.
     */
    private void gethuifucomment() {
        if (loadingPage) {
            return;
        }
        loadingPage = true;
        final int requestPage = page;
        // The page is read and then advanced when the request is created. So after the first
        // request page is already 2, which is why the response handler treats page == 2 as
        // "first batch".
        page++;
        mRefreshLayout.autoRefresh();
        RequestQueue queue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/comment/gethuifucomment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray volist = object.getJSONArray("data");
                            // An empty page adds nothing; on the first batch it shows the
                            // no-comments text instead.
                            if (volist.length() != 0) {
                                for (int i = 0; i < volist.length(); i++) {
                                    voDialogModelList.add(new HuifuCommentModel(volist.getJSONObject(i).toString(), tieziuserid));
                                }
                                VoHuifuCommentAdapter voDialogAdapter = new VoHuifuCommentAdapter(getContext());
                                mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                mRecycler.setAdapter(voDialogAdapter);
                                //设置监听
                                voDialogAdapter.setOnItemClickListener(new VoHuifuCommentAdapter.LinearViewHolder.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                    }
                                });
                                comment_pinglun_text.setVisibility(View.GONE);
                                voDialogAdapter.setData(voDialogModelList);
                                // Page has already advanced, so 2 means this was page 1 and the
                                // list jumps to the top. Later pages scroll to four rows before
                                // the end; for example, with 20 rows loaded it scrolls to index
                                // 16.
                                if (page == 2) {
                                    mRecycler.scrollToPosition(0);
                                } else {
                                    mRecycler.scrollToPosition(voDialogModelList.size() - 4);
                                }
                            } else {
                                if (page == 2) {
                                    comment_pinglun_text.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This runs after any parsed response, even one that failed JSON parsing.
                        // On a network error the error listener hides it instead.
                        view.findViewById(R.id.com_avi).setVisibility(View.GONE);
                        loadingPage = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the page number this request used, so the next load-more asks for the
                // same page again instead of skipping it.
                page = requestPage;
                loadingPage = false;
                view.findViewById(R.id.com_avi).setVisibility(View.GONE);
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("comid", comid);
                // Uses the captured requestPage, not the field, so the value stays correct even
                // though page was already advanced.
                params.put("page", String.valueOf(requestPage));
                return params;
            }
        };
        queue.add(stringRequest);

    }

    /**
     * Runs each time the dialog starts and reaches the Material bottom-sheet container by its
     * library id in order to change it.
     */
    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        Window window = dialog.getWindow();
        // ColorDrawable(0) is fully transparent, letting the layout's own background and corners
        // show.
        window.findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(0));
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Sheet height and peek height are set to the same value and the state is then
            // expanded, so the sheet opens at full height at once instead of collapsed.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            //设置行为状态为完全展开 默认是折叠的
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 屏幕高度的六分之五
     */
    protected int getPeekHeight() {

        int peekHeight = getResources().getDisplayMetrics().heightPixels;

        // Integer division rounds the removed sixth down; for example, 1920 pixels gives 1920 -
        // 320 = 1600, and 2000 gives 2000 - 333 = 1667.
        return peekHeight - peekHeight / 6;
    }

    //将状态栏设为透明色
    public void setStatusBarFullTransparent() {
        // Acts on the host activity's window, not the dialog's. From Lollipop on, layout flags let
        // content draw under a transparent status bar; older versions fall back to the translucent
        // status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//把状态栏设置为透明色
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//4.4全透
        }
    }


    /**
     * 公开给外部的点击事件
     */
    public interface onCancelListener {
        /**
         * Called from onClick when the close view is tapped, before the dialog dismisses itself.
         */
        void onCancel(HuifuCommentDialogFragment dialog);

    }

}
