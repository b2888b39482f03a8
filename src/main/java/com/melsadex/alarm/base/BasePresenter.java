/*
 * Holds the view between attachView and detachView; view is null outside that span, so replies
 * arriving later must check it.
 */
package com.melsadex.alarm.base;

public class BasePresenter<T extends MvpView> {
    protected T view;

    protected void attachView(T view) {
        this.view = view;
    }

    protected void detachView() {
        this.view = null;
    }


}
