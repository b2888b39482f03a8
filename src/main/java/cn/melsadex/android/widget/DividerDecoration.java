package cn.melsadex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines around RecyclerView rows. Each row gets a Divider: up to four side lines (left, top,
 * right, bottom), each with a colour, a width in dp and a start and end padding in dp. The row is
 * offset by the widths and the lines are drawn in the gaps.
 * Override getDivider to choose per position; the colour constructors give every row the same:
 * a 1 px bottom line, an even grid gap, or a bottom line of a given height from a left margin over
 * a given width (-1: to the right edge), all in pixels.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int left;
    private final int height;
    private final int width;
    private final int horizontalSpace;
    private final int verticalSpace;

    public DividerDecoration(Context context) {
        this(0, 0, 0, -1, 0, 0);
    }

    public DividerDecoration(int color) {
        this(color, 0, 1, -1, 0, 0);
    }

    public DividerDecoration(int color, int horizontalSpace, int verticalSpace) {
        this(color, 0, 0, -1, horizontalSpace, verticalSpace);
    }

    public DividerDecoration(int color, int left, int height, int width) {
        this(color, left, height, width, 0, 0);
    }

    private DividerDecoration(int color, int left, int height, int width, int horizontalSpace, int verticalSpace) {
        this.color = color;
        this.left = left;
        this.height = height;
        this.width = width;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        paint.setStyle(Paint.Style.FILL);
    }

    /** The lines of the row at position; by default those the constructor describes. */
    public Divider getDivider(RecyclerView parent, int position) {
        float density = parent.getResources().getDisplayMetrics().density;
        DividerBuilder builder = new DividerBuilder();
        if (horizontalSpace > 0 || verticalSpace > 0) {
            builder.setLeftSideLine(true, color, horizontalSpace / 2f / density, 0, 0)
                    .setRightSideLine(true, color, horizontalSpace / 2f / density, 0, 0)
                    .setBottomSideLine(true, color, verticalSpace / density, 0, 0);
        } else if (height > 0) {
            int end = width < 0 ? 0 : Math.max(0, parent.getWidth() - left - width);
            builder.setBottomSideLine(true, color, height / density, left / density, end / density);
        }
        return builder.create();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Divider d = getDivider(parent, position);
        float density = parent.getResources().getDisplayMetrics().density;
        outRect.set(d.left.px(density), d.top.px(density), d.right.px(density), d.bottom.px(density));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Divider d = getDivider(parent, position);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int l = child.getLeft() - lp.leftMargin;
            int t = child.getTop() - lp.topMargin;
            int r = child.getRight() + lp.rightMargin;
            int b = child.getBottom() + lp.bottomMargin;
            draw(c, d.left, density, l - d.left.px(density), t, l, b, true);
            draw(c, d.right, density, r, t, r + d.right.px(density), b, true);
            draw(c, d.top, density, l, t - d.top.px(density), r, t, false);
            draw(c, d.bottom, density, l, b, r, b + d.bottom.px(density), false);
        }
    }

    private void draw(Canvas c, SideLine line, float density, int l, int t, int r, int b, boolean vertical) {
        if (!line.visible || line.px(density) <= 0) {
            return;
        }
        int start = (int) (line.startPadding * density + 0.5f);
        int end = (int) (line.endPadding * density + 0.5f);
        paint.setColor(line.color);
        if (vertical) {
            c.drawRect(l, t + start, r, b - end, paint);
        } else {
            c.drawRect(l + start, t, r - end, b, paint);
        }
    }

    /** One side's line: shown or not, colour, width, start and end padding (dp). */
    public static class SideLine {
        final boolean visible;
        final int color;
        final float width;
        final float startPadding;
        final float endPadding;

        public SideLine(boolean visible, int color, float width, float startPadding, float endPadding) {
            this.visible = visible;
            this.color = color;
            this.width = width;
            this.startPadding = startPadding;
            this.endPadding = endPadding;
        }

        int px(float density) {
            return visible && width > 0 ? Math.max(1, (int) (width * density + 0.5f)) : 0;
        }
    }

    /** The four side lines of a row. */
    public static class Divider {
        final SideLine left;
        final SideLine top;
        final SideLine right;
        final SideLine bottom;

        Divider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class DividerBuilder {
        private static final SideLine NONE = new SideLine(false, 0, 0, 0, 0);
        private SideLine left = NONE;
        private SideLine top = NONE;
        private SideLine right = NONE;
        private SideLine bottom = NONE;

        public DividerBuilder setLeftSideLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            left = new SideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
            return this;
        }

        public DividerBuilder setRightSideLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            right = new SideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
            return this;
        }

        public DividerBuilder setTopLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            top = new SideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
            return this;
        }

        public DividerBuilder setBottomSideLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            bottom = new SideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
            return this;
        }

        /** The line under the row (the usual list divider). */
        public DividerBuilder setBottomLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            return setBottomSideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
        }

        public DividerBuilder setSideLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            return setBottomSideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
        }

        public DividerBuilder setLine(boolean visible, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            return setBottomSideLine(visible, color, widthDp, startPaddingDp, endPaddingDp);
        }

        public Divider create() {
            return new Divider(left, top, right, bottom);
        }

        public Divider build() {
            return create();
        }
    }
}
