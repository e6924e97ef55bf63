// Stand-in for SuperLike's SuperLikeLayout: a transparent layer that, on launch, draws one of the
// provider's drawables at the touched screen point, rising and fading out.
package com.sum.slike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class SuperLikeLayout extends View {

    private static final long DURATION = 800;
    private BitmapProvider.Provider provider;
    private Drawable drawable;
    private int x, y;
    private long start;

    public SuperLikeLayout(Context context) {
        super(context);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvider(BitmapProvider.Provider provider) {
        this.provider = provider;
    }

    /** Starts the effect at a point given in screen coordinates. */
    public void launch(int rawX, int rawY) {
        if (provider == null) return;
        drawable = provider.next();
        int[] at = new int[2];
        getLocationOnScreen(at);
        x = rawX - at[0];
        y = rawY - at[1];
        start = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) return;
        float t = (SystemClock.uptimeMillis() - start) / (float) DURATION;
        if (t >= 1) {
            drawable = null;
            return;
        }
        int half = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() / 2 : 60;
        int rise = (int) (t * half * 2);
        drawable.setBounds(x - half, y - half - rise, x + half, y + half - rise);
        drawable.setAlpha((int) (255 * (1 - t)));
        drawable.draw(canvas);
        postInvalidateOnAnimation();
    }
}
