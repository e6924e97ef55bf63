// Stand-in for EpMedia's EpEditor: the edits run by the ffmpeg program that org.bytedeco:ffmpeg bundles, on a
// worker thread that also calls the listener. That ffmpeg has no drawtext filter, so a text is drawn into a
// picture here (java.awt, with the given font) and laid over the video like an EpDraw. Inputs given as http(s)
// URLs are fetched through this JVM first (its name lookup and trust store), then handed to ffmpeg as files.
package VideoHandle;

import android.util.Log;

import org.bytedeco.javacpp.Loader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class EpEditor {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static class OutputOption {
        final String outPath;
        public int frameRate;
        /** In Mbit/s. */
        public int bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Mixes the audio file into the video's sound, each at its volume (1 = as it is); the video stream is copied. */
    public static void music(String videoin, String audioin, String output, float videoVolume, float audioVolume,
                             final OnEditorListener listener) {
        new File(output).getAbsoluteFile().getParentFile().mkdirs();
        final List<File> inputs = new ArrayList<>();
        final List<String> args = Arrays.asList("-i", videoin, "-i", audioin, "-filter_complex",
                "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume
                        + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]",
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", output);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    args.set(1, local(videoin, inputs));
                    args.set(3, local(audioin, inputs));
                    ffmpeg(args, listener);
                } catch (Exception e) {
                    Log.e("EpEditor", "input failed", e);
                    listener.onFailure();
                }
                for (File input : inputs) {
                    input.delete();
                }
            }
        }, "EpEditor").start();
    }

    /** Lays the video's pictures and texts over it and writes it with the option's frame rate and bit rate. */
    public static void exec(final EpVideo video, final OutputOption option, final OnEditorListener listener) {
        new File(option.outPath).getAbsoluteFile().getParentFile().mkdirs();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> pictures = new ArrayList<>();
                List<String> args = null;
                try {
                    args = execArgs(video, option, pictures);
                } catch (Exception e) {
                    Log.e("EpEditor", "input failed", e);
                }
                if (args != null) {
                    ffmpeg(args, listener);
                } else {
                    listener.onFailure();
                }
                for (File picture : pictures) {
                    picture.delete();
                }
            }
        }, "EpEditor").start();
    }

    private static List<String> execArgs(EpVideo video, OutputOption option, List<File> pictures) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-i", local(video.videoPath, pictures)));
        StringBuilder graph = new StringBuilder();
        String last = "0:v";
        int input = 1;
        for (EpDraw draw : video.draws) {
            args.addAll(Arrays.asList("-i", local(draw.picPath, pictures)));
            graph.append(String.format(Locale.US, "[%d:v]scale=%d:%d[s%d];[%s][s%d]overlay=%d:%d[v%d];", input,
                    Math.round(draw.width), Math.round(draw.height), input, last, input, draw.x, draw.y, input));
            last = "v" + input++;
        }
        for (EpVideo.Text text : video.texts) {
            File picture = textPicture(text);
            pictures.add(picture);
            args.addAll(Arrays.asList("-i", picture.getPath()));
            graph.append(String.format(Locale.US, "[%s][%d:v]overlay=%d:%d[v%d];", last, input, text.x, text.y, input));
            last = "v" + input++;
        }
        if (graph.length() > 0) {
            graph.setLength(graph.length() - 1);
            args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[" + last + "]"));
        } else {
            args.addAll(Arrays.asList("-map", "0:v"));
        }
        args.addAll(Arrays.asList("-map", "0:a?"));
        if (option.frameRate > 0) {
            args.addAll(Arrays.asList("-r", String.valueOf(option.frameRate)));
        }
        if (option.bitRate > 0) {
            args.addAll(Arrays.asList("-b:v", option.bitRate + "M"));
        }
        args.add(option.outPath);
        return args;
    }

    /** A local copy of an http(s) input (added to temps), else the path as it is. */
    private static String local(String path, List<File> temps) throws Exception {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return path;
        }
        File copy = File.createTempFile("epinput", path.substring(path.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", ""));
        temps.add(copy);
        try (java.io.InputStream in = new java.net.URL(path).openStream()) {
            java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return copy.getPath();
    }

    /** The text in its font, size and colour on a clear picture just large enough for it. */
    private static File textPicture(EpVideo.Text text) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(text.ttfPath)).deriveFont(text.size);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        BufferedImage image = new BufferedImage(Math.max(1, metrics.stringWidth(text.text)), metrics.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(new java.awt.Color(android.graphics.Color.parseColor(text.color), true));
        g.drawString(text.text, 0, metrics.getAscent());
        g.dispose();
        File picture = File.createTempFile("eptext", ".png");
        ImageIO.write(image, "png", picture);
        return picture;
    }

    /** Runs ffmpeg; progress is its "time=" against the first input's duration; the exit code decides the end. */
    private static void ffmpeg(List<String> args, OnEditorListener listener) {
        boolean ok = false;
        try {
            List<String> command = new ArrayList<>(Arrays.asList(
                    Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-y"));
            command.addAll(args);
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            String lastLine = "";
            float duration = -1;
            for (int c; (c = in.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = DURATION.matcher(line);
                if (duration < 0 && line.indexOf("Duration:") >= 0) {
                    duration = m.find() ? seconds(m) : 0;
                } else if (duration > 0 && (m = TIME.matcher(line)).find()) {
                    listener.onProgress(Math.min(1f, seconds(m) / duration));
                }
                if (line.length() > 0) {
                    lastLine = line.toString();
                }
                line.setLength(0);
            }
            ok = process.waitFor() == 0;
            if (!ok) {
                Log.e("EpEditor", "ffmpeg failed: " + lastLine);
            }
        } catch (Exception e) {
            Log.e("EpEditor", "ffmpeg failed", e);
        }
        if (ok) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    private static float seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Float.parseFloat(m.group(3));
    }
}
