/*
 * Spins a view one full turn about its vertical axis, using a Camera to turn each frame's progress
 * into a 3D rotation matrix centred on the view.
 */
package com.evvovia;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
 * @Description 卡片绕 Y 轴翻转一周
 */
public class RotateYAnimation extends Animation {

    private final Camera camera = new Camera();
    private int centerX, centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // Save and restore keep each frame's rotation from adding onto the previous one.
        camera.save();
        // A progress of 0.5 gives 180 degrees, showing the back of the view, and 1 returns to the
        // start.
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Rotate about the view's centre rather than its left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
