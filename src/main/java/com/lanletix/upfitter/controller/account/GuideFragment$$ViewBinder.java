/*
 * Binds the guide page's action text and image into GuideFragment and routes taps on the action
 * text to its click method. unbind clears both fields, but the click listener stays attached to
 * the view.
 */
package com.lanletix.upfitter.controller.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class GuideFragment$$ViewBinder<T extends com.lanletix.upfitter.controller.account.GuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_go, "field 'mActionButton' and method 'click'");
    target.mActionButton = finder.castView(view, R.id.text_go, "field 'mActionButton'");
    // The debouncing listener drops a second tap that arrives before the main thread runs again,
    // so a quick double tap does not call click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.image_guide, "field 'mGuideImageView'");
    target.mGuideImageView = finder.castView(view, R.id.image_guide, "field 'mGuideImageView'");
  }

  @Override
  public void unbind(T target) {
    target.mActionButton = null;
    target.mGuideImageView = null;
  }
}
