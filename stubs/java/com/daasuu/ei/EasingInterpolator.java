// Stand-in for EasingInterpolator: an Interpolator following an Ease curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    // QUART_OUT, the one Ease here, is the only curve to follow.
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        return 1 - (float) Math.pow(1 - t, 4);
    }
}
