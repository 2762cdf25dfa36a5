/*
 * Keeps the fragment's zooming scroll view field in step with its view. bind finds the required
 * view with id pull_zoom_view_me in the source, casts it and stores it on the target. unbind sets
 * that field back to null.
 */
package com.lanletix.upfitter.controller.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.widget.pullzoomview.PullToZoomScrollViewEx;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_zoom_view_me, "field 'mPullToZoomScrollViewEx'");
    target.mPullToZoomScrollViewEx = finder.castView(view, R.id.pull_zoom_view_me, "field 'mPullToZoomScrollViewEx'");
  }

  @Override
  public void unbind(T target) {
    target.mPullToZoomScrollViewEx = null;
  }
}
