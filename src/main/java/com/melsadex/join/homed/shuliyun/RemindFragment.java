/*
 * Shows a blocking reminder panel whose message and buttons are chosen by an integer type from 1
 * to 8. The type comes from the arguments set in newInstance. bindViews records the buttons'
 * layout styling and calls updateContent, and setType later switches the type and redraws the same
 * views. Button clicks report the current type to the RemindListener, and onTouch swallows every
 * touch on the panel.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RemindFragment extends BaseFragment implements View.OnTouchListener {

	public static String TAG = RemindFragment.class.getSimpleName();

	private int type = 1;
	private TextView topText, bottomText, button, button2;
	/**
	 * Layout defaults captured in bindViews, so updateContent can undo styling left by an earlier
	 * type.
	 */
	private ColorStateList buttonTextColors;
	private Drawable.ConstantState buttonBackground;
	private int button2Visibility;

	public interface RemindListener {
		void onConfirm(int type);

		void onCancel(int type);
	}

	public static RemindFragment newInstance(int type) {
		RemindFragment fm = new RemindFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fm.setArguments(args);

		return fm;
	}

	private RemindListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// A type set earlier through setType is read back here, because setType writes it into
		// these same arguments.
		type = args.getInt("type");

		View view = inflater.inflate(R.layout.fragment_remind, container, false);
		bindViews(view);
		
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void updateContent() {
		// The button styling and the second button's visibility are first restored to their
		// layout defaults, as an earlier type may have changed them.
		button.setTextColor(buttonTextColors);
		// A new drawable is built from the saved constant state on each call, so no single
		// drawable object is reused across calls.
		button.setBackgroundDrawable(buttonBackground == null ? null : buttonBackground.newDrawable(getResources()));
		button2.setVisibility(button2Visibility);
		// A type outside 1 to 8 changes no text and only gets the restored defaults.
		switch (type) {
		case 1:
			topText.setText("本片登录才能观看，立即登录即可观看本视频");
			button.setText("立即登录");
			bottomText.setVisibility(View.INVISIBLE);
			break;
		case 2:
			topText.setText("尊敬的用户你正在使用非WIFI网络，\n播放将产生流量费用");
			button.setText("继续播放");
			bottomText.setVisibility(View.INVISIBLE);
			break;
		case 3:
			topText.setText("本片为付费视频，订阅后可继续观看");
			button.setText("订购");
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundColor(getResources().getColor(R.color.red));

			// GONE frees the bottom text's space here, while the other types use INVISIBLE, which
			// keeps that space.
			bottomText.setVisibility(View.GONE);
			break;
		case 4:
			topText.setText("网络不太给力，请稍后重试");
			button.setText("刷新重试");
			bottomText.setVisibility(View.INVISIBLE);
			break;
		case 5:
			topText.setText("播放异常，请刷新重试");
			button.setText("刷新重试");
			bottomText.setVisibility(View.INVISIBLE);
			break;
		// Type 6 leaves the bottom text's visibility as it was; types 6 and 7 are the only ones
		// that show the cancel button.
		case 6:
			topText.setText("请问是否购买免除广告套餐");
			button.setText("订购");
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundColor(getResources().getColor(R.color.red));
			button2.setVisibility(View.VISIBLE);
			button2.setText("取消");
			button2.setTextColor(getResources().getColor(R.color.white));
			button2.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case 7:
			topText.setText("请问是否购买时移套餐");
			button.setText("订购");
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundColor(getResources().getColor(R.color.red));
 
			bottomText.setVisibility(View.VISIBLE);
			bottomText.setText("如你已是会员，请立即登录同步会员特权");
			button2.setVisibility(View.VISIBLE);
			button2.setText("取消");
			button2.setTextColor(getResources().getColor(R.color.white));
			button2.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case 8:
			topText.setText("由于版权问题，频道暂时限播");
			button.setText("刷新重试");
			bottomText.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public void bindViews(View view) {
		topText = (TextView) view.findViewById(R.id.remind_toptext);
		bottomText = (TextView) view.findViewById(R.id.remind_bottomtext);
		button = (TextView) view.findViewById(R.id.remind_button);
		button2 = (TextView) view.findViewById(R.id.remind_button2);
		// Captured before updateContent runs, so the saved values are the layout's and not a
		// type's.
		buttonTextColors = button.getTextColors();
		Drawable background = button.getBackground();
		buttonBackground = background == null ? null : background.getConstantState();
		button2Visibility = button2.getVisibility();

		updateContent();

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks are ignored.
				if (listener != null)
					listener.onConfirm(type);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCancel(type);
			}
		});
	}

	public void setListener(RemindListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls updateContent directly, so the views must already be bound by onCreateView.
	 */
	public void setType(int type) {
		this.type = type;
		// Kept in the arguments too, so a recreated view shows the new type.
		Bundle args = getArguments();
		if (args != null)
			args.putInt("type", type);
		updateContent();
	}

	/**
	 * Returning true consumes every touch on the root view, so touches stop at the panel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
