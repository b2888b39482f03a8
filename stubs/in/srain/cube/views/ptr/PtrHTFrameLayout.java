/*
 * Stand-in for the vendor PtrHTFrameLayout (an ultra-ptr pull-to-refresh layout): the served classic layout with
 * its header, where a horizontal move inside the content scrolls the content instead of pulling.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PtrHTFrameLayout extends PtrClassicFrameLayout {
    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Horizontal moves go to the content, so horizontal lists inside it can scroll. */
    public void setSupportHorizontalScroll(boolean support) {
        disableWhenHorizontalMove(support);
    }

    /** The content holds this horizontally scrolling view: horizontal moves go to it, not to the pull. */
    public void setHorizontalScrollView(View view) {
        disableWhenHorizontalMove(view != null);
    }
}
