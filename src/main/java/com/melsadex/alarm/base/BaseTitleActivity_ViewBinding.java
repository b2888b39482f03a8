/*
 * ButterKnife binding for BaseTitleActivity's title-bar fields: the constructor looks each up by
 * id in source and casts it to the field's type, and unbind sets them to null so the views can be
 * released. A required lookup throws with the quoted field name when the id is missing from the
 * layout.
 */
package com.melsadex.alarm.base;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;

public class BaseTitleActivity_ViewBinding<T extends BaseTitleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseTitleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mTitleBackLayout = Utils.findRequiredView(source, R.id.title_back_layout, "field 'mTitleBackLayout'");
    target.mTitleBackText = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'mTitleBackText'", TextView.class);
    target.mTitleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'mTitleRight'", TextView.class);
    target.mTitleRightIcon = Utils.findRequiredViewAsType(source, R.id.title_right_icon, "field 'mTitleRightIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleText = null;
    target.mTitleBackLayout = null;
    target.mTitleBackText = null;
    target.mTitleRight = null;
    target.mTitleRightIcon = null;

    this.target = null;
  }
}
