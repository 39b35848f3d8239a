/*
 * Changes a view's layout height on every animation frame and requests a new layout each time,
 * reporting that it changes bounds.
 */
package com.bribenor.videocrop.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    final int deltaHeight; // distance between start and end height
    int startHeight;
    View view;


    /**
     * targetHeight is stored as deltaHeight, the amount added to startHeight by the end: start 200
     * with 100 ends at 300.
     */
    public HeightAnimation(View v, int targetHeight, int startHeight) {
        view = v;
        this.deltaHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {

        // Calculating the new height, and setting it
        int newHeight = (int) (startHeight + (deltaHeight * interpolatedTime));

        // With start 200 and delta 100, interpolatedTime 0.5 gives 250; the fraction is truncated
        // to int.
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returning true tells the framework that the view's bounds change during the animation.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
