/*
 * Fragment base with title bar helpers that do nothing when their view is unbound. initListener
 * wires the back area to the host activity's back press after the parent's listeners.
 */
package com.melsadex.join.homed.mobile.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.R;

public abstract class BaseToolBarFragment extends AbsBaseFragment {

    @BindView(R.id.title_back_layout)
    protected View mTitleBackLayout;

    @BindView(R.id.title_text)
    protected TextView mTitleText;

    @BindView(R.id.title_back)
    protected TextView mTitleBackText;

    @BindView(R.id.title_right)
    protected TextView mTitleRight;

    @BindView(R.id.title_right_icon)
    protected ImageView mTitleRightIcon;



    @Override
    protected void initListener() {
        super.initListener();
        setBackListener();
    }

    protected void setTitleText(String title){
        if(mTitleText == null)
            return;
        mTitleText.setText(title);
    }

    protected void setBackListener() {
        // Returns without wiring the back area when it is not bound.
        if(mTitleBackLayout == null)
            return;
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up when the click happens, not when the listener is set.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Sets the right-side text and makes it visible, since it may be hidden in the layout.
     */
    protected void setRightText(String title){
        if(mTitleRight == null)
            return;
        mTitleRight.setText(title);
        mTitleRight.setVisibility(View.VISIBLE);
    }
}
