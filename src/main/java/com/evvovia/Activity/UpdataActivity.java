/*
 * Publishes a video: it takes the file path from Url.myVideo or the gallery picker, plays it as a
 * looping preview, and sends it with the title, place and sound id as an OkHttp multipart POST. A
 * one-shot location request stores the device position in Url for MapMoreActivity, whose pick
 * comes back through Url.UpdataLocation and is shown on each resume. Pressing send opens the
 * picker while no video is set, otherwise starts the upload and returns to MainActivity at once.
 * Progress and the outcome are posted through a main-looper Handler to the progress views held in
 * Url, so they keep updating after this screen has finished.
 */
package com.evvovia.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.evvovia.BaseActivity;
import com.evvovia.MainActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/*
 * @Description 发布视频：Url.myVideo（为空时从相册选择）、标题、位置（MapMoreActivity）、原声 Url.videoUserid
 */
public class UpdataActivity extends BaseActivity {
    private VideoView updataVideo;
    private EditText updataTitle;
    private TextView updataLocation;
    /**
     * Bound to the main looper so the upload's background callbacks can update views and show
     * toasts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Released inside the listener after the first callback, and again in onDestroy in case that
     * callback never came.
     */
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata);
        updataVideo = findViewById(R.id.updata_video);
        updataTitle = findViewById(R.id.updata_title);
        updataLocation = findViewById(R.id.updata_location);
        // The place is chosen anew for each video, among those MapMoreActivity finds near the
        // device's position, fixed once here as the map screens do.
        Url.UpdataLocation = "";
        mlocationClient = new AMapLocationClient(this);
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // An error code of 0 means a usable fix; on failure the coordinates already in Url
                // stay as they were.
                if (amapLocation.getErrorCode() == 0) {
                    Url.Latitude = amapLocation.getLatitude();
                    Url.Longitude = amapLocation.getLongitude();
                    Url.adcode = amapLocation.getAdCode();
                }
                // One callback is enough, so the client is released from inside its own listener.
                mlocationClient.onDestroy();
            }
        });
        mlocationClient.startLocation();
        findViewById(R.id.updata_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updataLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(updataLocation);
                startActivity(new Intent(UpdataActivity.this, MapMoreActivity.class));
            }
        });
        findViewById(R.id.updata_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check is repeated at tap time because the picker may have been
                // cancelled, leaving nothing to send.
                if (Url.myVideo.equals("")) {
                    chooseVideo();
                } else {
                    updata();
                }
            }
        });
        // With no video yet the gallery opens at once; a path set earlier goes straight to the
        // preview.
        if (Url.myVideo.equals("")) {
            chooseVideo();
        } else {
            showVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapMoreActivity hands the picked place back only through Url.UpdataLocation.
        updataLocation.setText(Url.UpdataLocation.equals("") ? "添加位置" : Url.UpdataLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the screen closes before the location listener has run.
        mlocationClient.onDestroy();
    }

    private void chooseVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // maxSelectNum(1) limits the choice to one item, so only the first entry
                        // is read; its real path is what the upload later opens as a File.
                        Url.myVideo = result.get(0).getRealPath();
                        showVideo();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showVideo() {
        updataVideo.setVideoPath(Url.myVideo);
        updataVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set in the prepared callback because the MediaPlayer is only handed
                // out once the video is prepared.
                mp.setLooping(true);
            }
        });
        updataVideo.start();
    }

    /**
     * Multipart upload; the progress shows in the main screen's upload bar, to which this returns.
     */
    private void updata() {
        // Url.myVideo is read once here, so later changes to it do not affect this upload.
        final File video = new File(Url.myVideo);
        // The application context outlives this activity, which finishes right after enqueueing,
        // so the final toast still has a context to show in.
        final Context context = getApplicationContext();
        RequestBody file = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("video/mp4");
            }

            @Override
            public long contentLength() {
                // Declaring the length lets OkHttp send a fixed Content-Length rather than a
                // chunked body.
                return video.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(video)) {
                    long done = 0, read;
                    // Each pass moves up to 8192 bytes into the sink's buffer and flushes them, so
                    // progress follows bytes handed on toward the network. Example: a 20,000-byte
                    // file reports 40, 81 and 100 percent after reads of 8192, 8192 and 3616
                    // bytes.
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        done += read;
                        sink.flush();
                        // Math.max keeps the divisor at least 1, so a zero-length file cannot
                        // divide by zero.
                        progress((int) (100 * done / Math.max(1, video.length())));
                    }
                }
            }
        };
        // The text fields come before the file part, which carries the file name and the streaming
        // body above.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", Url.UserId)
                .addFormDataPart("title", updataTitle.getText().toString())
                .addFormDataPart("location", Url.UpdataLocation)
                .addFormDataPart("videouserid", Url.videoUserid)
                .addFormDataPart("file", video.getName(), file)
                .build();
        // enqueue runs the call on OkHttp's own threads, so both callbacks reach the UI only
        // through the handler.
        new OkHttpClient().newCall(new Request.Builder().url("https://videoapp.example/api/video/saveVideoData").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(context, "发布失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String status = "";
                try {
                    // Any failure to read or parse the body leaves status empty, which is reported
                    // as failure just like any status other than "1".
                    status = new JSONObject(response.body().string()).getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done(context, status.equals("1") ? "发布成功" : "发布失败");
            }
        });
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new one, so the main screen's upload bar shows the progress.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing does not cancel the enqueued upload; its callbacks keep running against the
        // application context and the views in Url.
        finish();
    }

    private void progress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The block is made visible again on every update, so the bar appears with the
                // first chunk written.
                Url.homevideoUpdateLL.setVisibility(View.VISIBLE);
                Url.homevideoUpdateBar.setProgress(percent);
                Url.homevideoUpdateText.setText(percent + "%");
            }
        });
    }

    private void done(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The progress block hides whether the upload succeeded or failed; the toast text
                // is the only sign of the outcome.
                Url.homevideoUpdateLL.setVisibility(View.GONE);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
