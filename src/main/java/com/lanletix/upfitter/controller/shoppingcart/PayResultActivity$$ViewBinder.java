/*
 * Connects PayResultActivity to its layout. bind looks up the image, the two text views and the
 * two buttons by id and stores them in the activity's fields, and unbind clears those same five
 * fields. Both buttons get a debouncing listener that passes the tapped view to the activity's
 * click method, which tells the buttons apart by id.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class PayResultActivity$$ViewBinder<T extends PayResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, so a layout lacking any of these
    // ids fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.image_pay_result, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image_pay_result, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.text_pay_result_status, "field 'mStatusTextVeiw'");
    target.mStatusTextVeiw = finder.castView(view, R.id.text_pay_result_status, "field 'mStatusTextVeiw'");
    view = finder.findRequiredView(source, R.id.text_pay_result_info, "field 'mMessageTextView'");
    target.mMessageTextView = finder.castView(view, R.id.text_pay_result_info, "field 'mMessageTextView'");
    view = finder.findRequiredView(source, R.id.button_pay_result_back, "field 'mGoHomeButton' and method 'click'");
    target.mGoHomeButton = finder.castView(view, R.id.button_pay_result_back, "field 'mGoHomeButton'");
    // The debouncing listener drops repeat taps that come before the first one is handled, so the
    // back action cannot run twice from one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_pay_result_action, "field 'mActionButton' and method 'click'");
    target.mActionButton = finder.castView(view, R.id.button_pay_result_action, "field 'mActionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields stops the activity from keeping references to the views after unbinding.
    target.mImageView = null;
    target.mStatusTextVeiw = null;
    target.mMessageTextView = null;
    target.mGoHomeButton = null;
    target.mActionButton = null;
  }
}
