/*
 * Registers an in-memory ContentProvider under MediaStore's authority, inserts media rows through
 * the ContentResolver, and runs the picker's ImageLoadTask and VideoLoadTask against it.
 * DeviceMediaStore keeps one SQLite table per media type, chosen from the second path segment of
 * each URI, so the tasks' queries reach the inserted rows. load runs a task on its own thread and
 * collects the folders its callback receives, and the test then checks folder order, covers,
 * counts and video fields.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvovia.Imagepicker.data.MediaFolder;
import com.evvovia.Imagepicker.task.ImageLoadTask;
import com.evvovia.Imagepicker.task.VideoLoadTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Imagepicker package's load tasks over the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreTest {

    /** The device's media store (Robolectric has none): its images and video tables, queried as Android's provider does. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * In-memory database created in onCreate (SQLiteDatabase.create(null)); it lives as long
         * as the provider does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"images", "video"}) {
                // Both tables share one column set; image rows leave duration null.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, datetaken INTEGER, duration INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the URI; SQLiteDatabase.insert gives -1 when the insert
            // fails.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theTasksGroupTheStoresImagesAndVideosByFolderNewestFirst() throws Exception {
        // Binds the provider to MediaStore.AUTHORITY, so resolver calls on the MediaStore URIs
        // reach it.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver store = context.getContentResolver();
        // Three images: two in bucket 1 (Camera, taken 100 and 200) and one in bucket 2 (Download,
        // taken 300). One video follows, in Camera, lasting 1500.
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row("/sdcard/DCIM/Camera/a.jpg", "image/jpeg", 1, "Camera", 100, 0));
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row("/sdcard/Download/b.png", "image/png", 2, "Download", 300, 0));
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row("/sdcard/DCIM/Camera/c.jpg", "image/jpeg", 1, "Camera", 200, 0));
        store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row("/sdcard/DCIM/Camera/d.mp4", "video/mp4", 1, "Camera", 400, 1500));

        List<MediaFolder> images = load(callback -> new ImageLoadTask(context, callback));
        assertEquals(3, images.size());
        assertEquals(context.getString(R.string.all_media), images.get(0).folderName);
        // The all-media folder comes first, with cover b.png, the image with the highest datetaken
        // (300), and it holds all three images.
        assertEquals("/sdcard/Download/b.png", images.get(0).folderCover);
        assertEquals(3, images.get(0).mediaFileList.size());
        assertEquals("Download", images.get(1).folderName);
        // Camera comes after Download; its cover is c.jpg, taken at 200 against a.jpg's 100.
        assertEquals("Camera", images.get(2).folderName);
        assertEquals(1, images.get(2).folderId);
        assertEquals("/sdcard/DCIM/Camera/c.jpg", images.get(2).folderCover);
        assertEquals(2, images.get(2).mediaFileList.size());

        List<MediaFolder> videos = load(callback -> new VideoLoadTask(context, callback));
        // Videos give the all-video folder plus Camera, the only bucket with a video.
        assertEquals(2, videos.size());
        assertEquals(context.getString(R.string.all_video), videos.get(0).folderName);
        assertEquals("video/mp4", videos.get(1).mediaFileList.get(0).mime);
        assertEquals(1500, videos.get(1).mediaFileList.get(0).duration);
    }

    static ContentValues row(String path, String mime, int bucket, String folder, long taken, long duration) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("mime_type", mime);
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", folder);
        v.put("datetaken", taken);
        // duration is stored only when positive, so image rows keep a null duration.
        if (duration > 0) {
            v.put("duration", duration);
        }
        return v;
    }

    /** Runs a load task on its own thread, as the picker would, and returns what its callback got. */
    static List<MediaFolder> load(java.util.function.Function<com.evvovia.Imagepicker.listener.MediaLoadCallback, Runnable> task)
            throws InterruptedException {
        List<MediaFolder> got = new ArrayList<>();
        // The callback adds every folder it is given to got.
        Thread thread = new Thread(task.apply(got::addAll));
        thread.start();
        // Waits at most 10 seconds; a task still running then leaves got empty or partial, and the
        // assertions fail.
        thread.join(10000);
        return got;
    }
}
