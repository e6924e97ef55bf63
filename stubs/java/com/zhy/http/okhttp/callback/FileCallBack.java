// Stand-in for okhttputils (com.zhy.http.okhttp): a callback that writes the body to destDir/fileName,
// reporting progress (0 to 1) on the main thread, and then gets the file.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long length = response.body().contentLength();
        long sum = 0;
        int shown = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sum += n;
                // One report per whole percent; a body of unknown length reports only at its end.
                if (length > 0 && (int) (100 * sum / length) > shown) {
                    shown = (int) (100 * sum / length);
                    postProgress(sum / (float) length, length, id);
                }
            }
        }
        if (shown < 100) {
            postProgress(1f, sum, id);
        }
        return file;
    }

    private void postProgress(final float progress, final long total, final int id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total, id);
            }
        });
    }
}
