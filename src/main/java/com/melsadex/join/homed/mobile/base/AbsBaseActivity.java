/*
 * Base activity that inflates the subclass layout, tints the status bar on KitKat and later, binds
 * views with ButterKnife and then calls the subclass hooks in a fixed order: onPreInit, initData,
 * then initListener. onDestroy releases the bindings and the status bar helper, and clears the
 * activity reference.
 */
package com.melsadex.join.homed.mobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;

public abstract class AbsBaseActivity extends BaseActivity {

    /**
     * 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据和Listener之前回调
     */
    protected void onPreInit() {

    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 初始化Listener
     */
    protected void initListener() {

    }

    /**
     * 调用findViewById
     */
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (T) findViewById(id);
    }

    private Unbinder unbinder;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // The layout must be set before ButterKnife.bind runs, because binding looks the views up
        // in this content.
        setContentView(layoutId);
        if (StatusBarUtils.isAtLeastKitKat()) {
            initImmersionBar();
        }
        // onPreInit runs before binding and before activity is set, so @BindView fields and
        // activity are still null inside it.
        onPreInit();
        activity = this;
        unbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
        initListener();
    }

    //沉浸式状态栏
    protected ImmersionBar immersionBar;
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // fitsSystemWindows(true) pads the content so that it is not drawn under the tinted status
        // bar.
        immersionBar.statusBarColor(AppConfig.themeColor).fitsSystemWindows(true).init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // immersionBar stays null below KitKat because initImmersionBar is skipped there, hence
        // the check.
        if (immersionBar != null)
            immersionBar.destroy();
        if (activity != null) {
            activity = null;
        }
    }
}
