/*
 * Connects LoginActivity's annotated fields and click handlers to the views under a given root
 * view, and undoes that wiring in unbind. The constructor looks up each view by id and casts it to
 * the field's type; if a required view is absent, it fails with the quoted field description.
 * unbind clears the fields and listeners and may only be called once.
 */
package com.melsadex.alarm.ui.admin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsadex.alarm.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listeners later.
   */
  private View loginButtonView;
  private View changeModeView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredView(source, R.id.title_back_layout, "field 'mBack'");
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'mRegister'", TextView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mAccount'", EditText.class);
    target.mPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwd'", EditText.class);
    target.mGetValidationCode = Utils.findRequiredViewAsType(source, R.id.tv_get_validation_code, "field 'mGetValidationCode'", TextView.class);
    target.mValidationCodeLayout = Utils.findRequiredView(source, R.id.ly_validation_code, "field 'mValidationCodeLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLogin' and method 'toLogin'");
    target.mLogin = Utils.castView(view, R.id.btn_login, "field 'mLogin'", Button.class);
    loginButtonView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap does not
    // enter toLogin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_login_mode, "field 'mChangeLoginMode' and method 'changeLoginMode'");
    target.mChangeLoginMode = Utils.castView(view, R.id.tv_change_login_mode, "field 'mChangeLoginMode'", TextView.class);
    changeModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginMode(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack = null;
    target.mRegister = null;
    target.mAccount = null;
    target.mPwd = null;
    target.mGetValidationCode = null;
    target.mValidationCodeLayout = null;
    target.mLogin = null;
    target.mChangeLoginMode = null;

    // Removing the listeners means the views no longer hold a reference back to the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    changeModeView.setOnClickListener(null);
    changeModeView = null;

    this.target = null;
  }
}
