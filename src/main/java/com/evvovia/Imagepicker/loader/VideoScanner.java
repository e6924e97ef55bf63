/*
 * Queries the external video MediaStore newest first by DATE_TAKEN and wraps each row in a
 * MediaFile, including its length from the DURATION column.
 */
package com.evvovia.Imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvovia.Imagepicker.data.MediaFile;

import java.util.ArrayList;

/**
 * @Description: 查询手机中的视频，最新的在前
 */
public class VideoScanner {

    private final Context mContext;

    public VideoScanner(Context context) {
        mContext = context;
    }

    public ArrayList<MediaFile> queryMedia() {
        ArrayList<MediaFile> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // A null cursor gives an empty list, so callers never receive null.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            // Index 4 is DURATION, read as a long in milliseconds; indexes 0 to 3 match the image
            // scanner's columns.
            list.add(new MediaFile(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getLong(4)));
        }
        cursor.close();
        return list;
    }
}
