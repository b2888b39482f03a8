/*
 * Lays out search-history keywords as tag views that flow left to right and wrap onto new rows
 * inside a RelativeLayout, stopping at maxLines rows. A tapped tag's keyword goes to the listener.
 * setTags stores the items and listener, and layoutTags builds the views only after the first
 * global layout has set laidOut, since it needs the width from onSizeChanged. Each tag view's id
 * is its 1-based position, used both as the anchor for the next view's layout rules and to find
 * its item on click. layoutTags adds views without removing earlier ones.
 */
package com.melsadex.join.homed.mobile.widget;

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

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;

import java.util.ArrayList;

public class AutoTagView extends RelativeLayout {
	String tag = getClass().getSimpleName();
	private int viewWidth, viewHeight, wrapSize; // view的宽，高
	private int tagSpacing = 15; // 标签之间的空隙

	/**
	 * Set on the first global layout and never cleared; before then layoutTags returns at once.
	 */
	boolean laidOut = false;
	private int tagTextColor;
	private int tagTextSize;
	private int maxLines;

	private final int defaultTextColor = Color.parseColor("#111111");
	private final int defaultTextSize = 16;
	private final int defaultMaxLines = 3;
	private ViewTreeObserver viewTreeObserver;
	private View.OnClickListener tagClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids start at 1, so id 3 maps to tags.get(2).
			int index = v.getId() - 1;
			tagListener.onTagClick(tags.get(index).getKeyword());
		}
	};

	SearchActivity_2.OnTagClickListener tagListener;

	{
		wrapSize = LayoutParams.WRAP_CONTENT;
	}

	ArrayList<SearchActivity_2.HistoryItem> tags = new ArrayList<SearchActivity_2.HistoryItem>();

	public AutoTagView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public AutoTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public AutoTagView(Context context, AttributeSet attrs, int defStyleAttrs) {
		super(context, attrs, defStyleAttrs);
		init(context, attrs, defStyleAttrs);
	}

	public void layoutTags() {
		if (!laidOut)
			return;
		LayoutParams params;
		LinearLayout page;
		TextView tagText; // 标签文本
		float textWidth;
		int line = 1; // 假设初始至少有一行
		int rowViewID = 1; // 每行起始ID
		int currViewID = 1; // 当前View的ID
		// Width used so far in the current row, starting from the horizontal padding.
		int tempWidth = getPaddingLeft() + getPaddingRight(); // 给临时宽度一个初始值

		System.err.println("-------------padding left:"+getPaddingLeft()+"   "+getPaddingRight());
		for (int i = 1; i <= tags.size(); i++) {
			// 遍历出所有的子View
			page = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_view, null);

			page.setId(currViewID);
			tagText = ((TextView) page.findViewById(R.id.textView));
			tagText.setText(tags.get(i - 1).getKeyword());

			// 添加标签样式
			tagText.setPadding(30, 18, 30, 22);
			tagText.setTextSize(16);
			tagText.setTextColor(defaultTextColor);
			// The estimated tag width is the measured text plus 60 px: text measuring 100 px
			// counts as 160.
			textWidth = tagText.getPaint().measureText((String) tagText.getText()) + 20 * 2 + 10 * 2;
			params = new LayoutParams(wrapSize, wrapSize);
			params.setMargins(0, 0, 0, 0);
			// A tag fits on the row while padding, earlier tags, spacing and this tag stay under
			// viewWidth. At 720 wide with no padding, tags of 160, 15 and 160 make 335, and
			// another 160 tag gives 510, which fits.
			if (viewWidth > tempWidth + textWidth + tagSpacing) {
				// 单行
				params.addRule(ALIGN_TOP, rowViewID);
				// For the first tag the anchor is 0, which RelativeLayout treats as no rule, so it
				// starts at the left.
				params.addRule(RIGHT_OF, currViewID - 1);

				if (i > 1) {
					params.leftMargin = tagSpacing;
					tempWidth += tagSpacing;
				}
			} else {
				line++;
				if (line > maxLines) {
					// 超出显示范围
					return;
				}

				// 换行
				params.addRule(BELOW, currViewID - 1);
				params.topMargin = tagSpacing;
				tempWidth = getPaddingLeft() + getPaddingRight(); // 初始化临时宽度
				System.err.println("----------line:"+i+" "+maxLines+" "+line);
				System.err.println("-----------line:"+tags.get(i-1).getKeyword());
				rowViewID = currViewID;
			}
			page.setOnClickListener(tagClickListener);

			tempWidth += textWidth;

			addView(page, params);
			currViewID++;
		}
	}

	public void init(Context context, AttributeSet attrs, int defStyleAttrs) {
		// Index 0 gives maxLines, 1 the text color and 2 the text size; defaults apply when an
		// attribute is absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TAG, defStyleAttrs, 0);
		tagTextColor = ta.getColor(1, defaultTextColor);
		tagTextSize = (int) ta.getDimension(2, defaultTextSize);
		maxLines = (int) ta.getDimension(0, defaultMaxLines);

		viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
	 * 设置view中的所有标签
	 * 
	 * @param tagArrayList
	 *            标签列表（每个item的关键字将被作为文本）
	 */
	public void setTags(ArrayList<SearchActivity_2.HistoryItem> tagArrayList, boolean clearExisting,
			SearchActivity_2.OnTagClickListener listener) {
		// setTags does not lay out, so after the first layout new tags appear only when layoutTags
		// is called; clearExisting also removes the current child views.
		if (clearExisting) {
			tags.clear();
			clearViews();
		}
		tags.addAll(tagArrayList);
		tagListener = listener;
	}

	/*
	 * 清空View中的所有标签
	 */
	public void clearViews() {
		Log.i(tag, "---------------clearViews");
		this.removeAllViews();
	}

	/*
	 * 获得view大小的回调
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.viewWidth = w;
		this.viewHeight = h;
	}
}
