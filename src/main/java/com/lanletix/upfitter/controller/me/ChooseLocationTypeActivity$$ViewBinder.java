/*
 * Connects the location-type screen's views to the activity's fields and sends taps on four of
 * them to one click handler. bind looks up each id in the source view, stores the status bar
 * spacer, the free and busy marks and the action button, and gives every clickable view a
 * debouncing listener that calls target.click with the tapped view. unbind clears the four stored
 * fields.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class ChooseLocationTypeActivity$$ViewBinder<T extends ChooseLocationTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
    target.mStatusBar = view;
    view = finder.findRequiredView(source, R.id.image_set_status_free, "field 'mFreeCheckbox'");
    target.mFreeCheckbox = finder.castView(view, R.id.image_set_status_free, "field 'mFreeCheckbox'");
    view = finder.findRequiredView(source, R.id.image_set_status_busy, "field 'mBusyCheckbox'");
    target.mBusyCheckbox = finder.castView(view, R.id.image_set_status_busy, "field 'mBusyCheckbox'");
    view = finder.findRequiredView(source, R.id.button_set_location, "field 'mActionButton' and method 'click'");
    target.mActionButton = finder.castView(view, R.id.button_set_location, "field 'mActionButton'");
    // The action button is stored in a field and also handles clicks. The debouncing listener
    // ignores a second tap that comes right after the first, so click is not entered twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The cancel icon and the two status rows are only click targets, so no field is set for them.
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
   * Only the four stored fields are cleared. The listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mStatusBar = null;
    target.mFreeCheckbox = null;
    target.mBusyCheckbox = null;
    target.mActionButton = null;
  }
}
