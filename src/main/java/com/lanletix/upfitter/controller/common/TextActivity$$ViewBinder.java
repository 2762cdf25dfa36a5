/*
 * Attaches TextActivity's content TextView by its layout id when views are bound, and sets it back
 * to null on unbind.
 */
package com.lanletix.upfitter.controller.common;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class TextActivity$$ViewBinder<T extends com.lanletix.upfitter.controller.common.TextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout has no text_content, findRequiredView fails and names the field in its
    // message.
    view = (View) finder.findRequiredView(source, R.id.text_content, "field 'mContentTextView'");
    target.mContentTextView = (TextView) finder.castView(view, R.id.text_content, "field 'mContentTextView'");
  }

  @Override public void unbind(T target) {
    target.mContentTextView = null;
  }
}
