/*
 * Adds MineActivity's profile fields and logout handler on top of the title bindings made by the
 * BaseTitleActivity binding, and removes them again on unbind. The constructor calls super first
 * so the base views are bound before these. Logout clicks go through a debouncing listener to the
 * no-argument logout method.
 */
package com.melsadex.alarm.ui.admin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BaseTitleActivity_ViewBinding;

public class MineActivity_ViewBinding<T extends MineActivity> extends BaseTitleActivity_ViewBinding<T> {
  private View logoutView;

  public MineActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'mHeaderImage'", ImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickName'", TextView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.tv_account_info, "field 'mAccount'", TextView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'mEdit'", ImageView.class);
    target.mEditLayout = Utils.findRequiredView(source, R.id.ly_edit_nickname, "field 'mEditLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogout' and method 'logout'");
    target.mLogout = Utils.castView(view, R.id.tv_logout, "field 'mLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind() so the fields below can still be
    // cleared whatever the base does to this.target.
    T target = this.target;

    super.unbind();

    target.mHeaderImage = null;
    target.mNickName = null;
    target.mAccount = null;
    target.mEdit = null;
    target.mEditLayout = null;
    target.mLogout = null;

    // Detaching the listener drops the view's reference to the activity.
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
