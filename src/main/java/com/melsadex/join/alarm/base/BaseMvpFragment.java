/*
 * Fragment base that creates and attaches a presenter in onViewCreated, and detaches and clears it
 * in onDestroy before the base cleanup.
 */
package com.melsadex.join.alarm.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

	protected T presenter;

	protected abstract void createPresenter();

	@Override
	public void onDestroy() {
		if (presenter != null) {
			presenter.detachView();
			// Clearing the field means the next onViewCreated starts from whatever createPresenter
			// assigns.
			presenter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs on each onViewCreated; when createPresenter leaves presenter null, attaching is
		// skipped.
		createPresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
