package com.melsadex.join.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout size from its present size to the given width and height, used to
 * shrink a list row away before it is removed. A target of MATCH_PARENT or WRAP_CONTENT (or any
 * negative value) is set as is, without animating that side. restoreSize puts back the layout
 * size the view had, for views that are reused.
 */
public class SizeAnimation extends Animation {

    private final View view;
    private final int originalWidth;
    private final int originalHeight;
    private final int fromWidth;
    private final int fromHeight;
    private final int toWidth;
    private final int toHeight;

    public SizeAnimation(View view, int toWidth, int toHeight) {
        this.view = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        this.originalWidth = params.width;
        this.originalHeight = params.height;
        this.fromWidth = view.getWidth();
        this.fromHeight = view.getHeight();
        this.toWidth = toWidth;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = toWidth < 0 ? toWidth : (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        params.height = toHeight < 0 ? toHeight : (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    public void restoreSize() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = originalWidth;
        params.height = originalHeight;
        view.requestLayout();
    }
}
