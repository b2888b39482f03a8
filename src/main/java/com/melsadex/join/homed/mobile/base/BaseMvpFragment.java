/*
 * Base fragment for the presenter pattern: each onCreateView reuses or inflates rootView, binds
 * views, asks the subclass to create the presenter, attaches it, and then runs the init hooks.
 * Unlike AbsBaseFragment, these steps repeat every time the view is recreated. The presenter is
 * detached in onDestroy.
 */
package com.melsadex.join.homed.mobile.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.homed.mobile.BaseFragment;

public abstract class BaseMvpFragment<T extends MvpContract.Presenter> extends BaseFragment implements MvpContract.View2 {
    protected View rootView;
    protected Context context;
    protected Unbinder unbinder;
    protected T presenter;

    // 初始化
    protected void initView() {
    }

    // 初始化
    protected void initData(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context == null ? getActivity() : context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // 做一些在创建视图时的事件，可以重复回调
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null)
            rootView = inflater.inflate(getLayoutId(), container, false);
        // The cached view is removed from its previous parent, since the container will add it
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // 视图绑定在此做
        unbinder = ButterKnife.bind(this, rootView);

        // createPresenter must assign the presenter field; if it leaves it null, the attach step
        // is skipped. Because this runs on every view creation, a new presenter may replace the
        // previous one.
        createPresenter();
        if(presenter != null)
            presenter.attachView(this);

        initView();
        initData(savedInstanceState);
        initListener();
        return rootView;
    }

    protected abstract void createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching before unbinding lets the presenter drop its view reference while the fields
        // are still set.
        if(presenter != null)
            presenter.detachView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
