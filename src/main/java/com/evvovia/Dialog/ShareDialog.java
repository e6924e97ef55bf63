/*
 * A share menu for one video. The caller passes the host activity, video URL, caption, block flag,
 * video id and owner id through setContent, which must run before show because onCreate reads
 * these fields. Which buttons appear depends on whether the owner id matches the signed-in
 * Url.UserId. Each action closes the menu and then works through shared Url statics. A download
 * re-encodes the video with EpEditor and shows its progress in a strip on the home screen. Forward
 * opens ShareUserDialog, and delete posts to the server after a confirmation and then removes the
 * row from the works list.
 */
package com.evvovia.Dialog;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Activity.ReportActivity;
import com.evvovia.MeFtagment.MeZuopinFragment;
import com.evvovia.MeunActivity.VipActivity;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.RemenPlayPage.RemenPlayMainActivity;
import com.evvovia.Renew;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.ShowVideoActivity.VoVideoFragment;
import com.evvovia.Url;
import com.evvovia.VideoData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog {

    private onCancelListener onCancelListener;
    private onConfirmListener onConfirmListener;

    private LinearLayout downVideo,copy,share_down;
    private LinearLayout share_pingbi,share_zhuanfa,share_shanchu;
    private Activity mContent;
    /**
     * Set only by setContent. getCopy holds the caption that the copy action and both download
     * actions put on the clipboard.
     */
    private String VideoUrl,getCopy,vioid,vioUserId;
    /**
     * The block option stays visible only when this equals 1, whoever owns the video.
     */
    private int showPinbi;
    private boolean isMakeVideo = true;
    private boolean setMakeVideo = true;

    /**
     * The output file of the latest markVideo call. It is a field so that the asynchronous
     * onSuccess callback can pass its path to Renew.scanFile.
     */
    private File outFile;
    private ImageView share_govip;

    public ShareDialog(Context context) {
        super(context, R.style.dialog);
    }

    public ShareDialog setmCancel(ShareDialog.onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public ShareDialog setmConfirm(ShareDialog.onConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Chainable, and stores everything initView and markVideo read. vioUserId must not be null
     * because initView calls equals on it. mContent must be an Activity because the export
     * callbacks post their UI updates through its runOnUiThread.
     */
    public ShareDialog setContent(Activity mContent,String VideoUrl,String copy,int showPinbi,String vioid,String vioUserId) {
        this.VideoUrl = VideoUrl;
        this.getCopy = copy;
        this.showPinbi = showPinbi;
        this.vioid = vioid;
        this.vioUserId = vioUserId;
        this.mContent = mContent;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before the layout is inflated. getWindow already works here
        // because Dialog creates its window in the constructor.
        setStatusBarFullTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // initView must run before initGovip, which uses the share_govip reference that initView
        // looks up.
        initView();
        initGovip();
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ll_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report and hot-list entries both close the menu first and then start their
                // activity from the dialog's context.
                dismiss();
                Intent i = new Intent(getContext(), ReportActivity.class);
                getContext().startActivity(i);
            }
        });
        findViewById(R.id.ll_remen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i = new Intent(getContext(), RemenPlayMainActivity.class);
                getContext().startActivity(i);
            }
        });
    }

    private void initView(){
        share_govip = findViewById(R.id.share_govip);
        downVideo = findViewById(R.id.share_downVideo);
        copy = findViewById(R.id.share_copy);
        share_pingbi = findViewById(R.id.share_pingbi);
        share_zhuanfa = findViewById(R.id.share_zhuanfa);
        share_shanchu = findViewById(R.id.share_shanchu);
        share_down = findViewById(R.id.share_down);

        // For the video's owner, delete and the plain download are shown and block is hidden.
        // Everyone else gets the reverse.
        if(vioUserId.equals(Url.UserId)){
            share_shanchu.setVisibility(View.VISIBLE);
            share_down.setVisibility(View.VISIBLE);
            share_pingbi.setVisibility(View.GONE);
        }else{
            share_shanchu.setVisibility(View.GONE);
            share_down.setVisibility(View.GONE);
            share_pingbi.setVisibility(View.VISIBLE);
        }

        // This overrides the block visibility chosen just above. An owner with showPinbi 1 still
        // sees block, and a non-owner with any other value does not.
        if(showPinbi == 1){
            share_pingbi.setVisibility(View.VISIBLE);
        }else{
            share_pingbi.setVisibility(View.GONE);
        }


        // Download without a watermark, reachable only by the owner. It shows the progress strip
        // that markVideo's callbacks later update and hide, copies the caption and closes the
        // menu. The export keeps running because its callbacks reach the UI through mContent and
        // Url statics, not through this dialog.
        share_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.showImage(downVideo);
                SaveLocalUserData.normalToast(Url.mainContext,"正在下载");
                Url.homevideoUpdateLL.setVisibility(View.VISIBLE);
                markVideo(1);

                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("cody", getCopy);
                cm.setPrimaryClip(mClipData);
                dismiss();
            }
        });


        // Watermarked download through markVideo(0). Otherwise it takes the same steps as
        // share_down.
        downVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(downVideo);
                SaveLocalUserData.normalToast(Url.mainContext,"正在下载");
                Url.homevideoUpdateLL.setVisibility(View.VISIBLE);

                markVideo(0);

                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("cody", getCopy);
                cm.setPrimaryClip(mClipData);
                dismiss();
            }
        });

        // Copies the caption only and starts no download.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(copy);
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("cody", getCopy);
                cm.setPrimaryClip(mClipData);
                SaveLocalUserData.successToast(Url.mainContext,"复制完成");
                dismiss();
            }
        });

        share_pingbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(share_pingbi);
                // Drops Url.Videopostion from Url.voVideoModelList before calling
                // VideoData.randVideoData.
                Url.voVideoModelList.remove(Url.Videopostion);
                VideoData.randVideoData(getContext());
                Toast.makeText(getContext(),"系统将会对您减少类似内容推荐",Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        share_zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(share_zhuanfa);
                // This menu closes before the friend picker opens. mContent is passed on so that
                // later dialogs can post work through the activity.
                dismiss();
                //好友列表对话框
                ShareUserDialog shareDialog = new ShareUserDialog(getContext());
                // Sets up a sheet anchored to the bottom, full width and wrap height. If the
                // dialog has no window, this aborts with AssertionError.
                Window dialogWindow = shareDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    throw new AssertionError();
                }
                shareDialog.setContent(mContent).show();
            }
        });

        share_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(share_shanchu);
                // A confirmation box, centred with 80 px of side padding. The delete request goes
                // out only from its confirm callback.
                AlertBoxDialog zhuyeDialog = new AlertBoxDialog(getContext());
                Window dialogWindow = zhuyeDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.CENTER);
                    dialogWindow.getDecorView().setPadding(80, 0, 80, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    throw new AssertionError();
                }
                zhuyeDialog.setmConfirm(new AlertBoxDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(AlertBoxDialog zhuyeDialog) {
                        //删除
                        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
                        // This dialog is dismissed as soon as the alert shows, so the response
                        // handlers do not rely on it and send their toasts to Url.mainContext.
                        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/video/deleteVideoData",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Status "1" means the video was deleted. Any other
                                            // status, a network error or unparsable response JSON
                                            // leaves the lists untouched.
                                            if (jsonObject.getString("status").equals("1")){
                                                SaveLocalUserData.successToast(Url.mainContext,"删除成功");
                                                // Both adapters show the one list
                                                // Url.voShowVideoModelList: the row goes from it and
                                                // both are notified at Url.showVideoPostion, only when
                                                // the works-list adapter exists and that row is the
                                                // deleted video (a video deleted from another feed
                                                // may be in neither). In that case voShowVideoAdapter
                                                // must also be non-null.
                                                if(MeZuopinFragment.zuopinAdapter != null && Url.showVideoPostion < Url.voShowVideoModelList.size()
                                                        && new JSONObject(Url.voShowVideoModelList.get(Url.showVideoPostion).Content).getString("vio_id").equals(vioid)){
                                                    // The size check runs before get, so a stale
                                                    // position skips this block instead of throwing. A
                                                    // Content string that is not JSON throws
                                                    // JSONException, which is caught below after the
                                                    // success toast has already shown.
                                                    Url.voShowVideoModelList.remove(Url.showVideoPostion);
                                                    // The row is removed from the list before either
                                                    // adapter is notified, and both use the same index
                                                    // because they share the list.
                                                    VoVideoFragment.voShowVideoAdapter.notifyItemRemoved(Url.showVideoPostion);
                                                    MeZuopinFragment.zuopinAdapter.notifyItemRemoved(Url.showVideoPostion);
                                                }
                                            }else{
                                                SaveLocalUserData.successToast(Url.mainContext,"删除失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                SaveLocalUserData.successToast(Url.mainContext,"删除失败");
                            }
                        }) {
                            @Override
                            protected Map<String,String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                if(Url.UserId != null){
                                    map.put("userid",Url.UserId);
                                    map.put("vioid",vioid);
                                }
                                return map;
                            }
                        };
                        requestQueue.add(stringRequest); //请求队列加入
                    }
                }).show();
                // The menu closes right after the confirmation appears. The confirm callback still
                // works because it only needs getContext and the vioid captured from this
                // instance.
                dismiss();
            }
        });
    }

    /**
     * Opens the membership screen without closing the menu.
     */
    private void initGovip() {
        share_govip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), VipActivity.class);
                getContext().startActivity(i);
            }
        });
    }

    /**
     * On API 21 and later, content is laid out under a transparent status bar. Older releases fall
     * back to the translucent-status flag.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加Flag把状态栏设为可绘制模式
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public interface onCancelListener {
        void onCancel(ShareDialog dialog);
    }

    public interface onConfirmListener {
        void onConfirm(ShareDialog dialog);
    }

    /**
     * Re-encodes the remote video into a local MP4 in the public Pictures folder. num 0 adds a
     * watermark image and a line of id text; any other value exports without overlays.
     */
    private void markVideo(int num){

        int videoLength = VideoUrl.length();
        String videoSub = VideoUrl.substring(5,videoLength);

        EpVideo epVideo = new EpVideo("http"+videoSub);
        if(num == 0){
            //水印图片参数
            EpDraw epDraw = new EpDraw("http://media.example/waterMark.png", 20, 20, 180, 70f,false);
            epVideo.addDraw(epDraw);

            // The text is a fixed label followed by Url.reportUseryileid, drawn with the msyh.ttf
            // font loaded from MyApplication.getSavePath().
            epVideo.addText(20, 90, 25f,"white", MyApplication.getSavePath() +"msyh.ttf", "亦乐号："+Url.reportUseryileid);
        }


        // rootFile is used only as a string prefix: its path plus "VIDEO", the timestamp and
        // ".mp4" make the file name.
        File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YILE_");
        SimpleDateFormat dateFormat = new
                SimpleDateFormat("yyyyMMddHHmmss");
        // A 14-digit timestamp, giving names such as Pictures/YILE_VIDEO followed by those digits
        // and .mp4.
        String time = dateFormat.format(new Date());

        // 文件名以 "YILE_" 为前缀，直接放在图片目录下
        outFile = new File(rootFile + "VIDEO"+time+".mp4");

        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outFile.getPath());
        outputOption.frameRate = 10; //输出频率
        outputOption.bitRate = 5; //输出比特率 mb
        // Each EpEditor callback posts its UI changes through mContent.runOnUiThread. Those
        // changes touch only the shared Url views, never this dialog.
        EpEditor.exec(epVideo,  outputOption,  new OnEditorListener() {
            @Override
            public void onSuccess() {
                mContent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success and failure both reset the shared bar and text to 0 and hide the
                        // strip, ready for the next export.
                        Url.homevideoUpdateBar.setProgress(0);
                        Url.homevideoUpdateText.setText("0%");
                        Url.homevideoUpdateLL.setVisibility(View.GONE);
                        SaveLocalUserData.successToast(Url.mainContext,"下载完成");
                        // The finished file's path is passed to Renew.scanFile.
                        Renew.scanFile(getContext(), outFile.getPath());
                    }
                });

            }

            @Override
            public void onFailure() {
                mContent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Url.homevideoUpdateBar.setProgress(0);
                        Url.homevideoUpdateText.setText("0%");
                        Url.homevideoUpdateLL.setVisibility(View.GONE);
                        SaveLocalUserData.normalToast(Url.mainContext,"下载失败");
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                mContent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // progress is a fraction scaled to a percent: 0.375 becomes 37 after the
                        // int cast.
                        Url.homevideoUpdateBar.setProgress((int) (progress*100));
                        Url.homevideoUpdateText.setText((int) (progress*100)+"%");
                    }
                });

            }
        });

    }

}
