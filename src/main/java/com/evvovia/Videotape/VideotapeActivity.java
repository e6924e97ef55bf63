/*
 * Records short clips from the device camera with a live preview, optionally playing a chosen
 * background track while recording and mixing it into the clip afterwards with EpEditor, then
 * hands the result's path to UpdataActivity through the static Url fields. onCreate checks camera
 * and microphone permission before init opens the camera, attaches the preview and wires every
 * button. The click handlers share mCamera, mMediaRecorder, mediaFile, count, isRecording and
 * isUpdata. prepareVideoRecorder unlocks the camera for the recorder and must succeed before
 * mMediaRecorder.start, while releaseMediaRecorder locks it back. UIHandler drives the on-screen
 * timer in tenths of a second.
 */
package com.evvovia.Videotape;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evvovia.Activity.UpdataActivity;
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class VideotapeActivity extends BaseActivity{

    private static final String TAG = "VideotapeActivity";
    private Camera mCamera;
    private CameraPreview mPreview;
    private MediaRecorder mMediaRecorder;
    /**
     * True only between mMediaRecorder.start and the stop branch, so the capture button alternates
     * between starting and stopping.
     */
    private boolean isRecording = false;
    /**
     * Output file chosen by the latest prepareVideoRecorder call; the stop branch plays it back
     * and publishes its path.
     */
    private File mediaFile;
    private LinearLayout cameraRightBox;
    private LinearLayout chooseVideo;
    private TextView videoMusic;
    private TextView videotapeMiao;
    private TextView videotape_miao_video;
    private RelativeLayout videoBox;
    private VideoView videotapeVideo;
    /**
     * True while the back camera is open; flipped only by ll_fanzhuang, and read by the reload
     * button to reopen the same facing.
     */
    private boolean isCamera = true;
    /**
     * Orientation hint in degrees written into the recording: 90 with the back camera, 270 with
     * the front one, always changed together with isCamera.
     */
    private int status = 90;
    /**
     * Both must be granted before init runs; a refusal leaves the screen without a camera.
     */
    private String[] perms = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
    private ProgressBar pbLoad;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotape);
        // Without both permissions the request below is sent, and onRequestPermissionsResult calls
        // init once they are granted.
        if(EasyPermissions.hasPermissions(this, perms)){
            df = new DecimalFormat("0.0");
            init();
            // An empty Url.videoMusic means no background track; otherwise a looping player is
            // prepared here and started together with the recorder.
            if(!Url.videoMusic.equals("")){
                // Called from onCreate, which is already on the UI thread, so runOnUiThread runs
                // the block at once rather than later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoMusic.setVisibility(View.VISIBLE);
                        videoMusic.setText(Url.reportUserName + "创作原声");
                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(Url.videoMusic);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                videoMusic.setVisibility(View.GONE);
            }
            // Message 0 removes any pending timer tick, so the counter starts idle.
            UIHandler.sendEmptyMessage(0);
            // Tapping the review video toggles between pause and play.
            videotapeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(videotapeVideo.isPlaying()){
                        videotapeVideo.pause();
                    }else {
                        videotapeVideo.start();
                    }
                }
            });
        }else {
            // Request code 2000 is the one onRequestPermissionsResult checks before calling init.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2000, perms)
                    .setRationale("亦乐需要申请拍摄权限")
                    .setTheme(R.style.EasyPermissions_theme)
                    .setPositiveButtonText("确定")
                    .setNegativeButtonText("取消")
                    .build());
        }
    }

    /**
     * Camera index 0 is CAMERA_FACING_BACK, matching the initial isCamera true and status 90.
     */
    private void init(){
        mCamera = getCameraInstance(0);
        mPreview = new CameraPreview(this, mCamera);
        cameraRightBox = findViewById(R.id.camera_right_box);
        videoMusic = findViewById(R.id.video_music);
        videotapeMiao = findViewById(R.id.videotape_miao);
        videotape_miao_video = findViewById(R.id.videotape_miao_video);
        videoBox = findViewById(R.id.video_box);
        videotapeVideo = findViewById(R.id.videotape_show_video);
        pbLoad = findViewById(R.id.pb_load);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);
        ImageView finish_back = findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.msgImage(finish_back);
                finish();
            }
        });
        LinearLayout videotape_updata = findViewById(R.id.videotape_updata);
        videotape_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(videotape_updata);
                // Uploading is allowed only once a path is set and isUpdata shows that mixing
                // finished or was not needed.
                if(!Url.myVideo.equals("") && isUpdata) {
                    startActivity(new Intent(VideotapeActivity.this, UpdataActivity.class));
                }
            }
        });
        Button videotape_reload = findViewById(R.id.videotape_reload);
        videotape_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastButton(videotape_reload);
                // Reload resets the timer count and the upload flag, hides the review box and
                // reopens the camera of the current facing, leaving isCamera unchanged unlike the
                // flip button.
                count = 0;
                isUpdata = false;
                videotapeVideo.pause();
                UIHandler.sendEmptyMessage(0);
                videoBox.setVisibility(View.GONE);
                // The old camera is released before getCameraInstance opens one, since an open
                // camera cannot be opened again until released.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                if(isCamera){
                    mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
                    status = 90;
                }else {
                    mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    status = 270;
                }
                FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
                // The old preview is removed so only one preview view is attached to the frame at
                // a time.
                preview.removeView(mPreview);
                mPreview = new CameraPreview(VideotapeActivity.this, mCamera);
                preview.addView(mPreview);
                prepareVideoRecorder(status);
            }
        });
        Button captureButton = (Button) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetAnimator.setfastButton(captureButton);
                        if (isRecording) {
                            cameraRightBox.setVisibility(View.VISIBLE);
                            finish_back.setVisibility(View.VISIBLE);
                            chooseVideo.setVisibility(View.VISIBLE);
                            try {
                                // MediaRecorder.stop throws a RuntimeException when no valid data
                                // was recorded, for instance on a stop right after start; the
                                // partial file is then deleted.
                                mMediaRecorder.stop();  // stop the recording
                            } catch (RuntimeException e) {
                                Log.e(TAG, "RuntimeException stopping MediaRecorder: " + e.getMessage());
                                mediaFile.delete();
                            }
                            captureButton.setBackgroundResource(R.drawable.backgroundwhithbutton);
                            videoBox.setVisibility(View.VISIBLE);
                            UIHandler.sendEmptyMessage(0);
                            // Shows the final duration from one more tick: after 25 ticks count
                            // becomes 26 and the text reads 2.6秒.
                            videotape_miao_video.setText(df.format(++count*0.1)+"秒");
                            videotapeVideo.setVideoURI(Uri.parse(mediaFile.getPath()));
                            // The raw clip's path is published first; a successful music mix
                            // replaces it with the mixed file's path.
                            Url.myVideo = mediaFile.getPath();
                            videotapeVideo.start();
                            // The background track pauses while the recorded clip is reviewed.
                            if(mediaPlayer != null){
                                mediaPlayer.pause();
                            }
                            // On completion the review player restarts and is set to loop, so the
                            // clip repeats until reload.
                            videotapeVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mPlayer) {
                                    if(mPlayer != null){
                                        mPlayer.start();
                                        mPlayer.setLooping(true);
                                    }
                                }
                            });
                            videotapeMiao.setVisibility(View.GONE);
                            // Release the MediaRecorder
                            releaseMediaRecorder();
                            // take camera access back from MediaRecorder
                            mCamera.lock();
                            isRecording = false;
                            // With a track chosen, isUpdata stays false until EpEditor reports
                            // success, so the upload button does nothing while mixing runs or
                            // after it fails; each callback posts its view changes through
                            // runOnUiThread.
                            if(!Url.videoMusic.equals("")){
                                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                // The directory File is concatenated as a string, so the mixed
                                // file is a sibling named YILE_text plus a yyyyMMddHHmmss stamp
                                // and .mp4 in the Pictures directory, not a file inside a YILE_
                                // folder.
                                String videpute = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YILE_") + "text" + timeStamp + ".mp4";
                                EpEditor.music(mediaFile.getPath(), Url.videoMusic, videpute, 1f, 1f, new OnEditorListener() {
                                    @Override
                                    public void onSuccess() {
                                        Url.myVideo = videpute;
                                        isUpdata = true;
                                        VideotapeActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pbLoad.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                    @Override
                                    public void onFailure() {
                                        Log.e("视频克制","失败");
                                        VideotapeActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pbLoad.setVisibility(View.GONE);
                                                Toast.makeText(VideotapeActivity.this, "视频合成失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    @Override
                                    public void onProgress(float progress) {

                                    }
                                });
                            }else {
                                // With no track, the raw clip is ready to upload at once.
                                isUpdata = true;
                                pbLoad.setVisibility(View.GONE);
                            }
                        } else {
                            // The recorder must be prepared, which also unlocks the camera, before
                            // start; the timer and the background track start in the same step so
                            // they line up with the clip.
                            if (prepareVideoRecorder(status)) {
                                cameraRightBox.setVisibility(View.GONE);
                                finish_back.setVisibility(View.GONE);
                                chooseVideo.setVisibility(View.GONE);
                                videotapeMiao.setVisibility(View.VISIBLE);
                                UIHandler.sendEmptyMessage(1);
                                if(mediaPlayer != null){
                                    mediaPlayer.start();
                                }
                                mMediaRecorder.start();
                                captureButton.setBackgroundResource(R.drawable.background_reg_button);
                                isRecording = true;
                            } else {
                                // prepareVideoRecorder already releases the recorder on every
                                // failing path, so this call finds it null and does nothing.
                                releaseMediaRecorder();
                            }
                        }
                    }
                }
        );
        // Clears the shared video path and sets Url.videoUserid to "0" before opening the upload
        // screen without a recorded clip.
        chooseVideo = findViewById(R.id.choose_video);
        chooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Url.myVideo = "";
                Url.videoUserid = "0";
                SetAnimator.showImage(chooseVideo);
                startActivity(new Intent(VideotapeActivity.this,UpdataActivity.class));
            }
        });
        // Flip swaps facing, isCamera and status together, then rebuilds the preview and prepares
        // a recorder for the new camera.
        LinearLayout ll_fanzhuang = findViewById(R.id.ll_fanzhuang);
        ll_fanzhuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(ll_fanzhuang);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                if(isCamera){
                    mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    isCamera = false;
                    status = 270;
                }else {
                    mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
                    isCamera = true;
                    status = 90;
                }
                FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
                preview.removeView(mPreview);
                mPreview = new CameraPreview(VideotapeActivity.this, mCamera);
                preview.addView(mPreview);
                prepareVideoRecorder(status);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
        // Only the request sent from onCreate with code 2000 reaches init here.
        if(requestCode == 2000){
            if(EasyPermissions.hasPermissions(this, perms)){
                init();
            }else {
                if(grantResults[0] == PackageManager.PERMISSION_DENIED){

                }
            }
        }
    }

    /**
     * True once the clip at Url.myVideo, raw or mixed, is ready for the upload button.
     */
    private boolean isUpdata = false;
    /**
     * Opens the first camera whose facing equals position; if none matches, Camera.open() falls
     * back to the first back-facing camera and returns null on a device without one.
     */
    public static Camera getCameraInstance(int position){
        Camera c = null;
        for(int i=0;i<Camera.getNumberOfCameras();i++){
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if(info.facing == position) {
                c = Camera.open(i);
                break;
            }
        }
        if(c == null){
            c = Camera.open();
        }
        return c;
    }
    private MediaPlayer mediaPlayer;
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Timer ticks of 100 ms each; incremented by each tick and by the stop branch, and reset to 0
     * only by the reload button.
     */
    private double count = 0;
    // what 1 ticks the recording timer every 100 ms, what 0 stops it
    private final Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick reschedules itself, so a single message 1 keeps the timer running until
            // message 0 removes the pending tick; 10 ticks show 1.0秒.
            if(msg.what == 1){
                videotapeMiao.setText(df.format(++count*0.1)+"秒");
                UIHandler.sendEmptyMessageDelayed(1,100);
            }else if(msg.what == 0){
                removeMessages(1);
            }
        }
    };

    /**
     * Releases any earlier recorder first, then configures in MediaRecorder's required order:
     * sources before setProfile and setProfile before the output file and prepare, otherwise the
     * calls throw IllegalStateException. The status parameter hides the field of the same name.
     */
    private boolean prepareVideoRecorder(int status) {
        releaseMediaRecorder();
        mMediaRecorder = new MediaRecorder();
        // The on-screen preview is always rotated by 90 degrees, while the orientation hint from
        // status goes into the file so players rotate the saved video.
        mCamera.setDisplayOrientation(90);
        mMediaRecorder.setOrientationHint(status);
        mMediaRecorder.setCamera(mCamera);
        mCamera.unlock();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
        // Size, frame rate and bit rate set after setProfile override the profile's values; 1 *
        // 1024 * 1024 gives 1,048,576 bits per second.
        mMediaRecorder.setVideoSize(1280, 720);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YILE_");
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // String concatenation again makes this a file named YILE_VIDEO plus a yyyyMMddHHmmss
        // stamp and .mp4 directly in Pictures; the stamp has one-second resolution.
        mediaFile = new File(mediaStorageDir + "VIDEO"+ timeStamp + ".mp4");
        mMediaRecorder.setOutputFile(mediaFile.getPath());
        mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        try {
            // On either failure the recorder is released, which also locks the camera again, and
            // false tells the caller not to start.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaRecorder();       // if you are using MediaRecorder, release it first
        releaseCamera();              // release the camera immediately on pause event
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(EasyPermissions.hasPermissions(this, perms)){
            finish();
        }
    }

    /**
     * Takes camera access back from the recorder; it requires mCamera to be non-null whenever a
     * recorder exists, and does nothing when no recorder is held, so it can run repeatedly.
     */
    private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            mCamera.lock();           // lock camera for later use
        }
    }

    /**
     * Does nothing when no camera is open, so onPause can call it after a failed open.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }
}
