/*
 * Fragment base that delays lazyLoad until the fragment is both visible to the user and has its
 * view, as when a pager calls setUserVisibleHint on pages before they are shown.
 * setUserVisibleHint and onActivityCreated each record one half of that condition and call
 * lazyLoadIfVisible, so whichever comes last starts the load, and isLoaded keeps it to once unless
 * forced. Inflation, binding and the one-time init hooks follow the same keep-the-root-view
 * pattern as BaseFragment, so initData runs before lazyLoad.
 */
package com.melsadex.alarm.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.melsadex.android.widget.dialog.DialogMidButtonListener;
import cn.melsadex.android.widget.dialog.NormalDialog;

import com.melsadex.alarm.R;

public abstract class BaseLazyFragment extends Fragment {
    private final String tag = getClass().getSimpleName();

    protected Unbinder unbinder;
    protected View rootView;
    /**
     * Set true in onPause; nothing in this class sets it back.
     */
    protected boolean isPaused;
    /**
     * Set after the first lazyLoad and not cleared in onDestroyView, so a recreated view does not
     * load again by itself.
     */
    protected boolean isLoaded;
    /**
     * True from onActivityCreated until onDestroyView.
     */
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected Context context;

    protected abstract int getLayoutId();

    protected void initParams() {

    }

    protected void initWithInflater(LayoutInflater inflater) {
    }

    protected void initData() {
    }

    protected void lazyLoad() {
    }

    /**
     * Loads only when both flags hold; isForceInvoke skips the once-only check. Trace: a visible
     * hint with no view does nothing, then onActivityCreated sets isViewCreated and the load runs;
     * a later visible hint is skipped because isLoaded is now true.
     */
    protected void lazyLoadIfVisible(boolean isForceInvoke) {
        if (isVisibleToUser && isViewCreated) {
            if (!isLoaded || isForceInvoke) {
                this.lazyLoad();
                // Set after lazyLoad returns, so an exception there leaves it false and a later
                // call tries again.
                isLoaded = true;
            }
        }
    }

    protected void showDialog(String message) {
        new NormalDialog.Builder(getContext()).setHeightRatio(0.2f).setWidthRatio(0.7f).setTitleVisible(false)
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context == null ? getActivity() : context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateView, so lazyLoad runs only once the activity and the
        // view hierarchy exist.
        isViewCreated = true;
        lazyLoadIfVisible(false);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initParams();
            initWithInflater(inflater);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag keeps a visibility change from loading while no view exists.
        isViewCreated = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the view exists; the load then waits for onActivityCreated.
        this.isVisibleToUser = isVisibleToUser;
        lazyLoadIfVisible(false);
    }
}
