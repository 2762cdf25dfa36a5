/*
 * Binds the seeking-goods status screen's views and taps. bind looks up the status-bar placeholder
 * and the free and busy image views by id and stores them on the target. It then gives the cancel
 * icon and the two status rows debouncing listeners that all forward to target.click, which sorts
 * them by view id. unbind clears the three view fields.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class SetSeekingGoodsStatusActivity$$ViewBinder<T extends SetSeekingGoodsStatusActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source; the quoted text names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
    target.mStatusBar = view;
    view = finder.findRequiredView(source, R.id.image_set_status_free, "field 'mFreeCheckbox'");
    target.mFreeCheckbox = finder.castView(view, R.id.image_set_status_free, "field 'mFreeCheckbox'");
    view = finder.findRequiredView(source, R.id.image_set_status_busy, "field 'mBusyCheckbox'");
    target.mBusyCheckbox = finder.castView(view, R.id.image_set_status_busy, "field 'mBusyCheckbox'");
    // The three click bindings share one method, so click must tell them apart by view id.
    view = finder.findRequiredView(source, R.id.image_set_status_cancel, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_set_status_free, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_set_status_busy, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the stored view references are dropped; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mStatusBar = null;
    target.mFreeCheckbox = null;
    target.mBusyCheckbox = null;
  }
}
