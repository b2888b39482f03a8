/*
 * Draws a horizontally scrollable area chart from two index-paired lists, integer values and text
 * labels. The last entry is plotted at the right edge and earlier entries step leftward. Each
 * onDraw recomputes all geometry from the view size, padding and text widths. It rebuilds the
 * filled path and gradient, then paints points, value texts and labels on top. scrollX is the x of
 * the rightmost point. setItems and setValues set firstDraw so the next draw resets the scroll
 * range and puts scrollX back at its minimum. Horizontal drags in onTouchEvent move scrollX within
 * that range and call invalidate.
 */
package com.melsadex.join.homed.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.lib.R;

import java.util.ArrayList;

public class LineChartView extends View {
    /**
     * Read from the layout attribute with a default of 5. onDraw forces any value outside 3 to 7
     * back to 5.
     */
    private int visibleCount;
    private Context context;
    /**
     * 某个顶点的颜色
     */
    private int pointColor;
    float touchX;
    private int gradientColor;
    private int variableColor;
    private Paint areaPaint;
    private TextPaint valueTextPaint;
    private float valueTextHeight;
    private float labelTextHeight;
    private TextPaint labelTextPaint;
    private int midGradientColor;
    private int endGradientColor;
    private int valueColor;
    private boolean firstDraw = true;
    private int scrollX;
    private int maxScrollX;
    private int minScrollX;
    private boolean needMidColor;
    private ArrayList<Integer> values = new ArrayList<Integer>();
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayList<Point> points = new ArrayList<Point>();
    private Paint pointPaint;
    private float itemSpacing;
    private float alpha;
    /**
     * Share of the plot height kept under the lowest value. Values in [0.1, 1] are used as given
     * and anything else becomes 1.
     */
    private float baseHeightRatio;//以控件的高度为基准的线的位置
    private int pointSize;
    private boolean needLine;
    private float touchSlop;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The TypedArray is recycled at the end of the constructor, after every attribute has been
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChar);
        visibleCount = a.getLayoutDimension(R.styleable.LineChar_item, 5);
        pointColor = a.getColor(R.styleable.LineChar_pointColor, Color.RED);
        midGradientColor = a.getColor(R.styleable.LineChar_midgradientColor, Color.WHITE);
        endGradientColor = a.getColor(R.styleable.LineChar_endgradientColor, Color.WHITE);
        gradientColor = a.getColor(R.styleable.LineChar_gradientColor, Color.RED);
        valueColor = a.getColor(R.styleable.LineChar_valueColor, Color.BLUE);
        variableColor = a.getColor(R.styleable.LineChar_variableColor, Color.BLUE);
        alpha = a.getFloat(R.styleable.LineChar_alpha, 1f);
        baseHeightRatio = a.getFloat(R.styleable.LineChar_baseHeightRatio, 0.5f);
        pointSize = (int) a.getDimension(R.styleable.LineChar_pointSize, AppConfig.dpToPx(4));
        needMidColor = a.getBoolean(R.styleable.LineChar_needMidColor, true);
        needLine = a.getBoolean(R.styleable.LineChar_needLine, false);
        // Out-of-range attributes fall back to 1, not to their defaults. For example, a
        // baseHeightRatio of 0.05 becomes 1 rather than 0.5.
        alpha = (alpha > 1f || alpha < 0.1) ? 1f : alpha;
        baseHeightRatio = (baseHeightRatio > 1f || baseHeightRatio < 0.1) ? 1f : baseHeightRatio;

        // initPaints must run after the colors and sizes above are read, because it copies them
        // into the paints.
        initPaints();
        // Drags shorter than this platform distance are ignored in onTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        a.recycle();
    }

    /**
     * 测量文本宽度
     */
    private float measureTextWidth(String content, TextPaint textPaint) {
        return textPaint.measureText(content, 0, content.length());
    }

    /**
     * Maps a 0..1 alpha onto the paint's 0..255 range, clamped to [5, 255]. For example, 1.0 gives
     * 256 - 1 = 255, 0.5 gives 127, and 0.01 gives 2 - 1 = 1, which is raised to 5.
     */
    private static int toPaintAlpha(float alpha) {
        int paintAlpha = (int) (alpha * 256) - 1;
        if (paintAlpha > 255) {
            paintAlpha = 255;
        } else if (paintAlpha < 5) {
            paintAlpha = 5;
        }
        return paintAlpha;
    }

    /**
     * 拿到Paint
     */
    private void initPaints() {
        areaPaint = new Paint();
        areaPaint.setColor(gradientColor);
        areaPaint.setAntiAlias(true);
        areaPaint.setAlpha(toPaintAlpha(alpha));

        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        // pointSize is also the radius passed to drawCircle in onDraw.
        pointPaint.setTextSize(pointSize);

        valueTextPaint = new TextPaint();
        valueTextPaint.setDither(true);
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setColor(valueColor);
        valueTextPaint.setTextSize(AppConfig.dpToPx(12));

        labelTextPaint = new TextPaint();
        labelTextPaint.setDither(true);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setColor(variableColor);
        labelTextPaint.setTextSize(AppConfig.dpToPx(14));

        // Both heights come from one sample string and are measured again in onLayout when the
        // bounds change.
        valueTextHeight = measureTextHeight("你好", valueTextPaint);
        labelTextHeight = measureTextHeight("你好", labelTextPaint);
    }

    /**
     * 测量文本高度
     */
    private float measureTextHeight(String content, TextPaint textPaint) {
        // The height is that of the first line laid out with width 0, a line multiplier of 1 and
        // an extra dpToPx(3) spacing.
        StaticLayout staticLayout = new StaticLayout(content, textPaint, 0,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, AppConfig.dpToPx(3), false);
        return staticLayout.getLineBottom(0) - staticLayout.getLineTop(0);
    }

    /**
     * Returns extra left (x) and right (y) insets so end texts have room. For example, a first
     * label of 60 px against a first value text of 24 px gives x = 60 / 1.2 = 50. The lists must
     * be non-empty because get(0) is called without a check.
     */
    private Point getUnUsedSpace() {
        Point p = new Point();
        float textWidth0_1, textWidth0_2, textWidth1_1, textWidth1_2;
        //定义的策略是如果最左边的数字的宽度比较大则取数字的宽度，同理右边的策略也是如此
        textWidth0_1 = measureTextWidth("" + values.get(0), valueTextPaint);
        textWidth0_2 = measureTextWidth(labels.get(0), valueTextPaint);
        textWidth1_1 = measureTextWidth("" + values.get(values.size() - 1), labelTextPaint);
        textWidth1_2 = measureTextWidth(labels.get(labels.size() - 1), labelTextPaint);
        p.x = (int) ((textWidth0_1 > textWidth0_2 ? textWidth0_1 : textWidth0_2) / 1.2f);
        p.y = (int) ((textWidth1_1 > textWidth1_2 ? textWidth1_1 : textWidth1_2) / 4f);
        return p;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while either list is empty or their sizes differ.
        if (values == null || labels == null) return;
        if (values.size() == 0) return;
        if (labels.size() == 0) return;
        if (values.size() != labels.size()) return;
        Point unUsedSpace = getUnUsedSpace();
        int usedWidth = getWidth() - getPaddingLeft() - getPaddingRight() - unUsedSpace.x - unUsedSpace.y;
        // usedHeight is the plot height after removing padding, the value-text band on top, the
        // label band below, and one more pixel.
        int usedHeight = (int) (getHeight() - getPaddingTop() - getPaddingBottom() - valueTextHeight - labelTextHeight - 1);
        int paddingLeft = getPaddingLeft() + unUsedSpace.x;
        int paddingRight = getPaddingRight() + unUsedSpace.y;
        int paddingTop = getPaddingTop() + (int) (valueTextHeight + 0);
        int paddingBottom = getPaddingBottom() + (int) (labelTextHeight + 0);
        //基础高度
        int baseHeight = (int) (usedHeight * baseHeightRatio);
        //可变的高度
        int variablesHeight = usedHeight - baseHeight;
        // itemSpacing is computed with int division before widening to float. For example,
        // usedWidth 403 with 5 visible items gives 100, not 100.75.
        if (visibleCount < 3 || visibleCount > 7) {
            itemSpacing = usedWidth / 4;
            visibleCount = 5;
        } else {
            itemSpacing = usedWidth / (visibleCount - 1);
        }
        //显示的item个数的基础上初始化最大滚动x和最小滚动的点
        if (firstDraw) {
            maxScrollX = (int) (itemSpacing * ((float) values.size() - 1)) + paddingRight;
            minScrollX = getWidth() - getPaddingRight() - unUsedSpace.y;
            scrollX = minScrollX;
            firstDraw = false;
        }
        // One pass finds the extremes. The else-if is enough because both start at the first
        // value, so no value can raise the max and lower the min at once.
        int maxValues, minValues;
        maxValues = values.get(0);
        minValues = values.get(0);
        for (int i = 0; i < values.size(); i++) {
            if (maxValues < values.get(i)) {
                maxValues = values.get(i);
            } else if (minValues > values.get(i)) {
                minValues = values.get(i);
            }
        }
        int safeRange = maxValues - minValues;
        // 所有值相同时避免除以零
        if (safeRange == 0) safeRange = 1;
        points = new ArrayList<Point>();
        Path areaPath = new Path();
        // The area starts on the baseline under the rightmost point, so the filled shape reaches
        // down to the label band.
        areaPath.moveTo(scrollX, getHeight() - paddingBottom);
        for (int i = 0; i < values.size(); i++) {
            Point point;
            // The first visibleCount points use the untruncated usedWidth * i / (visibleCount -
            // 1). Later points use the int-truncated itemSpacing, so far points can drift slightly
            // from the near ones. Both branches use the same y mapping.
            if (i < visibleCount) {
                //如果是展示的点
                point = new Point(scrollX - (usedWidth * i) / (visibleCount - 1), paddingTop + usedHeight - (baseHeight + (variablesHeight * (values.get(values.size() - 1 - i) - minValues)) / safeRange));
            } else {
                point = new Point(scrollX - (int) ((itemSpacing) * i), paddingTop + usedHeight - (baseHeight + (variablesHeight * (values.get(values.size() - 1 - i) - minValues)) / safeRange));
            }
            points.add(point);
            areaPath.lineTo(point.x, point.y);
        }
        // The path drops from the leftmost point back to the baseline and closes, making a filled
        // polygon under the line.
        areaPath.lineTo(points.get(points.size() - 1).x, getHeight() - paddingBottom);
        areaPath.close();
        LinearGradient mLinearGradient;
        // The gradient runs vertically from the top to getBottom(). Positions are null, so the
        // colors are spaced evenly: four stops with the mid color, or two without it.
        if (needMidColor) {
            mLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, getBottom(), new int[]{gradientColor, midGradientColor, endGradientColor, Color.parseColor("#00000000")}, null, Shader.TileMode.REPEAT);
        } else {
            mLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, getBottom(), new int[]{gradientColor, endGradientColor}, null, Shader.TileMode.REPEAT);
        }
        areaPaint.setShader(mLinearGradient);
        canvas.drawPath(areaPath, areaPaint);
        // When needLine is set, straight gray segments join consecutive points above the fill.
        if (needLine) {
            Paint linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#5B5C61"));
            Path myPath = new Path();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, linePaint);
            }
        }
        int valuesSize = values.size();
        // Point i shows entry size - 1 - i, so i == 0 is the last entry at the right and i == size
        // - 1 is the first at the left.
        for (int i = 0; i < points.size(); i++) {
            canvas.drawCircle(points.get(i).x, points.get(i).y, pointSize, pointPaint);
            canvas.drawText("" + values.get(valuesSize - i - 1), points.get(i).x - measureTextWidth("" + values.get(valuesSize - i - 1), labelTextPaint) / 2, points.get(i).y - labelTextHeight / 2 + AppConfig.dpToPx(3), valueTextPaint);
            float labelWidth = measureTextWidth(labels.get(valuesSize - i - 1), labelTextPaint);
            // The rightmost label (i == 0) sits mostly left of its point and the leftmost label
            // mostly right of it, so the end labels lean inward. The labels between them are
            // centered.
            if (i == 0) {
                canvas.drawText(labels.get(valuesSize - i - 1), points.get(i).x - labelWidth / 1.2f, getHeight() - paddingBottom + labelTextHeight / 2 + AppConfig.dpToPx(3), labelTextPaint);
            } else if (i == points.size() - 1) {
                canvas.drawText(labels.get(valuesSize - i - 1), points.get(i).x - labelWidth / 4, getHeight() - paddingBottom + labelTextHeight / 2 + AppConfig.dpToPx(3), labelTextPaint);
            } else {
                canvas.drawText(labels.get(valuesSize - i - 1), points.get(i).x - labelWidth / 2, getHeight() - paddingBottom + labelTextHeight / 2 + AppConfig.dpToPx(3), labelTextPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The text heights are refreshed on size changes so the next onDraw uses current metrics.
        if (changed) {
            valueTextHeight = measureTextHeight("你好", valueTextPaint);
            labelTextHeight = measureTextHeight("你好", labelTextPaint);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A wrap_content-style AT_MOST width is replaced with a fixed 120 dp. The measured height
        // is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension((int) AppConfig.dpToPx(120), getMeasuredHeight());
        }
    }

    /**
     * 触屏事件，可以滚动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When every value fits on screen, no scrolling is needed and the touch is not consumed.
        if (values.size() <= visibleCount)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move scrolls only once it exceeds touchSlop from the last recorded x. touchX
                // is then updated, so each step adds just the new delta. For example, scrollX 300
                // with a +50 drag becomes 350, clamped to [minScrollX, maxScrollX].
                if (Math.abs(event.getX() - touchX) > touchSlop) {
                    float xChange = event.getX() - touchX;
                    if (scrollX + xChange > maxScrollX)
                        scrollX = maxScrollX;
                    else if (scrollX + xChange < minScrollX)
                        scrollX = minScrollX;
                    else
                        scrollX += xChange;
                    invalidate();
                    touchX = event.getX();
                    return true;
                } else {
                    return true;
                }
        }
        return true;
    }

    @Override
    public void setAlpha(float alpha) {
        if (alpha > 1f || alpha < 0.05f)
            return;
        this.alpha = alpha;
        // View's constructor calls this for android:alpha before the paints exist
        if (areaPaint != null)
            areaPaint.setAlpha(toPaintAlpha(alpha));
        invalidate();
    }

    /**
     * The lists are stored by reference. Resetting firstDraw recomputes the scroll range and moves
     * scrollX back to the right edge on the next draw.
     */
    public void setItems(ArrayList<Integer> values, ArrayList<String> labels) {
        if (values == null && labels == null && values.size() != 0 && labels.size() != 0) {
            throw new IllegalStateException("values and items is not allowed null");
        }
        if (values.size() != labels.size()) {
            throw new IllegalStateException("values and items's size must be the same");
        }
        this.values = values;
        this.labels = labels;
        firstDraw = true;
        invalidate();
    }

    public void setStartColor(int startColor) {
        // The gradient is rebuilt from gradientColor on every draw, so the invalidate is enough to
        // apply it.
        gradientColor = startColor;
        invalidate();
    }

    /**
     * The call is ignored for the list already held, for a null or empty list, or while no labels
     * are set. A size mismatch with the labels throws.
     */
    public void setValues(ArrayList<Integer> values) {
        if (this.values == values || values == null || values.size() == 0 || labels == null || labels.size() == 0)
            return;
        if (labels.size() != values.size())
            throw new IllegalStateException("values and items's size must be the same");
        this.values = values;
        firstDraw = true;
        invalidate();
    }

    /**
     * Unlike setValues, this leaves firstDraw alone, so the current scroll position is kept.
     */
    public void setVariables(ArrayList<String> labels) {
        if (this.labels == labels || labels == null || labels.size() == 0 || labels == null || labels.size() == 0)
            return;
        if (values.size() != labels.size())
            throw new IllegalStateException("values and items's size must be the same");
        this.labels = labels;
        invalidate();
    }
}
