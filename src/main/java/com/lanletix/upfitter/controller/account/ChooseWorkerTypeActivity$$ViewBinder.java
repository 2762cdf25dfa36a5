/*
 * Binds four views from the inflated layout to the activity's fields by id and routes clicks on
 * the choose-role button through a debouncing listener to the activity's click method; unbind
 * clears those fields again.
 */
package com.lanletix.upfitter.controller.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class ChooseWorkerTypeActivity$$ViewBinder<T extends com.lanletix.upfitter.controller.account.ChooseWorkerTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_grid_view_choose_worker_type, "field 'mPageGridView'");
    target.mPageGridView = finder.castView(view, R.id.page_grid_view_choose_worker_type, "field 'mPageGridView'");
    view = finder.findRequiredView(source, R.id.page_indicator_choose_worker_type, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, R.id.page_indicator_choose_worker_type, "field 'mPageIndicator'");
    // One lookup serves both the field and the click handler. The debouncing listener drops extra
    // taps that arrive before its reset, so a quick double tap submits once.
    view = finder.findRequiredView(source, R.id.button_choose_role, "field 'mButton' and method 'click'");
    target.mButton = finder.castView(view, R.id.button_choose_role, "field 'mButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_choose_worker_type_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.text_choose_worker_type_title, "field 'mTitleTextView'");
  }

  /**
   * Nulling the fields drops the activity's references to views from the unbound layout.
   */
  @Override
  public void unbind(T target) {
    target.mPageGridView = null;
    target.mPageIndicator = null;
    target.mButton = null;
    target.mTitleTextView = null;
  }
}
