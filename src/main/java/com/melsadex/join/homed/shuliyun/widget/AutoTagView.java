/*
 * Lays out search-history keywords as tag views that run left to right and wrap to new lines, up
 * to maxLines lines; tapping a tag passes its keyword to the listener. setTags only stores the
 * keywords and the listener. layoutTags builds the views, and it runs by itself once, on the first
 * global layout, after onSizeChanged has recorded the width it measures against. Each tag view's
 * id is its 1-based position in the list. The RelativeLayout rules (RIGHT_OF or BELOW the previous
 * id) and the click handler both depend on that id.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.search.SearchActivity;

import java.util.ArrayList;

public class AutoTagView extends RelativeLayout {

    String tagName = this.getClass().getSimpleName();
    /**
     * Kept in display order; a tag's list position plus one is its view id.
     */
    ArrayList<SearchActivity.HistoryKeyword> tags;
    private int maxLines;
    private int lineSpacing = 15;
    private int viewWidth, viewHeight;
    private int textSize;
    private int textColor;
    boolean laidOut = false;
    private final int defaultColor = Color.parseColor("#111111");
    private final int defaultTextSize = 16;
    private final int defaultMaxLines = 3;
    private ViewTreeObserver layoutObserver;
    SearchActivity.OnKeywordSelectedListener listener;

    /**
     * Turns the clicked view's id back into a list position, which holds because layoutTags
     * numbers the views 1, 2, 3 in list order. listener must have been set by setTags.
     */
    private OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = v.getId() - 1;
            listener.onKeywordSelected(tags.get(index).getKeyword());
        }
    };
    private int tagWrapSize = LayoutParams.WRAP_CONTENT;


    public AutoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tags = new ArrayList<SearchActivity.HistoryKeyword>();
        init(context, attrs, 0);
    }

    public AutoTagView(Context context) {
        super(context);
        tags = new ArrayList<SearchActivity.HistoryKeyword>();
        init(context, null, 0);
    }

    public AutoTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tags = new ArrayList<SearchActivity.HistoryKeyword>();
        init(context, attrs, defStyle);
    }

    /**
     * Does nothing before the first global layout, when viewWidth is still 0. It adds views
     * without removing any, so old views must be cleared first; setTags with reset does that.
     */
    public void layoutTags() {
        if (!laidOut)
            return;
        int currentLine = 1;
        // id of the first tag on the current line, used to align the rest of the line to it
        int lineStartId = 1;
        // Ids start at 1, so the first tag's RIGHT_OF anchor is 0, which RelativeLayout treats as
        // no rule.
        int tagLayoutId = 1;
        int lineWidth = getPaddingLeft() + getPaddingRight();
        System.err.println("-------------padding left:" + getPaddingLeft() + "   " + getPaddingRight());
        for (int i = 1; i <= tags.size(); i++) {
            LinearLayout tagLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_view, null);
            tagLayout.setId(tagLayoutId);
            TextView textView = (TextView) tagLayout.findViewById(R.id.textView);
            textView.setText(tags.get(i - 1).getKeyword());
            textView.setPadding(30, 18, 30, 22);
            textView.setTextSize(defaultTextSize);
            textView.setTextColor(defaultColor);
            // The 60 is the left and right padding of 30 set above, so textWidth is the tag's full
            // width in pixels; the text size is set first so the paint measures at that size.
            float textWidth = textView.getPaint().measureText((String) textView.getText()) + 60;
            LayoutParams textParams = new RelativeLayout.LayoutParams(tagWrapSize, tagWrapSize);
            textParams.setMargins(0, 0, 0, 0);
            if (viewWidth > lineWidth + textWidth + lineSpacing) {
                textParams.addRule(ALIGN_TOP, lineStartId);
                textParams.addRule(RIGHT_OF, tagLayoutId - 1);
                if (i > 1) {
                    textParams.leftMargin = lineSpacing;
                    lineWidth += lineSpacing;
                }
            } else {
                currentLine++;
                // Once a new line would pass maxLines the loop stops, so this tag and every tag
                // after it get no view.
                if (currentLine > maxLines) {
                    break;
                }
                // Placed below the previous tag, the last one on the line before, and with no
                // RIGHT_OF rule, so it starts at the beginning of the line.
                textParams.addRule(BELOW, tagLayoutId - 1);
                textParams.topMargin = lineSpacing;
                lineWidth = getPaddingLeft() + getPaddingRight();
                System.err.println("----------line:" + i + " " + maxLines + " " + currentLine);
                System.err.println("-----------line:" + tags.get(i - 1).getKeyword());
                lineStartId = tagLayoutId;
            }
            tagLayout.setOnClickListener(tagClickListener);
            addView(tagLayout, textParams);

            tagLayoutId += 1;
            lineWidth += textWidth;
        }
    }

    public void init(Context context, AttributeSet attrs, int defaultStyle) {
        // Reads the TAG styleable by index (1 text colour, 0 text size, 2 max lines), each with
        // its default as fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TAG, defaultStyle, 0);
        textColor = typedArray.getColor(1, defaultColor);
        textSize = (int) typedArray.getDimension(0, defaultTextSize);
        maxLines = (int) typedArray.getDimension(2, defaultMaxLines);

        layoutObserver = getViewTreeObserver();
        // The listener stays registered, but the laidOut flag lets it lay out the tags only on the
        // first global layout.
        layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!laidOut) {
                    laidOut = true;
                    layoutTags();
                }
            }
        });
    }

    /**
     * Stores the keywords and the listener without laying them out; with reset false, the new
     * keywords are added after the existing ones.
     */
    public void setTags(ArrayList<SearchActivity.HistoryKeyword> ts, boolean reset, SearchActivity.OnKeywordSelectedListener listener) {
        if (reset) {
            tags.clear();
            clearViews();
        }
        tags.addAll(ts);
        this.listener = listener;
    }

    public void clearViews() {
        Log.i(tagName, "---------------clearViews");
        removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }


}
