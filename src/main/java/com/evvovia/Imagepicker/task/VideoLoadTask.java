/*
 * Same flow for videos: run() queries VideoScanner, groups the results with
 * MediaHandler.getVideoFolder and delivers the folders to the callback from the thread that runs
 * it.
 */
package com.evvovia.Imagepicker.task;

import android.content.Context;

import com.evvovia.Imagepicker.data.MediaFile;
import com.evvovia.Imagepicker.listener.MediaLoadCallback;
import com.evvovia.Imagepicker.loader.MediaHandler;
import com.evvovia.Imagepicker.loader.VideoScanner;

import java.util.ArrayList;

public class VideoLoadTask implements Runnable {

    private Context mContext;
    private MediaLoadCallback mMediaLoadCallback;
    private VideoScanner mVideoScanner;

    public VideoLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        mContext = context;
        mMediaLoadCallback = mediaLoadCallback;
        mVideoScanner = new VideoScanner(context);
    }

    @Override
    public void run() {
        // Defaults to an empty list, so a missing scanner still leads to a grouping call over no
        // files.
        ArrayList<MediaFile> videoFileList = new ArrayList<>();
        if (mVideoScanner != null) {
            videoFileList = mVideoScanner.queryMedia();
        }
        // With a null callback the scan still runs but its result is dropped.
        if (mMediaLoadCallback != null) {
            mMediaLoadCallback.loadMediaSuccess(MediaHandler.getVideoFolder(mContext, videoFileList));
        }
    }
}
