// Stand-in for EpMedia's EpVideo: the video EpEditor.exec reads, with the pictures and texts to put on it.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    final String videoPath;
    final List<EpDraw> draws = new ArrayList<>();
    final List<Text> texts = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }

    /** size in pixels; color as Android's Color.parseColor reads it ("white", "#RRGGBB"); ttfPath the font file. */
    public EpVideo addText(int x, int y, float size, String color, String ttfPath, String text) {
        texts.add(new Text(x, y, size, color, ttfPath, text));
        return this;
    }

    static class Text {
        final int x;
        final int y;
        final float size;
        final String color;
        final String ttfPath;
        final String text;

        Text(int x, int y, float size, String color, String ttfPath, String text) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.color = color;
            this.ttfPath = ttfPath;
            this.text = text;
        }
    }
}
