// Stand-in for SuperLike's BitmapProvider: hands the like layer one of the given drawables at a time.
package com.sum.slike;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class BitmapProvider {

    public static class Provider {
        private final Context context;
        private final int[] drawables;
        private final Random random = new Random();

        Provider(Context context, int[] drawables) {
            this.context = context;
            this.drawables = drawables;
        }

        /** One of the drawables, picked at random, or null when there are none. */
        Drawable next() {
            return drawables.length == 0 ? null
                    : ContextCompat.getDrawable(context, drawables[random.nextInt(drawables.length)]);
        }
    }

    public static class Builder {
        private final Context context;
        private int[] drawables = new int[0];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDrawableArray(int[] drawables) {
            this.drawables = drawables;
            return this;
        }

        public Provider build() {
            return new Provider(context, drawables);
        }
    }
}
