package com.evvovia;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.bytedeco.javacpp.Loader;
import org.json.JSONObject;

/** Videos other users of the app publish, and the one-colour clips they are made of (the bundled ffmpeg). */
final class Videos {

    static final String API = "https://videoapp.example/api/";

    private Videos() {
    }

    /** A one-second 240x160 clip of one colour with a tone, as a camera would leave it. */
    static File clip(String colour, File out) throws Exception {
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-y", "-v", "error",
                "-f", "lavfi", "-i", "color=c=" + colour + ":size=240x160:rate=10", "-f", "lavfi", "-i", "sine",
                "-t", "1", "-c:v", "mpeg4", "-c:a", "aac", "-movflags", "+faststart", out.getPath()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed");
        }
        return out;
    }

    /** The colour (0xRRGGBB) at x,y of the video's first picture. */
    static int pixel(File video, int x, int y) throws Exception {
        File frame = File.createTempFile("frame", ".png");
        new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-y", "-v", "error", "-i", video.getPath(),
                "-frames:v", "1", frame.getPath()).inheritIO().start().waitFor();
        return javax.imageio.ImageIO.read(frame).getRGB(x, y) & 0xFFFFFF;
    }

    /** The loudest sample of the video's sound, in dB below full scale (ffmpeg's volumedetect). */
    static double loudness(File video) throws Exception {
        Process p = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-i", video.getPath(),
                "-af", "volumedetect", "-vn", "-f", "null", "-").redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        java.util.regex.Matcher max = java.util.regex.Pattern.compile("max_volume: (\\S+) dB").matcher(log);
        if (p.waitFor() != 0 || !max.find()) {
            throw new IllegalStateException(log);
        }
        return Double.parseDouble(max.group(1));
    }

    /** Whether each channel of the colour is within 0x30 of the expected one. */
    static boolean near(int rgb, int expected) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > 0x30) {
                return false;
            }
        }
        return true;
    }

    /** The newest video the app saved to the pictures folder. */
    static File saved() {
        File[] all = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
                .listFiles((d, n) -> n.endsWith(".mp4"));
        java.util.Arrays.sort(all, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return all[0];
    }

    private static File clip;

    /** Posts a file with form fields as the app's multipart uploads do; returns the server's answer. */
    static JSONObject upload(String url, File file, String... fields) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file));
        try (okhttp3.Response response = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
                .newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Publishes a blue clip as the user does through the publish screen, its sound the user's own ("0") or another's. */
    static void upload(String userId, String title, String location, String soundUserId) throws Exception {
        if (clip == null) {
            clip = clip("blue", File.createTempFile("clip", ".mp4"));
        }
        org.junit.Assert.assertEquals("1", upload(API + "video/saveVideoData", clip, "userid", userId, "title", title,
                "location", location, "videouserid", soundUserId).getString("status"));
    }

    /** Publishes a blue clip with the user's own sound; returns the new video's row. */
    static JSONObject publish(String userId, String title) throws Exception {
        upload(userId, title, "", "0");
        return newest(userId);
    }

    /** The user's newest video, as the server lists the user's works. */
    static JSONObject newest(String userId) throws Exception {
        return App.post(API + "user/getVideoData", "userid", userId, "page", "1").getJSONArray("data").getJSONObject(0);
    }
}
