/*
 * Animation that moves or resizes a view inside a FrameLayout by stepping its layout params from
 * their current values to targets. The constructor picks one mode: left and top margins for a
 * position, or width and height for a size, and records the current values as the start. Each
 * frame interpolates both axes of that mode with intLerp and reassigns the params so the view is
 * laid out again.
 */
package com.welrevan.daqriweb;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class WebviewAnimator extends Animation {
    private View view;
    private FrameLayout.LayoutParams params;
    private int targetWidth, targetHeight, prevWidth, prevHeight;
    private int targetX, targetY, prevX, prevY;
    private boolean animatePosition;

    public WebviewAnimator(View view, int targetValueX, int targetValueY, boolean isPosition) {
        this.view = view;

        // The view's layout params must be FrameLayout.LayoutParams, or this cast throws
        // ClassCastException.
        params = (FrameLayout.LayoutParams) view.getLayoutParams();

        if (isPosition) {
            targetX = targetValueX;
            targetY = targetValueY;
            // Start values are taken when the animator is constructed, not when the animation
            // starts.
            prevX = params.leftMargin;
            prevY = params.topMargin;
            animatePosition = true;
        } else {
            targetWidth = targetValueX;
            targetHeight = targetValueY;
            // width and height may hold layout constants such as MATCH_PARENT (-1), and such a
            // value is used as the numeric start.
            prevWidth = params.width;
            prevHeight = params.height;
            animatePosition = false;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (animatePosition) {
            params.leftMargin = intLerp(prevX, targetX, interpolatedTime);
            params.topMargin = intLerp(prevY, targetY, interpolatedTime);
        } else {
            params.width = intLerp(prevWidth, targetWidth, interpolatedTime);
            params.height = intLerp(prevHeight, targetHeight, interpolatedTime);
        }

        // Reassigning the params on every frame makes the parent lay the view out again at the new
        // bounds.
        view.setLayoutParams(params);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    /**
     * Truncates toward zero: intLerp(100, 300, 0.25f) = (int)(200 * 0.25) + 100 = 150, and
     * intLerp(0, 10, 0.99f) gives 9.
     */
    private int intLerp(int initial, int end, float percent) {
        return (int) ((end - initial) * percent) + initial;
    }
}
