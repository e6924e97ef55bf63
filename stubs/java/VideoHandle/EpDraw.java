// Stand-in for EpMedia's EpDraw: a picture that EpEditor.exec lays over the video, scaled to width x height at x,y.
package VideoHandle;

public class EpDraw {
    final String picPath;
    final int x;
    final int y;
    final float width;
    final float height;

    /** isAnimation is not needed: an animated picture plays over the video as it comes. */
    public EpDraw(String picPath, int x, int y, float width, float height, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
