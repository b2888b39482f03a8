/*
 * Shows one of two page states inside itself: a message panel with an image, text and optional
 * refresh button, or a loading view. initView inflates the layout into this container and looks up
 * the children by id. configure stores the image, message and refresh flag, and show applies them,
 * so configure must come before show for that content to appear. showLoading and hide switch
 * visibility, and taps on the refresh button go to a RefreshListener if one is set.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.lib.R;

public class PageStateLayout extends LinearLayout {

	private Context context;
	private ImageView iconView;
	private TextView messageView;
	private TextView refreshButton;
	private int imageResource;
	private CharSequence message;
	private CharSequence refreshText;
	private boolean showRefresh;
	private RefreshListener refreshListener;
	private View loadingView;
	private View msgLayout;

	public PageStateLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initView();
	}

	private void initView() {
		// Attaches the inflated views to this layout, so the findViewById calls below search its
		// children.
		LayoutInflater.from(context).inflate(R.layout.layout_netword_disable,
				this, true);
		iconView = (ImageView) findViewById(R.id.netword_disable_image);
		messageView = (TextView) findViewById(R.id.netword_disable_text);
		refreshButton = (TextView) findViewById(R.id.refresh_again);
		// The listener is read at click time, so setRefreshListener may be called at any point;
		// with none set, a tap does nothing.
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
		// loadingView is null-checked wherever it is used, so the layout may omit it; msgLayout is
		// used without a check, so the layout must contain it.
		loadingView = findViewById(R.id.loading_view);
		msgLayout = findViewById(R.id.netword_disable_layout);
	}

	/**
	 * Stores the values without touching the views; returns this so a call such as
	 * configure(...).show() chains.
	 */
	public PageStateLayout configure(int image, CharSequence message,
			boolean showRefresh) {
		this.imageResource = image;
		this.message = message;
		this.showRefresh = showRefresh;
		return this;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		msgLayout.setVisibility(View.VISIBLE);
		iconView.setImageResource(imageResource);
		messageView.setText(message);
		// An empty or null refreshText keeps whatever text the button already shows.
		if (!TextUtils.isEmpty(refreshText)) {
			refreshButton.setText(refreshText);
		}
		if (showRefresh) {
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.GONE);
		}
	}

	public void showLoading() {
		setVisibility(View.VISIBLE);
		msgLayout.setVisibility(View.GONE);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * msgLayout keeps its visibility here; show and showLoading each set it explicitly again.
	 */
	public void hide() {
		setVisibility(View.GONE);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public View getMsglayout() {
		return msgLayout;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public static interface RefreshListener {
		void onRefresh();
	}
}
