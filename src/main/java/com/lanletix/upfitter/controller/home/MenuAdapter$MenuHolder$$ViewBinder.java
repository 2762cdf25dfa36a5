/*
 * Binds the six views of a two-cell home menu row onto a MenuAdapter.MenuHolder's fields, and
 * clears those fields again. bind looks up each view by resource id within source and casts it to
 * the field's declared type. unbind sets every one of those fields back to null. The holder's view
 * fields are only usable after bind has run on it, and they hold null again after unbind.
 */
package com.lanletix.upfitter.controller.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class MenuAdapter$MenuHolder$$ViewBinder<T extends MenuAdapter.MenuHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view under source by its id, failing if it is absent. It
   * then casts the view to the type of the target field. The quoted text names that field in the
   * error raised for a missing or mistyped view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rel_item_home_menu_1, "field 'mFirstMenuContainer'");
    target.mFirstMenuContainer = finder.castView(view, R.id.rel_item_home_menu_1, "field 'mFirstMenuContainer'");
    view = finder.findRequiredView(source, R.id.rel_item_home_menu_2, "field 'mSecondMenuContainer'");
    target.mSecondMenuContainer = finder.castView(view, R.id.rel_item_home_menu_2, "field 'mSecondMenuContainer'");
    view = finder.findRequiredView(source, R.id.image_item_home_menu_1, "field 'mFirstMenuImageView'");
    target.mFirstMenuImageView = finder.castView(view, R.id.image_item_home_menu_1, "field 'mFirstMenuImageView'");
    view = finder.findRequiredView(source, R.id.image_item_home_menu_2, "field 'mSecondMenuImageView'");
    target.mSecondMenuImageView = finder.castView(view, R.id.image_item_home_menu_2, "field 'mSecondMenuImageView'");
    view = finder.findRequiredView(source, R.id.text_item_home_menu_1, "field 'mFirstMenuTextView'");
    target.mFirstMenuTextView = finder.castView(view, R.id.text_item_home_menu_1, "field 'mFirstMenuTextView'");
    view = finder.findRequiredView(source, R.id.text_item_home_menu_2, "field 'mSecondMenuTextView'");
    target.mSecondMenuTextView = finder.castView(view, R.id.text_item_home_menu_2, "field 'mSecondMenuTextView'");
  }

  /**
   * Nulls all six fields that bind set, so the holder keeps no references to the row's views
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.mFirstMenuContainer = null;
    target.mSecondMenuContainer = null;
    target.mFirstMenuImageView = null;
    target.mSecondMenuImageView = null;
    target.mFirstMenuTextView = null;
    target.mSecondMenuTextView = null;
  }
}
