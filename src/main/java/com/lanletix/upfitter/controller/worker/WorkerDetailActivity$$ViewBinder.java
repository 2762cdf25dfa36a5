/*
 * Binds three views of WorkerDetailActivity by resource id into its fields and clears them again
 * on unbind.
 */
package com.lanletix.upfitter.controller.worker;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class WorkerDetailActivity$$ViewBinder<T extends WorkerDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_worker_detail_add_into, "field 'mAddButton'");
    target.mAddButton = finder.castView(view, R.id.button_worker_detail_add_into, "field 'mAddButton'");
    view = finder.findRequiredView(source, R.id.button_worker_detail_buy, "field 'mBuyButton'");
    target.mBuyButton = finder.castView(view, R.id.button_worker_detail_buy, "field 'mBuyButton'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the fields so the activity does not keep its views after unbinding.
    target.mAddButton = null;
    target.mBuyButton = null;
    target.webView = null;
  }
}
