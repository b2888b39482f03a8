/*
 * Base screen that runs a fixed setup order from onCreate: set the layout from getLayoutId, run
 * initParams and initViews, bind ButterKnife views, call initAfterBind, then initData. Subclasses
 * override the empty hooks at the step they need; bound view fields are still null in initParams
 * and initViews because binding comes after them. The binding is released in onDestroy. It also
 * offers a one-button dialog and a toast for messages.
 */
package com.melsadex.alarm.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.melsadex.android.widget.dialog.DialogMidButtonListener;
import cn.melsadex.android.widget.dialog.NormalDialog;

import com.melsadex.alarm.R;
import com.melsadex.join.homed.utils.ToastUtil;

public abstract class BaseActivity extends FragmentActivity {

    private Unbinder unbinder;

    protected Activity activity;

    /**
     * One-button modal dialog sized by width ratio 0.7 and height ratio 0.2; since it is not
     * cancelable, only the middle button closes it.
     */
    protected void showDialog(String message) {
        new NormalDialog.Builder(this).setHeightRatio(0.2f).setWidthRatio(0.7f).setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setMessage(message)
                .setMessageColor(getResources().getColor(R.color.black_light))
                .setMidOnly(true).setCancelable(false)
                .setMidText(getResources().getString(R.string.sure)).setMidClickListener(new DialogMidButtonListener() {
            @Override
            public void onClick(View midButton, Dialog dlg) {
                dlg.dismiss();
            }
        }).create().show();
    }

    public void showMessage(String message) {
        ToastUtil.showToast(this, message);

    }

    protected abstract int getLayoutId();

    protected void initParams() {

    }

    protected void initViews() {

    }

    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle outState) {
        super.onCreate(outState);
        setContentView(getLayoutId());
        initParams();
        initViews();
        // Assigned only here, after initViews, so hooks that run earlier see activity as null.
        activity = this;

        unbinder = ButterKnife.bind(this);

        initAfterBind(outState);

        initData();
    }

    /**
     * Overrides must call super as marked; it runs after binding, so bound views can be used here.
     */
    @CallSuper
    protected void initAfterBind(Bundle outSatate) {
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
