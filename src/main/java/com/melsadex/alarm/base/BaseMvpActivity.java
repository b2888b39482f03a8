/*
 * Adds a presenter to the activity base: it is created and attached before super.onCreate, so
 * every setup hook can already use it with its view set, and it is detached after the superclass
 * releases the bindings.
 */
package com.melsadex.alarm.base;

import android.os.Bundle;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements MvpView {

    protected T presenter;

    protected abstract void initPresenter();

    @Override
    protected void onCreate(Bundle outState) {

        initPresenter();
        if (presenter != null)
            presenter.attachView(this);
        super.onCreate(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
