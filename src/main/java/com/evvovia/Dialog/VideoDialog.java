/*
 * Plays one video in a full-screen dialog, with author info, counts and actions for liking,
 * commenting and sharing. A caller passes the video JSON through videoData before showing the
 * dialog. onCreate binds the views, initView parses that JSON into the labels and starts playback,
 * and initClick wires the remaining buttons. State is shared with other screens through static
 * fields on Url: this dialog writes the video id, author id, comment count and report fields, and
 * reads the logged-in user and the typed comment. UIHandler polls the VideoView every 500 ms to
 * move the seek bar until a pause or onStop removes its message.
 */
package com.evvovia.Dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

public class VideoDialog extends Dialog {

    private onSceretListener onSceretListener;
    private TextView video_dialog_comment;

    private TextView voVideoTitle;
    private ImageView voVideoUserImage;
    private TextView voVideoUsername;
    private TextView voVideoZan;
    private TextView voVideoCom;
    private VideoView voVideoView;
    private SeekBar play_seek_full;
    private Button finish_back;
    private TextView vo_video_down, vo_video_up;
    private LinearLayout vo_main_up, vo_main_down;
    private TextView clearGuanzhu;
    private VoCommentDialog voCommentDialog;
    private Window dialogWindow;
    /**
     * Raw JSON for one video, set through videoData() and parsed once in initView, so it must be
     * set before the dialog is first shown.
     */
    private String videoData;
    /**
     * 1 means the video belongs to the logged-in user, so author details come from Url; any other
     * value reads them from videoData.
     */
    private int status;
    /**
     * Video id taken from vio_id; sent with the comment and like requests and passed to the
     * comment dialog.
     */
    private String VioId;
    private LinearLayout ll_vo_video_zan;
    private ImageView vo_video_icon, vo_video_getzan_icon;
    private TextView vo_video_share;
    private ImageView vo_video_userimage;
    private RelativeLayout vo_video_bg;
    private RelativeLayout vo_video_stop;
    private String VideoUrl;
    private String VideoTitle;
    private ImageView vo_video_image;

    /**
     * Message code of the self-reposting progress tick handled by UIHandler.
     */
    private final int UPDATE_UP = 1;
    /**
     * Local like toggle: true shows vo_video_icon, false shows vo_video_getzan_icon. It starts
     * true and flips on every logged-in tap, whatever the server replies.
     */
    private boolean isZan = true;

    public VideoDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * 自定义回调事件  类似setOnClickListener
     **/
    public interface onSceretListener {
        public void onConfirm(VideoDialog zhuyeDialog);
    }

    /**
     * Stores the video JSON and owner flag and returns this so calls chain, e.g. new
     * VideoDialog(ctx).videoData(json, 1).show().
     */
    public VideoDialog videoData(String videoData, int status) {
        this.videoData = videoData;
        this.status = status;
        return this;
    }

