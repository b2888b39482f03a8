/*
 * Base fragment that inflates its layout once and reuses that view whenever the fragment's view is
 * created again. On each onCreateView it detaches the cached view from any old parent, binds
 * ButterKnife fields, and then runs beforeInitView, initView and afterInitView in that order.
 * Subclasses only supply getLayoutId and override the hooks they need. The ButterKnife binding is
 * released in onDestroy. A helper shows a message dialog with a single confirm button.
 */
package com.melsadex.join.alarm.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.melsadex.android.widget.dialog.MessageDialog;
import cn.melsadex.android.widget.dialog.OnButtonClickListener;
import cn.melsadex.libphotopicker.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Replaced by each onCreateView bind and released in onDestroy.
     */
    protected Unbinder unbinder;

    /**
     * Kept across view recreations so the same view, with its widget state, is returned again.
     */
    protected View rootView;

    protected Context context;

    private final String logTag = getClass().getSimpleName();

    /**
     * called before initView
     */
    protected void beforeInitView() {
    }

    /**
     * init resources modify UI
     */
    protected void initView(LayoutInflater inflater) {
    }

    /**
     * called after initView
     */
    protected void afterInitView() {

    }

    /**
     * @return 当前fragment的布局ID
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Falls back to getActivity when the given context is null, so context is set whenever
        // attach has run.
        if (context != null)
            this.context = context;
        else
            this.context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Binding runs before the hooks so that initView and the others already see the bound
        // fields.
        unbinder = ButterKnife.bind(this, rootView);

        beforeInitView();

        initView(inflater);

        afterInitView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //解绑
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * 显示信息窗口
     */
    protected void showMessageDialog(String msg) {

        // Dim amount is 0.2 and width scale is 0.7; colors and the button text come from the
        // imported library's R, and the only button just dismisses the dialog.
        new MessageDialog.Builder(getContext())
                .setDimAmount(0.2f)
                .setWidthScale(0.7f)
                .setCancelable(false)
                .setMessageColor(getResources().getColor(R.color.black_light))
                .setMessage(msg)
                .setButtonTextColor(getResources().getColor(R.color.black_light))
                .setShowConfirm(true)
                .setShowCancel(false)
                .setButtonText(getResources().getString(R.string.sure))
                .setOnButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onClick(View v, Dialog dlg) {
                        dlg.dismiss();
                    }
                }).build().show();
    }
}
