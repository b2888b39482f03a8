/*
 * Base fragment that loads data lazily: loadData runs once both the view exists
 * (onActivityCreated) and the fragment is visible (setUserVisibleHint), whichever of the two
 * arrives last. The inflated rootView is kept across view recreation, so initView, initData and
 * initListener run only on the first inflation. The flags below are the shared state that lazyLoad
 * and lazyLoadOnResume read.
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

public abstract class AbsBaseFragment extends BaseFragment {
    protected Context context;
    protected View rootView;
    protected Unbinder unbinder;
    protected boolean isViewCreated = false;           //View是否创建
    protected boolean isVisibleToUser = false;         //是否对用户可见
    /**
     * Stays true after onDestroyView, so a recreated view does not load again unless lazyLoad is
     * forced.
     */
    protected boolean isDataLoaded = false;            //数据是否加载
    protected boolean isPaused = false;

    protected void initView() {
    }

    // 初始化
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // If the hint arrives before the view exists, nothing loads here and the load is deferred
        // to onActivityCreated.
        lazyLoad(false);
    }

    /**
     * 对用户可见且视图已创建时加载数据
     */
    protected void lazyLoad(boolean isForce) {
        if (isVisibleToUser && isViewCreated) {
            // Example: the hint true arrives first and does nothing, then onActivityCreated loads
            // and sets isDataLoaded. A later hint of false and then true does not reload unless
            // isForce is true.
            if (!isDataLoaded || isForce) {
                loadData();
                isDataLoaded = true;
            }
        }
    }

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    protected void lazyLoadOnResume(boolean isForce) {
        if (isVisibleToUser && isViewCreated) {
            // Reloads only when forced and a pause happened since the last resume. onResume passes
            // false, so a reload here needs a subclass call with true.
            if (isPaused && isForce) {
                loadData();
            }
        }
    }


    protected void initListener() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the host activity if the passed context is null.
        this.context = context == null ? getActivity() : context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // 绑定
            unbinder = ButterKnife.bind(this, rootView);
            initView();
            initData(savedInstanceState);
            initListener();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // 绑定
            unbinder = ButterKnife.bind(this, rootView);
        }

        return rootView;
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoadOnResume(false);
        // Cleared after the resume check so that the check can still see the pause.
        isPaused = false;
    }
}
