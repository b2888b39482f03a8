/*
 * Animates a view open or closed by sliding its bottom margin between minus its measured height
 * and zero on each frame. When the animation ends, the view is made visible or gone.
 */
package com.melsadex.join.homed.mobile.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation  extends Animation {
    private int targetHeight;
    private View target;
    private ViewGroup.MarginLayoutParams layoutParams;
    private int mode = 0; // 0: expand, 1: collapse

    public ExpandCollapseAnimation(View target) {
        this.target = target;
        // The height is read only once, here, so the view must already be measured; an unmeasured
        // view gives 0 and the margin never moves.
        this.targetHeight = this.target.getMeasuredHeight();
        // Throws ClassCastException unless the view's layout params carry margins.
        this.layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
    }

    public ExpandCollapseAnimation(View target, int mode) {
        this(target);
        this.mode = mode;
        if (this.mode == 0) { // expand
            // Puts the view in its start state before the first frame: pushed down by its full
            // height for expand, fully shown for collapse. Any mode other than 0 counts as
            // collapse.
            this.layoutParams.bottomMargin = -targetHeight;
        } else {
            this.layoutParams.bottomMargin = 0;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            if (mode == 0) { // expand
                // With height 200 at time 0.25, expand gives -200 + 50 = -150 and collapse gives
                // -50.
                layoutParams.bottomMargin = -targetHeight + (int) (targetHeight * interpolatedTime);
            } else { // collapse
                layoutParams.bottomMargin = -(int) (targetHeight * interpolatedTime);
            }
            Log.d("ExpandCollapseAnimation", "anim height " + layoutParams.bottomMargin);
        } else {
            if (mode == 0) {
                layoutParams.bottomMargin = 0;
                target.requestLayout();
                target.setVisibility(View.VISIBLE);
                return;
            } else {
                layoutParams.bottomMargin = -targetHeight;
                target.setVisibility(View.GONE);
            }
        }
        target.requestLayout();
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        super.setAnimationListener(listener);
    }

}
