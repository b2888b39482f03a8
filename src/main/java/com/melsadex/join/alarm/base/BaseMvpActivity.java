/*
 * Activity base that has its subclass create a presenter, attaches this view to it before
 * super.onCreate, and detaches it after super.onDestroy.
 */
package com.melsadex.join.alarm.base;

import android.os.Bundle;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {

	protected T presenter;

	protected abstract void createPresenter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// createPresenter must assign presenter; if it leaves it null, attaching is skipped.
		createPresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		// Called after attaching, so the presenter is ready for any code that super.onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.detachView();
		}
	}
}
