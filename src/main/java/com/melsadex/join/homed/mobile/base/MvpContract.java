/*
 * Presenter contract: a presenter is attached to and detached from a View2, which is a marker
 * interface with no methods.
 */
package com.melsadex.join.homed.mobile.base;

public interface MvpContract {

    interface View2 {

    }

    interface Presenter<T extends MvpContract.View2> {
        void attachView(T view);
        void detachView();
    }
}
