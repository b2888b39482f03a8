package com.melsadex.mobile.music.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.utils.ToastUtil;

/**
 * A page of a pager that loads its data lazily: once, when it is both shown to the user and its
 * activity is created. Its view is made once and kept.
 */
public abstract class BaseHomePageFragment extends BaseFragment {
    protected Context context;
    protected boolean userVisible, activityCreated, dataLoaded;
    private View rootView;

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract View createContentView(LayoutInflater inflater);

    public abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createContentView(inflater);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (userVisible && activityCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    protected void showToast(String message) {
        ToastUtil.showToast(context, message);
    }
}
