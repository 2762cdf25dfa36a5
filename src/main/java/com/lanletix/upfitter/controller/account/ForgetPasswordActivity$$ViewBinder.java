/*
 * Connects a ForgetPasswordActivity to its layout. bind looks up fourteen views by resource id in
 * the given source and stores them in the activity's fields. It also routes clicks on six of those
 * views to the activity's single click method. unbind later clears the same fields. bind must run
 * after the layout is inflated and before the activity reads any of these fields.
 */
package com.lanletix.upfitter.controller.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

/**
 * The type bound T lets the same binder serve the activity or a subclass of it, with target typed
 * to match.
 */
public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. If the layout lacks one of these ids, binding fails with an error
    // naming the quoted field instead of leaving that field null.
    view = finder.findRequiredView(source, R.id.edit_register_phone, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.edit_register_phone, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.edit_register_code, "field 'mMessageCodeEditText'");
    target.mMessageCodeEditText = finder.castView(view, R.id.edit_register_code, "field 'mMessageCodeEditText'");
    view = finder.findRequiredView(source, R.id.edit_register_password, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.edit_register_password, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_register_recommendation_code, "field 'mRecommendationEditText'");
    target.mRecommendationEditText = finder.castView(view, R.id.edit_register_recommendation_code, "field 'mRecommendationEditText'");
    // The four underline views are stored as plain View, so they need no cast before assignment.
    view = finder.findRequiredView(source, R.id.line_register_phone, "field 'mPhoneLine'");
    target.mPhoneLine = view;
    view = finder.findRequiredView(source, R.id.line_register_code, "field 'mCodeLine'");
    target.mCodeLine = view;
    view = finder.findRequiredView(source, R.id.line_register_password, "field 'mPasswordLine'");
    target.mPasswordLine = view;
    view = finder.findRequiredView(source, R.id.line_register_recommendation_code, "field 'mRecommendationLine'");
    target.mRecommendationLine = view;
    // For clickable views the description names both the field and the click method, so a failed
    // lookup reports both bindings.
    view = finder.findRequiredView(source, R.id.image_register_phone_clear, "field 'mPhoneClearButton' and method 'click'");
    target.mPhoneClearButton = finder.castView(view, R.id.image_register_phone_clear, "field 'mPhoneClearButton'");
    // Each clickable view gets its own debouncing listener, and every one forwards to the same
    // click method. The activity tells the sources apart by view id. The debouncing drops further
    // clicks that arrive before the current one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_register_code_clear, "field 'mMessageCodeClearButton' and method 'click'");
    target.mMessageCodeClearButton = finder.castView(view, R.id.image_register_code_clear, "field 'mMessageCodeClearButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_register_password_clear, "field 'mPasswordClearButton' and method 'click'");
    target.mPasswordClearButton = finder.castView(view, R.id.image_register_password_clear, "field 'mPasswordClearButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_register_recommendation_code_clear, "field 'mRecommendationClearButton' and method 'click'");
    target.mRecommendationClearButton = finder.castView(view, R.id.image_register_recommendation_code_clear, "field 'mRecommendationClearButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_register_get_code, "field 'mGetCodeButton' and method 'click'");
    target.mGetCodeButton = finder.castView(view, R.id.button_register_get_code, "field 'mGetCodeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_register, "field 'mRegisterButton' and method 'click'");
    target.mRegisterButton = finder.castView(view, R.id.button_register, "field 'mRegisterButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only drops the activity's references so the views can be released. The click listeners set in
   * bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mPhoneEditText = null;
    target.mMessageCodeEditText = null;
    target.mPasswordEditText = null;
    target.mRecommendationEditText = null;
    target.mPhoneLine = null;
    target.mCodeLine = null;
    target.mPasswordLine = null;
    target.mRecommendationLine = null;
    target.mPhoneClearButton = null;
    target.mMessageCodeClearButton = null;
    target.mPasswordClearButton = null;
    target.mRecommendationClearButton = null;
    target.mGetCodeButton = null;
    target.mRegisterButton = null;
  }
}
