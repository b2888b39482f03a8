/*
 * Activity base with a shared title bar. Its fields are filled by the generated binding during
 * AbsBaseActivity.onCreate, so the helpers work from initData onward, and initListener makes the
 * back area trigger onBackPressed.
 */
package com.melsadex.join.homed.mobile.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.R;

public abstract class BaseToolBarActivity extends AbsBaseActivity {

    @BindView(R.id.title_back_layout)
    protected View mTitleBackLayout;

    @BindView(R.id.title_text)
    protected TextView mTitleText;

    @BindView(R.id.title_back)
    protected TextView mTitleBackText;
    @BindView(R.id.newtitle1)
    protected View mTitleBarLayout;

    @BindView(R.id.title_right)
    protected TextView mTitleRight;

    @BindView(R.id.title_right_icon)
    protected ImageView mTitleRightIcon;

    @BindView(R.id.title_back_image)
    protected ImageView mTitleBackImage;


    /**
     * Sets the text and click handler, then shows the right title. It returns silently when the
     * view is not bound.
     */
    protected void setRightTitle(String title,View.OnClickListener listener){
        if(mTitleRight == null)
            return;
        mTitleRight.setText(title);
        mTitleRight.setOnClickListener(listener);
        mTitleRight.setVisibility(View.VISIBLE);
    }

    protected void setTitleText(String title){
        if(mTitleText == null)
            return;
        mTitleText.setText(title);
    }

    protected void setRightText(String title){
        if(mTitleRight == null)
            return;
        mTitleRight.setText(title);
        mTitleRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // No null check is needed here: the binding uses findRequiredView for this id and throws
        // if the layout lacks it.
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
