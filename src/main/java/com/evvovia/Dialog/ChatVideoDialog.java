/*
 * Shows one video post in a full-screen dialog: it fetches the post by the shared Url.chatVideoId,
 * fills in the author, title and counters, and plays the clip on a loop. onCreate binds the views,
 * then initView starts the fetch and initClick wires the like, comment, share and panel buttons.
 * Most of the fetched values are kept both in fields and in static Url fields, which other screens
 * read. A Handler loop polls the player every 500 ms to move the progress bar; onStart, onStop and
 * the pause button start and stop that loop. Likes, comments and shares send a logged-out user to
 * LoginActivity instead.
 */
package com.evvovia.Dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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

/**
 * Dialog themed with R.style.dialog; its fields stay null until the getonevideo response arrives,
 * so click handlers that read them act on null ids if used before loading ends.
 */
public class ChatVideoDialog extends Dialog {

    private TextView voVideoTitle;
    /**
     * Post title from the response; passed to ShareDialog and copied into Url.reportVideoTitle.
     */
    private String VideoTitle;
    private ImageView voVideoUserImage;
    private TextView voVideoUsername;
    private TextView voVideoZan;
    private TextView voVideoCom;
    private VideoView voVideoView;
    private SeekBar play_seek_full;
    private RelativeLayout vo_video_bg;
    private TextView vo_video_down;
    private TextView vo_video_up;
    private LinearLayout vo_main_up;
    private LinearLayout vo_main_down;
    private ImageView vo_video_icon;
    private LinearLayout ll_vo_video_zan;
    private ImageView vo_video_getzan_icon;
    private TextView vo_video_share;
    private Window dialogWindow;
    /**
     * Stays null until the fetch succeeds, so onStart uses it as the sign that loading has
     * finished.
     */
    private String VideoUrl;
    private VoCommentDialog voCommentDialog;
    /**
     * Post id from the response; sent with likes and comments and passed to VoCommentDialog.
     */
    private String VioId;
    private TextView clearGuanzhu;
    /**
     * Id of the post's author; the avatar click copies it into Url.zhuyeId before opening
     * ZhuyeActivity.
     */
    private String tieziUserId;
    private TextView video_dialog_comment;
    private Button finish_back;
    private SeekBar play_seek;
    private ImageView vo_video_userimage;
    private RelativeLayout vo_video_stop;
    private ImageView vo_video_image;
    private String videoData;
    private onSceretListener onSceretListener;
    /**
     * True while the empty like icon is showing; it starts true whatever the server holds and
     * flips on each tap.
     */
    private boolean isZan = true;

    public ChatVideoDialog videoData(String videoData) {
        this.videoData = videoData;
        return this;
    }

    public ChatVideoDialog setmSecret(ChatVideoDialog.onSceretListener mSecretListener) {
        this.onSceretListener = mSecretListener;
        return this;
    }

    public interface onSceretListener {
        void onConfirm(ChatVideoDialog zhuyeDialog);
    }

