/*
 * Base fragment that defers its data load until it is both visible to the user and past
 * onActivityCreated. setUserVisibleHint and onActivityCreated each set their flag and then call
 * tryLazyLoad, so whichever of the two comes second triggers lazyLoad. dataLoaded stops later
 * repeats unless a caller asks for a refresh. It caches and binds its view and runs the three init
 * hooks in the same way as BaseFragment.
 */
package com.melsadex.join.alarm.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseLazyFragment extends Fragment {

	/**
	 * 用户可见
	 */
	protected boolean userVisible;
	/**
	 * 数据加载完成
	 */
	protected boolean dataLoaded;
	/**
	 * view创建完成
	 */
	protected boolean activityCreated;

	protected Unbinder unbinder;

	protected boolean paused;

	protected View rootView;

	protected Context context;

	private final String logTag = getClass().getSimpleName();

	/**
	 * Subclasses load their data here; it runs while dataLoaded is false, or again when
	 * tryLazyLoad gets refresh true.
	 */
	protected void lazyLoad() {
	}


	protected void beforeInitView() {
	}

	protected void initView(LayoutInflater inflater) {
	}

	protected void afterInitView() {
	}


	protected abstract int getLayoutId();

	/**
	 * Example: a visible hint of true arrives first and nothing loads; then onActivityCreated sets
	 * activityCreated and calls this with false, so lazyLoad runs and dataLoaded becomes true; a
	 * later hint of true does nothing, and a call with true reloads while both flags hold.
	 */
	protected void tryLazyLoad(boolean refresh) {
		if (userVisible && activityCreated && (!dataLoaded || refresh)) {
			lazyLoad();
			// Set after lazyLoad returns, so if lazyLoad throws, the next attempt loads again.
			dataLoaded = true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The flag is set before the attempt so that this call can pass the check.
		activityCreated = true;
		tryLazyLoad(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context != null)
			this.context = context;
		else
			this.context = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated only once; later calls reuse the cached view.
			rootView = inflater.inflate(getLayoutId(), container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Binding comes before the hooks so they can use the bound fields.
		unbinder = ButterKnife.bind(this, rootView);

		beforeInitView();

		initView(inflater);

		afterInitView();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//解绑
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing this blocks lazy loads while the fragment has no view.
		activityCreated = false;
		activityCreated = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();

		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);

		// The hint is stored before the attempt so a hint arriving after activity creation can
		// trigger the load.
		userVisible = visible;
		// 我们在setUserVisibleHinthe响应时做懒加载.

		tryLazyLoad(false);
	}
}
