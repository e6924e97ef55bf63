/*
 * Uploads an image file as a multipart form through one shared OkHttpClient. The three public
 * entry points differ only in name, and each posts the same body through upload.
 */
package com.evvovia;

import android.content.Context;

import java.io.File;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/*
 * @Description 图片上传（multipart：userid + file）
 */
public class OkHttp3Updata {

    /**
     * One client serves every upload, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    // 聊天图片、相册图片
    public static void savaMsgImage(Context context, String path, String url, Callback callback) {
        upload(path, url, callback);
    }

    // 头像
    public static void saveImage(Context context, String path, String url, Callback callback) {
        upload(path, url, callback);
    }

    // 封面
    public static void savefengmian(Context context, String path, String url, Callback callback) {
        upload(path, url, callback);
    }

    /**
     * Posts the file with the signed-in user's id. The callback runs on an OkHttp thread.
     */
    private static void upload(String path, String url, Callback callback) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userid", Url.UserId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // enqueue returns at once, and the result or failure reaches only the callback.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
