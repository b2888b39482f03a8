/*
 * Base for channel pages that hold back loadData until the fragment is visible to the user and its
 * activity has been created. Either condition may come first, so setUserVisibleHint and
 * onActivityCreated both try lazyLoad, and dataLoaded limits it to one run unless forced. Pausing
 * marks the page for reload, which onResume carries out once both conditions hold. The content
 * view is built once and reused whenever the view is recreated.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;

/**
 * 频道页面的基类，页面对用户可见后才加载数据
 */
public abstract class BaseChannelFragment extends BaseFragment {

    protected boolean userVisible;

    protected boolean activityCreated;

    protected boolean dataLoaded;// 是否加载过数据

    protected boolean needsReload; // 是否需要重新加载

    private View contentView;

    protected Context context;

    private View footerView;


    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * Inflates the footer on the first call and returns the same view after that; it reads
     * context, so it works only after onCreate.
     */
    public View getFooterView(ViewGroup parent) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.loadmore_footer_layout, parent, false);
        }
        return footerView;
    }
    /**
     * 加载数据
     */
    public abstract void loadData();


    protected void resumeLoad() {
        if (userVisible && activityCreated && needsReload) {
            loadData();
            needsReload = false;
        }
    }

    /**
     * force=true repeats the load even after dataLoaded is set, but both flags must still be true.
     */
    protected void lazyLoad(boolean force) {
        if (userVisible && activityCreated && (!dataLoaded || force)) {
            loadData();
            dataLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        lazyLoad(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned on later calls; onDestroyView detaches it from its old
        // parent so the new container can add it.
        if (contentView == null) {
            contentView = createContentView(inflater);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needsReload = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        lazyLoad(false);
    }
}
