/*
 * Fragment base whose presenter follows the view: onViewCreated creates and attaches it and
 * onDestroyView detaches and drops it, so each recreated view gets a new presenter. Back presses
 * are handed to BackPressHandler.
 */
package com.melsadex.alarm.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements MvpView, BackHandler {

    protected T presenter;

    protected abstract void initPresenter();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView, so presenter is still null while the init hooks
        // there run, including initData.
        initPresenter();

        if (presenter != null) {
            presenter.attachView(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        return BackPressHandler.handleBackPress(this);
    }

}
