/*
 * Connects the comment screen's text box, three order labels, two rating bars and submit button to
 * the activity's fields. bind looks up each id in the source view and casts it to the field's
 * type. Only the submit button also gets a click listener, which calls target.click with the view.
 * unbind sets all seven fields back to null.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_comment_content, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_comment_content, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.text_comment_order_num, "field 'mOrderNumTextView'");
    target.mOrderNumTextView = finder.castView(view, R.id.text_comment_order_num, "field 'mOrderNumTextView'");
    view = finder.findRequiredView(source, R.id.text_comment_order_employer, "field 'mEmployerTextView'");
    target.mEmployerTextView = finder.castView(view, R.id.text_comment_order_employer, "field 'mEmployerTextView'");
    view = finder.findRequiredView(source, R.id.text_comment_order_type, "field 'mWorkerTypeTextView'");
    target.mWorkerTypeTextView = finder.castView(view, R.id.text_comment_order_type, "field 'mWorkerTypeTextView'");
    view = finder.findRequiredView(source, R.id.rating_bar_sever, "field 'mServerRatingBar'");
    target.mServerRatingBar = finder.castView(view, R.id.rating_bar_sever, "field 'mServerRatingBar'");
    view = finder.findRequiredView(source, R.id.rating_bar_other, "field 'mOtherRatingBar'");
    target.mOtherRatingBar = finder.castView(view, R.id.rating_bar_other, "field 'mOtherRatingBar'");
    view = finder.findRequiredView(source, R.id.button_comment, "field 'mButton' and method 'click'");
    target.mButton = finder.castView(view, R.id.button_comment, "field 'mButton'");
    // The listener is debouncing, so a tap that comes right after the previous one is ignored.
    // Because of that, one double tap does not reach submitComment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditText = null;
    target.mOrderNumTextView = null;
    target.mEmployerTextView = null;
    target.mWorkerTypeTextView = null;
    target.mServerRatingBar = null;
    target.mOtherRatingBar = null;
    target.mButton = null;
  }
}
