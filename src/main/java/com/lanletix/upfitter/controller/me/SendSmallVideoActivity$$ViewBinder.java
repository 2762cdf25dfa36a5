/*
 * Binds SendSmallVideoActivity's path text view and video image view by id, and binding fails if
 * either view is missing from the layout. unbind sets both fields back to null, and no click
 * listeners are registered.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SendSmallVideoActivity$$ViewBinder<T extends SendSmallVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_path, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_path, "field 'textView'");
    view = finder.findRequiredView(source, R.id.image_video, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_video, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imageView = null;
  }
}
