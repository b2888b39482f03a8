/*
 * Activity base with a shared title bar: once views are bound, initAfterBind calls initTitleBar,
 * which makes the back area act like the system back key. Every subclass layout must contain the
 * five title views, as they are bound as required.
 */
package com.melsadex.alarm.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.R;

public abstract class BaseTitleActivity extends BaseActivity {
    @CallSuper
    @Override
    protected void initAfterBind(Bundle outSatate) {
        super.initAfterBind(outSatate);
        initTitleBar();
    }

    @BindView(R.id.title_text)
    protected TextView mTitleText;

    @BindView(R.id.title_back_layout)
    protected View mTitleBackLayout;

    @BindView(R.id.title_back)
    protected TextView mTitleBackText;

    @BindView(R.id.title_right)
    protected TextView mTitleRight;

    @BindView(R.id.title_right_icon)
    protected ImageView mTitleRightIcon;

    /**
     * Overrides should call super to keep the back click handler.
     */
    protected void initTitleBar() {
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
