/*
 * Base for home-page tabs that loads data lazily. loadData runs only once the tab is visible to
 * the user and its activity has been created, and it runs once unless a change forces a reload.
 * Because either condition can become true last, both onActivityCreated and setUserVisibleHint
 * call loadIfVisible. onPause marks a pending refresh, and subclasses consume it by calling
 * loadIfReady. The root view and the list footer are each built once and then reused.
 */
package com.melsadex.join.homed.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melsadex.join.homed.utils.ToastUtil;

public abstract class BaseHomePageFragment extends BaseFragment {
	protected Context context;
	/**
	 * Gating flags: userVisible and activityCreated must both be true before any load; dataLoaded
	 * blocks repeat loads; pendingRefresh is set on pause and cleared after loadIfReady reloads.
	 */
	protected boolean userVisible, activityCreated, pendingRefresh, dataLoaded;

	protected abstract void initViews();

	protected abstract void bindListeners();

	protected abstract void initData();

	protected abstract View createContentView(LayoutInflater inflater);
	
	public abstract void loadData();

	private View rootView, footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityCreated = true;
		
		loadIfVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view is built only on the first call, so view state survives view
		// recreation.
		if (rootView == null) {
			rootView = createContentView(inflater);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is detached from its old parent so the next onCreateView can return it
		// without it already having a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
	}

	/**
	 * 用一个标志判断用户是否实际可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		
		loadIfVisible(false);
	}

	// Reloads once after the fragment was paused, if it is visible again
	protected void loadIfReady() {
		if (userVisible && activityCreated && pendingRefresh) {
			loadData();

			pendingRefresh = false;
		}
	}
	
	protected void loadIfVisible(boolean dataChanged) {
		// Passing true reloads even if data was loaded before, as long as both visibility
		// conditions hold.
		if (userVisible && activityCreated && (!dataLoaded || dataChanged)) {
			loadData();

			dataLoaded = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		pendingRefresh = true;
	}

	protected void showToast(String message) {
		ToastUtil.showToast(Gravity.CENTER, context, message, Toast.LENGTH_LONG);
	}
	
	public View getFooterView(ViewGroup parent) {
		// Inflated with attachToRoot false so callers can add it as a list footer themselves;
		// later calls return the same instance.
		if (footerView == null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.layout_listview_buttom_no_more, parent, false);
		}
		
		return footerView;
	}

}
