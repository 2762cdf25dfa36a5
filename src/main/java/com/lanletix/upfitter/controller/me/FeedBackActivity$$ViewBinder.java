/*
 * Butter Knife binder for FeedBackActivity. bind finds the feedback text field and the submit
 * button in the source view, stores them on the activity's package-visible fields, and sends
 * button clicks to the activity's click method. unbind sets both fields to null so the views can
 * be released.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes bind fail at once if the layout lacks either id, instead of leaving a
    // field null.
    view = finder.findRequiredView(source, R.id.edit_feed_back, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_feed_back, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.button_feed_back, "field 'mButton' and method 'click'");
    target.mButton = finder.castView(view, R.id.button_feed_back, "field 'mButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditText = null;
    target.mButton = null;
  }
}
