/*
 * Connects RechargeActivity's layout to its fields and its click handler. bind looks up each
 * required view in the source by id and casts it into the matching target field. It then attaches
 * debounced listeners so that clicks on the pay-type row and on the recharge button both reach
 * target.click. unbind clears the three view fields and leaves the listeners on their views.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_recharge_money, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_recharge_money, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.image_recharge_pay_type, "field 'mPayTypeImageView'");
    target.mPayTypeImageView = finder.castView(view, R.id.image_recharge_pay_type, "field 'mPayTypeImageView'");
    view = finder.findRequiredView(source, R.id.text_recharge_pay_type, "field 'mPayTypeTextView'");
    target.mPayTypeTextView = finder.castView(view, R.id.text_recharge_pay_type, "field 'mPayTypeTextView'");
    // Both clickable views call the same handler, and click tells them apart by view id.
    view = finder.findRequiredView(source, R.id.rel_recharge_pay_type, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_recharge, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the fields are released here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mEditText = null;
    target.mPayTypeImageView = null;
    target.mPayTypeTextView = null;
  }
}
