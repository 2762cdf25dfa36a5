/*
 * Connects the guide screen's layout to its two view fields. bind looks up the pager and the
 * indicator row by id in the source and casts them into the target. unbind clears both fields.
 */
package com.lanletix.upfitter.controller.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class GuideActivity$$ViewBinder<T extends com.lanletix.upfitter.controller.account.GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.view_pager_guide, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager_guide, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.page_indicator_guide, "field 'mIndicatorContainer'");
    target.mIndicatorContainer = finder.castView(view, R.id.page_indicator_guide, "field 'mIndicatorContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mIndicatorContainer = null;
  }
}
