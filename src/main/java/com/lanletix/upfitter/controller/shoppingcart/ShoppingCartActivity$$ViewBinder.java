/*
 * Connects ShoppingCartActivity to its layout. bind stores the select-all view, the sum text and
 * the buy button in the activity's fields, and unbind clears those three fields. Only the buy
 * button gets a debouncing listener that forwards to click.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class ShoppingCartActivity$$ViewBinder<T extends ShoppingCartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No listener is set on the select-all view here; the activity attaches its own click handler
    // to it in onCreateViewAfter.
    view = finder.findRequiredView(source, R.id.checkbox_shopping_cart_all, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox_shopping_cart_all, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.text_shopping_cart_money, "field 'mSumMoneyTextView'");
    target.mSumMoneyTextView = finder.castView(view, R.id.text_shopping_cart_money, "field 'mSumMoneyTextView'");
    view = finder.findRequiredView(source, R.id.button_shopping_cart_buy, "field 'mButton' and method 'click'");
    target.mButton = finder.castView(view, R.id.button_shopping_cart_buy, "field 'mButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCheckBox = null;
    target.mSumMoneyTextView = null;
    target.mButton = null;
  }
}