    /**
     * Nothing is loaded here; the request goes out in onCreate, so Url.chatVideoId must be set
     * before the dialog is shown.
     */
    public ChatVideoDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Message code for the progress-polling loop; only handleMessage reacts to it, and
     * removeMessages uses it to stop the loop.
     */
    private final int UPDATE_UP = 0x001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog's window already exists after construction, so the status-bar flags can be
        // set before super.onCreate and before the layout is inflated.
        setStatusBarFullTransparent();
        // 保持屏幕常亮
        Objects.requireNonNull(getWindow()).setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        //            设置布局
        setContentView(R.layout.adapter_chat_video_dialog);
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
        // These static Url fields now point at this dialog's views, so other code that writes to
        // them updates this dialog while it is open.
        Url.VideoComCount = findViewById(R.id.vo_video_com);
        video_dialog_comment = findViewById(R.id.video_dialog_comment);
        finish_back = findViewById(R.id.finish_back);
        vo_video_userimage = findViewById(R.id.vo_video_userimage);
        vo_video_stop = findViewById(R.id.vo_video_stop);
        Url.homevideoUpdateBar = findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText = findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL = findViewById(R.id.video_update_LL);
        vo_video_image = findViewById(R.id.vo_video_image);
        // initView only queues the request and returns; the text fields, listeners and playback
        // are filled in later on the response callback.
        initView();
        initClick();
        video_dialog_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user id counts as logged out, so the user goes to the login
                // screen and no send dialog opens.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // Bottom-anchored, full-width input dialog; its confirm callback sends the
                    // comment through sengMessageSave.
                    sengMessageDialog dialog = new sengMessageDialog(getContext());
                    Window window = dialog.getWindow();
                    if (window == null) {
                        throw new AssertionError();
                    }
                    window.setGravity(Gravity.BOTTOM);
                    // 去掉Dialog左右padding边距
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.setmSecret(new sengMessageDialog.onSceretListener() {
                        @Override
                        public void onConfirm(sengMessageDialog zhuyeDialog) {
                            // The toast appears once the server has answered the request.
                            sengMessageSave();
                        }
                    }).show();
                }
            }
        });
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        vo_video_userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen reads its target from Url.zhuyeId, so the author id has to be
                // stored there before the activity starts.
                Url.zhuyeId = tieziUserId;
                Intent intent = new Intent(getContext(), ZhuyeActivity.class);
                getContext().startActivity(intent);
            }
        });


    }

    /**
     * Posts a comment to updataVideo and toasts success or failure once the server replies; the
     * content comes from the shared Url.comMessage at send time, together with this post's ids.
     */
    private void sengMessageSave() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://media-api.example/api/video/updataVideo", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast toast = Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT);
                toast.show();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT);
                toast.show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request, so the values are read then,
                // not when the request is built.
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                map.put("tieziid", VioId);
                map.put("tieziuserid", tieziUserId);
                map.put("content", Url.comMessage);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches one post by Url.chatVideoId and, in the response callback, fills the views, copies
     * ids into Url and sets up playback. On a JSON error the steps before the failing key stay
     * applied and the player is never started. Only JSONException is caught, so a non-numeric
     * count raises NumberFormatException out of the callback. A network error shows only a toast,
     * and the bar and player stay empty.
     */
    private void initView() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://media-api.example/api/tuijiang/getonevideo", new com.android.volley.Response.Listener<String>() {
            @SuppressLint("Range")
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    jsonObject = jsonObject1.getJSONObject("data");
                    voVideoUsername.setText("@" + jsonObject.getString("user_username"));
                    VideoTitle = jsonObject.getString("vio_title");
                    // An empty title hides the title view and leaves no blank gap.
                    if (!jsonObject.getString("vio_title").equals("")) {
                        voVideoTitle.setText(jsonObject.getString("vio_title"));
                    } else {
                        voVideoTitle.setVisibility(View.GONE);
                    }
                    // Applies the panel choice kept in Url.isShowVideoTitle, which initClick's up
                    // and down buttons change, so the choice carries over to the next dialog.
                    if (Url.isShowVideoTitle) {
                        vo_main_down.setVisibility(View.GONE);
                        vo_main_up.setVisibility(View.VISIBLE);
                    } else {
                        vo_main_down.setVisibility(View.VISIBLE);
                        vo_main_up.setVisibility(View.GONE);
                    }
                    Glide.with(getContext())
                            .load(jsonObject.getString("user_img")).placeholder(R.mipmap.round_imager)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(voVideoUserImage);

                    // The counts come back as strings and are parsed before formatting; a like
                    // count of 15000 goes through Integer.parseInt to 15000 and then to
                    // TimeCount.wanNumber.
                    voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
                    Url.comCount = Integer.parseInt(jsonObject.getString("vio_com_count"));
                    voVideoCom.setText(TimeCount.wanNumber(Url.comCount));
                    // Each id is kept both here and in Url, since the share dialog reads
                    // Url.videoId and Url.tieziUserId while this class uses its own fields.
                    VioId = jsonObject.getString("vio_id");
                    Url.videoId = jsonObject.getString("vio_id");
                    tieziUserId = jsonObject.getString("user_id");
                    Url.tieziUserId = jsonObject.getString("user_id");
                    // user_ident 与当前时间戳末尾数字比较，决定是否显示 svip 标识
                    if (Integer.parseInt(jsonObject.getString("user_ident")) >= Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(11))) {
                        findViewById(R.id.svip).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.svip).setVisibility(View.GONE);
                    }
                    vo_video_share.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_share"))));
                    // Setting VideoUrl here marks loading as done for onStart.
                    VideoUrl = jsonObject.getString("vio_video");
                    Url.reportVideoTitle = VideoTitle;
                    Url.reportVideoImage = jsonObject.getString("vio_video");
                    Url.reportVideoId = VioId;
                    Url.reportUserName = jsonObject.getString("user_username");

                    // On a playback error the dialog stops the player and closes; returning true
                    // marks the error as handled, so the player's default handling is skipped.
                    voVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            voVideoView.stopPlayback();
                            dismiss();
                            return true;
                        }
                    });


                    // Tapping the video area toggles play and pause and shows or hides the dim
                    // overlay; it also stops or restarts the progress loop, so the bar does not
                    // poll a paused player.
                    vo_video_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voVideoView.isPlaying()) {
                                voVideoView.pause();
                                UIHandler.removeMessages(UPDATE_UP);
                                vo_video_bg.setVisibility(View.VISIBLE);
                            } else {
                                // The message is queued before start() is called, but it runs on a
                                // later pass of the main looper, after start() has returned.
                                UIHandler.sendEmptyMessage(UPDATE_UP);
                                voVideoView.start();
                                vo_video_bg.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Loads a still frame, fetched from the video URL with a snapshot query added,
                    // as a cover that hides the black player until the clip is ready.
                    Glide.with(getContext())
                            .load(jsonObject.getString("vio_video") + "?x-oss-process=video/snapshot,t_10000,m_fast")
                            .into(vo_video_image);

                    voVideoView.setVideoPath(jsonObject.getString("vio_video"));
                    // Once the clip is prepared, the cover fades to transparent and is then set to
                    // GONE, and playback begins.
                    voVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            vo_video_image.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    vo_video_image.setVisibility(View.GONE);
                                }
                            });
                            voVideoView.start();
                        }
                    });
                    // The first time the clip ends, it is restarted and looping is switched on, so
                    // it repeats without a break.
                    voVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mPlayer) {
                            mPlayer.start();
                            mPlayer.setLooping(true);
                        }
                    });
                    // Starts the progress loop at once; each pass reschedules itself, and the
                    // first pass also hides the video_avi view.
                    UIHandler.sendEmptyMessage(UPDATE_UP);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The post to fetch comes only from the shared Url.chatVideoId, not from anything
                // passed to this dialog.
                map.put("videoid", Url.chatVideoId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Handler bound to the main looper, because the constructor with no arguments runs on the UI
     * thread; each UPDATE_UP pass copies the player's duration and position into the progress bar
     * and reschedules itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UP) {
                // Hidden on every pass, not only on the first, so it stays hidden after a restart.
                findViewById(R.id.video_avi).setVisibility(View.GONE);
                int currentPosition = voVideoView.getCurrentPosition();  // 获取当前播放的位置
                int totalduration = voVideoView.getDuration();  // 获得总长度
                play_seek_full.setMax(totalduration); // 把总长度设置进去
                play_seek_full.setProgress(currentPosition);  // 设置当前的播放位置
                // Reschedules itself every 500 ms, so the loop runs until
                // removeMessages(UPDATE_UP) is called. For example, at 12000 ms into a 60000 ms
                // clip the bar max is 60000 and its progress is 12000.
                UIHandler.sendEmptyMessageDelayed(UPDATE_UP, 500);
            }
        }
    };

    /**
     * Restarts progress polling when the dialog becomes visible again, but only after loading has
     * set VideoUrl.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (VideoUrl != null) {
            // Clearing queued messages first keeps a single loop running; otherwise each restart
            // would add another 500 ms chain.
            UIHandler.removeMessages(UPDATE_UP);
            UIHandler.sendEmptyMessage(UPDATE_UP);
        }
    }

    @Override
    protected void onStop() {
        // Stops the loop before the dialog is hidden, so nothing keeps polling the player in the
        // background.
        UIHandler.removeMessages(UPDATE_UP);
        super.onStop();
    }


    /**
     * Wires the panel toggles, the long-press and counter comment dialogs, the like button and the
     * share button. It runs before the fetch returns, so these handlers read VioId and tieziUserId
     * at click time.
     */
    private void initClick() {
        vo_video_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vo_main_down.setVisibility(View.GONE);
                vo_main_up.setVisibility(View.VISIBLE);
                // Remembered in the static flag, so the next dialog or a reload starts with the
                // same panel.
                Url.isShowVideoTitle = true;


            }
        });
        vo_video_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vo_main_down.setVisibility(View.VISIBLE);
                vo_main_up.setVisibility(View.GONE);
                Url.isShowVideoTitle = false;
            }
        });

        // A long press opens the comment list at full height, while a tap on the comment count
        // opens it at content height; both pass the same counts and ids.
        voVideoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //设置Dialog的宽度
                voCommentDialog = new VoCommentDialog(getContext());
                dialogWindow = voCommentDialog.getWindow();
                if (dialogWindow == null) {
                    throw new AssertionError();
                }
                dialogWindow.setGravity(Gravity.BOTTOM);
                // 去掉Dialog左右padding边距
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Size and gravity are set on the window before show(), so the dialog opens at the
                // bottom and fills the screen width.
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                //传递给Dialog的参数
                voCommentDialog.sengMessageDialog(tieziUserId, VioId).setContent(String.valueOf(Url.comCount), VioId).setmCancel(new VoCommentDialog.onCancelListener() {
                    @Override
                    public void onCancel(VoCommentDialog zhuyeDialog) {
                        // On close, the count from Url.comCount is written back as a plain number,
                        // without TimeCount.wanNumber; a count of zero leaves the current text as
                        // it is.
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
            public void onClick(View v) {
                // An empty stored user id sends the user to the login screen, and no request is
                // sent.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://media-api.example/api/video/zan", new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The server returns the new like total, which replaces the count
                                // on screen; a failed request leaves the old count, since the
                                // error handler does nothing.
                                voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(data.getString("vio_zan"))));
                                Url.isLoginChange = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            map.put("userid", Url.UserId);
                            map.put("vioid", VioId);
                            map.put("tieziuserid", tieziUserId);
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);
                    // The icon swap happens as soon as the request is queued, not when the server
                    // answers, and it is based only on the local isZan flag.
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
        // Opens the comment list sized to its content; the cancel callback writes the same raw
        // count as the long-press path.
        voVideoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置Dialog的宽度
                voCommentDialog = new VoCommentDialog(getContext());
                dialogWindow = voCommentDialog.getWindow();
                if (dialogWindow == null) {
                    throw new AssertionError();
                }
                dialogWindow.setGravity(Gravity.BOTTOM);
                // 去掉Dialog左右padding边距
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //传递给Dialog的参数
                voCommentDialog.sengMessageDialog(tieziUserId, VioId).setContent(String.valueOf(Url.comCount), VioId).setmCancel(new VoCommentDialog.onCancelListener() {
                    @Override
                    public void onCancel(VoCommentDialog zhuyeDialog) {
                        // Same rule as the long-press path: a count of zero does not overwrite the
                        // text.
                        if (Url.comCount != 0) {
                            voVideoCom.setText(String.valueOf(Url.comCount));
                        }
                    }
                }).show();
            }
        });
        // Sharing needs a logged-in user; the share dialog gets the video URL and title from this
        // class's fields, but the ids from Url.
        vo_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    ShareDialog shareDialog = new ShareDialog(getContext());
                    //设置Dialog的位置
                    dialogWindow = shareDialog.getWindow();
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    // 去掉Dialog左右padding边距
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Type 0 is passed with Url.mainContext, not with this dialog's own context.
                    shareDialog.setContent(Url.mainContext, VideoUrl, VideoTitle, 0, Url.videoId, Url.tieziUserId).show();
                }


            }
        });
    }

    /**
     * Makes the status bar see-through and lays the content under it, so the video fills the whole
     * screen.
     */
    private void setStatusBarFullTransparent() {
        // API 21 and up support a transparent status bar color, so the translucent flag is
        // cleared, layout goes full screen, and the bar is drawn with a transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();

            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //全屏设置透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 21 there is no status bar color setter, so the translucent flag is the
            // only option.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
