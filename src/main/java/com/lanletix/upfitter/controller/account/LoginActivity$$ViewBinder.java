/*
 * Wires the login screen's layout into LoginActivity. bind looks up each required view by id,
 * stores nine of them in the activity's fields and attaches a debouncing click listener to six
 * views. Every listener calls the same click(View) with the tapped view, so the activity tells the
 * buttons apart by id. The cancel icon and the register text get listeners but no field. unbind
 * nulls only the nine fields, never touches those two views, and removes no listener.
 */
package com.lanletix.upfitter.controller.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class LoginActivity$$ViewBinder<T extends com.lanletix.upfitter.controller.account.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The status bar spacer and the two underline views are declared as plain View, so they are
    // stored without a cast.
    view = finder.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
    target.mStatusBar = view;
    view = finder.findRequiredView(source, R.id.edit_login_phone, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.edit_login_phone, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.edit_login_password, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.edit_login_password, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.line_login_phone, "field 'mPhoneLine'");
    target.mPhoneLine = view;
    view = finder.findRequiredView(source, R.id.line_login_password, "field 'mPasswordLine'");
    target.mPasswordLine = view;
    // Each description names both the field and the method, so the error for a missing view points
    // at both bindings.
    view = finder.findRequiredView(source, R.id.image_login_phone_clear, "field 'mPhoneClearButton' and method 'click'");
    target.mPhoneClearButton = finder.castView(view, R.id.image_login_phone_clear, "field 'mPhoneClearButton'");
    // Passing p0 through lets click(View) branch on the tapped view's id. The debouncing base
    // drops a second tap that arrives before the main thread runs again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_login_password_clear, "field 'mPasswordClearButton' and method 'click'");
    target.mPasswordClearButton = finder.castView(view, R.id.image_login_password_clear, "field 'mPasswordClearButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_login, "field 'mLoginButton' and method 'click'");
    target.mLoginButton = finder.castView(view, R.id.button_login, "field 'mLoginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_login_forget, "field 'mForgetButton' and method 'click'");
    target.mForgetButton = finder.castView(view, R.id.button_login_forget, "field 'mForgetButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // This view is bound for its click only, and no field holds it.
    view = finder.findRequiredView(source, R.id.image_login_cancel, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_login_register, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mStatusBar = null;
    target.mPhoneEditText = null;
    target.mPasswordEditText = null;
    target.mPhoneLine = null;
    target.mPasswordLine = null;
    target.mPhoneClearButton = null;
    target.mPasswordClearButton = null;
    target.mLoginButton = null;
    target.mForgetButton = null;
  }
}