    /**
     * Keeps the caller's listener and returns this for chaining.
     */
    public VideoDialog setmSecret(onSceretListener onSceretListener) {
        this.onSceretListener = onSceretListener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar and keep-screen-on flags are applied to the window before the content view is
        // inflated; keep-screen-on stops the display from sleeping while the video plays.
        setStatusBarFullTransparent();
        Objects.requireNonNull(this.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adapter_video_dialog);
        voVideoTitle = findViewById(R.id.vo_video_title);
        voVideoUserImage = findViewById(R.id.vo_video_userimage);
        voVideoUsername = findViewById(R.id.vo_video_username);
        voVideoZan = findViewById(R.id.vo_video_zan);
        voVideoCom = findViewById(R.id.vo_video_com);
        voVideoView = findViewById(R.id.vo_video_videoView);
        play_seek_full = findViewById(R.id.vo_seekbar_style_full);
        vo_video_bg = findViewById(R.id.vo_video_bg);
        vo_video_down = findViewById(R.id.vo_video_down);
        vo_video_up = findViewById(R.id.vo_video_up);
        vo_main_up = findViewById(R.id.vo_main_up);
        vo_main_down = findViewById(R.id.vo_main_down);
        ll_vo_video_zan = findViewById(R.id.ll_vo_video_zan);
        vo_video_icon = findViewById(R.id.vo_video_icon);
        vo_video_getzan_icon = findViewById(R.id.vo_video_getzan_icon);
        vo_video_share = findViewById(R.id.vo_video_share);
        // Url.VideoComCount and the video_update_* views below are stored in static Url fields,
        // which makes these views reachable from outside this dialog while it exists.
        Url.VideoComCount = findViewById(R.id.vo_video_com);
        video_dialog_comment = findViewById(R.id.video_dialog_comment);
        finish_back = findViewById(R.id.finish_back);
        vo_video_userimage = findViewById(R.id.vo_video_userimage);
        vo_video_stop = findViewById(R.id.vo_video_stop);
        Url.homevideoUpdateBar = findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText = findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL = findViewById(R.id.video_update_LL);
        vo_video_image = findViewById(R.id.vo_video_image);
        // initView must run after the views are found, because it fills them from videoData and
        // starts playback; initClick then adds the remaining handlers.
        initView();
        initClick();
        video_dialog_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty Url.UserId means no one is logged in, so commenting opens LoginActivity
                // instead.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // The input dialog is pinned to the bottom at full width. When it confirms,
                    // sengMessageSave posts whatever Url.comMessage holds, and a toast is shown.
                    sengMessageDialog zhuyeDialog = new sengMessageDialog(getContext());
                    Window dialogWindow = zhuyeDialog.getWindow();
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    zhuyeDialog.setmSecret(new sengMessageDialog.onSceretListener() {
                        @Override
                        public void onConfirm(sengMessageDialog zhuyeDialog) {
                            sengMessageSave();
                            Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            }
        });
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vo_video_userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the author id that initView stored in Url.tieziUserId into Url.zhuyeId
                // before starting ZhuyeActivity.
                Url.zhuyeId = Url.tieziUserId;
                Intent intent = new Intent(getContext(), ZhuyeActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Posts Url.comMessage as a comment on this video. A failure is shown as a toast; a success
     * adds nothing further to the UI.
     */
    private void sengMessageSave() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/video/updataVideo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields are the poster's id, this video's id, the author's id and the
                // comment text. Volley asks for them when it builds the request body, so they are
                // read then rather than when sengMessageSave runs.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Url.UserId);
                map.put("tieziid", VioId);
                map.put("tieziuserid", Url.tieziUserId);
                map.put("content", Url.comMessage);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {
        try {
            // A missing key throws JSONException, which is only logged. Every step after the
            // failing line is then skipped, including the player listeners and the progress loop.
            JSONObject jsonObject = new JSONObject(videoData);
            VideoTitle = jsonObject.getString("vio_title");
            // An empty title hides the title view instead of leaving a blank line.
            if (!VideoTitle.equals("")) {
                voVideoTitle.setText(jsonObject.getString("vio_title"));
            } else {
                voVideoTitle.setVisibility(View.GONE);
            }
            // Url.isShowVideoTitle carries the expanded or collapsed choice across dialogs; the
            // down and up buttons in initClick update it.
            if (Url.isShowVideoTitle) {
                vo_main_down.setVisibility(View.GONE);
                vo_main_up.setVisibility(View.VISIBLE);
            } else {
                vo_main_down.setVisibility(View.VISIBLE);
                vo_main_up.setVisibility(View.GONE);
            }
            // Counts arrive as strings and are parsed to int. A non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
            // The comment count is kept in Url.comCount; the cancel callbacks in initClick read it
            // back after the comment dialog closes.
            Url.comCount = Integer.parseInt(jsonObject.getString("vio_com_count"));
            voVideoCom.setText(TimeCount.wanNumber(Url.comCount));
            VioId = jsonObject.getString("vio_id");
            Url.videoId = jsonObject.getString("vio_id");
            vo_video_share.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_share"))));
            // Returning true marks the error as handled, so the completion listener is not run;
            // playback stops and the dialog closes.
            voVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    voVideoView.stopPlayback();
                    dismiss();
                    return true;
                }
            });
            // A tap toggles between pause and play. Pending messages are removed before a new one
            // is sent, so only one UPDATE_UP chain runs. Pausing stops the chain and shows
            // vo_video_bg over the video.
            vo_video_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (voVideoView.isPlaying()) {
                        voVideoView.pause();
                        UIHandler.removeMessages(UPDATE_UP);
                        vo_video_bg.setVisibility(View.VISIBLE);
                    } else {
                        UIHandler.removeMessages(UPDATE_UP);
                        UIHandler.sendEmptyMessage(UPDATE_UP);
                        voVideoView.start();
                        vo_video_bg.setVisibility(View.GONE);
                    }
                }
            });
            VideoUrl = jsonObject.getString("vio_video");
            // A still image is loaded from the video URL plus a query suffix into vo_video_image,
            // which covers the player until it is prepared.
            Glide.with(getContext()).load(VideoUrl + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300").into(vo_video_image);
            // setVideoPath begins preparing the video; playback itself starts in onPrepared below.
            voVideoView.setVideoPath(VideoUrl);
            voVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The cover fades to alpha 0 and is then set GONE, so it no longer takes
                    // layout space or touches.
                    vo_video_image.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            vo_video_image.setVisibility(View.GONE);
                        }
                    });
                    voVideoView.start();
                }
            });
            // Both branches fill the same name, avatar, author id, svip badge and six report
            // fields. They differ only in the source of the author's name, image, yileid, id and
            // vip value: Url for the logged-in user's own video, the video JSON otherwise.
            if (status == 1) {
                voVideoUsername.setText("@" + Url.userName);
                Glide.with(getContext()).load(Url.userImager).placeholder(R.mipmap.round_imager).apply(bitmapTransform(new CircleCrop())).into(voVideoUserImage);
                Url.tieziUserId = Url.UserId;
                // The vip value is parsed as an int and compared with Url.currentTimeMillis; a
                // value at or above it shows the svip badge.
                if (Integer.parseInt(Url.isVip) >= Url.currentTimeMillis) {
                    findViewById(R.id.svip).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.svip).setVisibility(View.GONE);
                }
                Url.reportVideoTitle = VideoTitle;
                Url.reportVideoImage = jsonObject.getString("vio_video");
                Url.reportVideoId = VioId;
                Url.reportUserName = Url.userName;
                Url.reportUseryileid = Url.userYileid;
                Url.reportUserId = Url.UserId;
            } else {
                voVideoUsername.setText("@" + jsonObject.getString("user_username"));
                Glide.with(getContext()).load(jsonObject.getString("user_img")).placeholder(R.mipmap.round_imager).apply(bitmapTransform(new CircleCrop())).into(voVideoUserImage);
                Url.tieziUserId = jsonObject.getString("user_id");
                if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                    findViewById(R.id.svip).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.svip).setVisibility(View.GONE);
                }
                Url.reportVideoTitle = VideoTitle;
                Url.reportVideoImage = jsonObject.getString("vio_video");
                Url.reportVideoId = VioId;
                Url.reportUserName = jsonObject.getString("user_username");
                Url.reportUseryileid = jsonObject.getString("user_yileid");
                Url.reportUserId = jsonObject.getString("user_id");
            }
            // After the first end the player restarts and switches to looping, so later ends
            // repeat without calling this listener again.
            voVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mPlayer) {
                    /**设置视频循环播放*/
                    mPlayer.start();
                    mPlayer.setLooping(true);
                }
            });
            // Starts the progress polling loop; it runs until removeMessages is called in the
            // pause branch or in onStop.
            UIHandler.sendEmptyMessage(UPDATE_UP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initClick() {
        // The down and up buttons swap which of the two info panels is visible, and store the
        // choice in Url.isShowVideoTitle so the next dialog opens the same way.
        vo_video_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vo_main_down.setVisibility(View.GONE);
                vo_main_up.setVisibility(View.VISIBLE);
                Url.isShowVideoTitle = true;
            }
        });
        vo_video_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vo_main_down.setVisibility(View.VISIBLE);
                vo_main_up.setVisibility(View.GONE);
                Url.isShowVideoTitle = false;
            }
        });
        // A long press opens the comment dialog at full-screen height (MATCH_PARENT). Tapping the
        // comment count opens the same dialog at content height.
        voVideoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // voCommentDialog and dialogWindow are overwritten each time a dialog is opened.
                // The bottom, full-width sizing below is repeated for the comment and share
                // dialogs.
                voCommentDialog = new VoCommentDialog(getContext());
                dialogWindow = voCommentDialog.getWindow();
                if (dialogWindow == null) {
                    throw new AssertionError();
                }
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                voCommentDialog.sengMessageDialog(Url.tieziUserId, VioId).setContent(String.valueOf(Url.comCount), VioId).setmCancel(new VoCommentDialog.onCancelListener() {
                    @Override
                    public void onCancel(VoCommentDialog zhuyeDialog) {
                        // A count of 0 leaves the label unchanged. A nonzero count is shown raw
                        // with String.valueOf, not through TimeCount.wanNumber.
                        if (Url.comCount != 0) {
                            voVideoCom.setText(String.valueOf(Url.comCount));
                        }
                    }
                }).show();
                return true;
            }
        });
        ll_vo_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking also needs a logged-in user; without one, LoginActivity opens and no
                // request is sent.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/video/zan", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jsonObjectDate = jsonObject.getJSONObject("data");
                                // The count in the reply's data.vio_zan replaces the shown count;
                                // a reply without it only logs the JSONException and leaves the
                                // label as it was.
                                voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObjectDate.getString("vio_zan"))));
                                Url.isLoginChange = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userid", Url.UserId);
                            map.put("vioid", VioId);
                            map.put("tieziuserid", Url.tieziUserId);
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);
                    // The icon swap runs right after the request is queued, before the server
                    // answers. It alternates on isZan: the first tap shows the liked icon with
                    // SetAnimator.show, and the next tap restores the plain icon.
                    if (isZan) {
                        vo_video_icon.setVisibility(View.GONE);
                        vo_video_getzan_icon.setVisibility(View.VISIBLE);
                        SetAnimator.show(vo_video_getzan_icon);
                        isZan = false;
                    } else {
                        vo_video_icon.setVisibility(View.VISIBLE);
                        SetAnimator.show(vo_video_icon);
                        vo_video_getzan_icon.setVisibility(View.GONE);
                        isZan = true;
                    }
                }
            }
        });
        voVideoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voCommentDialog = new VoCommentDialog(getContext());
                dialogWindow = voCommentDialog.getWindow();
                if (dialogWindow == null) {
                    throw new AssertionError();
                }
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                voCommentDialog.sengMessageDialog(Url.tieziUserId, VioId).setContent(String.valueOf(Url.comCount), VioId).setmCancel(new VoCommentDialog.onCancelListener() {
                    @Override
                    public void onCancel(VoCommentDialog zhuyeDialog) {
                        if (Url.comCount != 0) {
                            voVideoCom.setText(String.valueOf(Url.comCount));
                        }
                    }
                }).show();
            }
        });
        vo_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    ShareDialog shareDialog = new ShareDialog(getContext());
                    dialogWindow = shareDialog.getWindow();
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The share dialog gets the video URL, the title, the literal 0, the video id
                    // and the author id; Url.videoId was set from vio_id in initView.
                    shareDialog.setContent(Url.mainContext, VideoUrl, VideoTitle, 0, Url.videoId, Url.tieziUserId).show();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarFullTransparent() {
        // From Lollipop on, content is laid out behind the status bar and the bar is drawn
        // transparent. Older versions can only ask for a translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Each UPDATE_UP tick hides the loading view once the video plays and copies duration and
     * position into the seek bar. It then reposts itself 500 ms later, so one message keeps the loop running until
     * removeMessages is called.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UP: {
                    if (voVideoView.isPlaying()) {
                        findViewById(R.id.video_avi).setVisibility(View.GONE);
                    }
                    // getDuration returns -1 until the player is prepared, so the bar's max is
                    // reset on every tick and catches up once the length is known.
                    int currentPosition = voVideoView.getCurrentPosition();
                    int totalduration = voVideoView.getDuration();
                    play_seek_full.setMax(totalduration);
                    play_seek_full.setProgress(currentPosition);
                    UIHandler.sendEmptyMessageDelayed(UPDATE_UP, 500);
                    break;
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending tick so the polling loop stops once the dialog stops.
        UIHandler.removeMessages(UPDATE_UP);
    }
}
