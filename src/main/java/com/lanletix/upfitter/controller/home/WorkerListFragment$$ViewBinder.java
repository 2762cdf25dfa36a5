/*
 * Connects WorkerListFragment's view fields and its click handler to an inflated layout. bind
 * looks up ten views by id and casts each into the matching field of the target. It also attaches
 * a debounced listener to four filter containers, and each of those listeners calls target.click
 * with the tapped view. unbind sets the ten fields back to null.
 */
package com.lanletix.upfitter.controller.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

/**
 * Generic over T, so a subclass of WorkerListFragment is bound through the same field and method
 * names.
 */
public class WorkerListFragment$$ViewBinder<T extends com.lanletix.upfitter.controller.home.WorkerListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and holds each found view only until it is cast or
    // given a listener.
    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // field in that error, so a layout missing any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.top_view_home, "field 'mHomeTopView'");
    // castView converts to the field's declared type; a view of another class fails here, and the
    // message names the same field.
    target.mHomeTopView = finder.castView(view, R.id.top_view_home, "field 'mHomeTopView'");
    view = finder.findRequiredView(source, R.id.popu_menu, "field 'mPopuMenuView'");
    target.mPopuMenuView = finder.castView(view, R.id.popu_menu, "field 'mPopuMenuView'");
    view = finder.findRequiredView(source, R.id.text_menu_worker_area, "field 'mAreaTextView'");
    target.mAreaTextView = finder.castView(view, R.id.text_menu_worker_area, "field 'mAreaTextView'");
    view = finder.findRequiredView(source, R.id.image_menu_worker_area, "field 'mAreaImageView'");
    target.mAreaImageView = finder.castView(view, R.id.image_menu_worker_area, "field 'mAreaImageView'");
    view = finder.findRequiredView(source, R.id.text_menu_worker_type, "field 'mTypeTextView'");
    target.mTypeTextView = finder.castView(view, R.id.text_menu_worker_type, "field 'mTypeTextView'");
    view = finder.findRequiredView(source, R.id.image_menu_worker_type, "field 'mTypeImageView'");
    target.mTypeImageView = finder.castView(view, R.id.image_menu_worker_type, "field 'mTypeImageView'");
    view = finder.findRequiredView(source, R.id.text_menu_worker_money, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.text_menu_worker_money, "field 'mPriceTextView'");
    view = finder.findRequiredView(source, R.id.image_menu_worker_money, "field 'mPriceImageView'");
    target.mPriceImageView = finder.castView(view, R.id.image_menu_worker_money, "field 'mPriceImageView'");
    view = finder.findRequiredView(source, R.id.text_menu_worker_age, "field 'mAgeTextView'");
    target.mAgeTextView = finder.castView(view, R.id.text_menu_worker_age, "field 'mAgeTextView'");
    view = finder.findRequiredView(source, R.id.image_menu_worker_age, "field 'mAgeImageView'");
    target.mAgeImageView = finder.castView(view, R.id.image_menu_worker_age, "field 'mAgeImageView'");
    // The four containers share one handler, and click tells them apart by view id, so a new
    // filter needs both a listener here and a branch in click.
    view = finder.findRequiredView(source, R.id.rel_worker_list_address, "method 'click'");
    // DebouncingOnClickListener ignores clicks that arrive before the reset posted after the
    // previous click has run, so a fast double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_worker_list_type, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_worker_list_price, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_worker_list_age, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the ten fields are cleared; the listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.mHomeTopView = null;
    target.mPopuMenuView = null;
    target.mAreaTextView = null;
    target.mAreaImageView = null;
    target.mTypeTextView = null;
    target.mTypeImageView = null;
    target.mPriceTextView = null;
    target.mPriceImageView = null;
    target.mAgeTextView = null;
    target.mAgeImageView = null;
  }
}
