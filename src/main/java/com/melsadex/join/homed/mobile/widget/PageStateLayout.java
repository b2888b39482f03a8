/*
 * Switches a page between a loading view and a message panel of image, text and refresh button,
 * both inflated from one layout. Callers store the panel's content with setState, which returns
 * this so it can be chained into show(). showLoading hides the panel and reveals the loading view,
 * while hide and hideAll collapse the whole widget. The stored fields are read only when show()
 * runs, so a setState call made after show() has no visible effect until show() is called again.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

/**
 * 一个页面的加载图片(loading view) 和 无网络提示语， 无网络图片， 刷新按钮
 */

public class PageStateLayout extends LinearLayout {
	private Context context;
	private View loadingView;
	private View stateLayout;
	private ImageView imageView;
	private TextView messageText;
	private TextView refreshButton;
	private OnRefreshListener refreshListener;
	private boolean showRefresh;
	private CharSequence buttonText;
	private int imageRes;
	private CharSequence message;

	public PageStateLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		init();
	}
	
	private void init(){
		// Attaching the layout to this widget (third argument true) makes its views children of
		// this LinearLayout, so the findViewById calls below search inside it.
		LayoutInflater.from(context).inflate(R.layout.layout_netword_disable, this, true);
		imageView = (ImageView)findViewById(R.id.netword_disable_image);
		messageText = (TextView)findViewById(R.id.netword_disable_text);
		refreshButton = (TextView)findViewById(R.id.refresh_again);
		// The listener field is read at click time, so setRefreshListener may be called before or
		// after this handler is installed; with no listener set, a click does nothing.
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(refreshListener != null){
					refreshListener.onRefresh();
				}
			}
		});
		// loadingView may be null when the layout has no view with this id, which is why every use
		// of it is guarded; stateLayout is used unguarded and must exist in the layout.
		loadingView = findViewById(R.id.loading_view);
		stateLayout = findViewById(R.id.netword_disable_layout);
	}
	
	/**
	 * Supplying button text always turns the refresh button on; the text itself is applied only by
	 * show().
	 */
	public PageStateLayout setState(int imageRes, CharSequence message, CharSequence buttonText){
		this.imageRes = imageRes;
		this.message = message;
		this.buttonText = buttonText;
		this.showRefresh = true;
		return this;
	}
	
	/**
	 * Leaves buttonText untouched, so text stored by an earlier three-argument call is still
	 * applied by the next show().
	 */
	public PageStateLayout setState(int imageRes, CharSequence message, boolean showRefresh){
		this.imageRes = imageRes;
		this.message = message;
		this.showRefresh = showRefresh;
		return this;
	}
	
	public void show(){
		setVisibility(View.VISIBLE);
		if(loadingView != null){
			loadingView.setVisibility(View.GONE);
		}
		stateLayout.setVisibility(View.VISIBLE);
		imageView.setImageResource(imageRes);
		messageText.setText(message);
		// A null or empty buttonText keeps whatever text the button already has, such as the text
		// set in the layout.
		if(!TextUtils.isEmpty(buttonText)){
			refreshButton.setText(buttonText);
		}
		if(showRefresh){
			refreshButton.setVisibility(View.VISIBLE);
		}else{
			refreshButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides only the outer widget; the inner visibilities stay as they were, so making the widget
	 * visible again brings back the same panel or loading view.
	 */
	public void hide(){
		setVisibility(View.GONE);
	}
	
	public void showLoading(){
		this.setVisibility(View.VISIBLE);
		stateLayout.setVisibility(View.GONE);
		if(loadingView != null){
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike hide, this also collapses the loading view, so making the widget visible again
	 * without showLoading or show() does not bring the loading view back.
	 */
	public void hideAll(){
		this.setVisibility(View.GONE);
		if(loadingView != null){
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the panel that show() makes visible and showLoading hides.
	 */
	public View getMsglayout(){
		return stateLayout;
	}

	/*
	 * The screens name the same three steps in several ways: storing a message (setState),
	 * showing it (show), and uncovering the content (hideAll); showLoading starts over.
	 */
	public PageStateLayout setErrorInfo(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public PageStateLayout setError(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public PageStateLayout setErrorState(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public PageStateLayout setEmptyState(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public PageStateLayout showState(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public PageStateLayout show(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public PageStateLayout configure(int imageRes, CharSequence message, boolean showRefresh){ return setState(imageRes, message, showRefresh); }
	public void showError(){ show(); }
	public void showContent(){ hideAll(); }
	public void hideLoading(){ hideAll(); }
	public void hideError(){ hideAll(); }
	public void hideState(){ hideAll(); }
	public void reset(){ showLoading(); }
	
	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener{
		void onRefresh();
	}

	/**
	 * Adds no methods, so an implementation of either interface can be passed to
	 * setRefreshListener.
	 */
	public interface RefreshListener extends OnRefreshListener{
	}
}
