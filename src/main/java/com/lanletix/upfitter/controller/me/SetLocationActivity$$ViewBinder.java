/*
 * Binds SetLocationActivity's map view, centre marker image, divider view and button container.
 * Clicks on the set-location button and on the map-location image go to the activity's single
 * click handler through debounced listeners. unbind sets the four fields back to null and leaves
 * the listeners on their views.
 */
package com.lanletix.upfitter.controller.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.lanletix.upfitter.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SetLocationActivity$$ViewBinder<T extends SetLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_view_set_location, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view_set_location, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.image_set_location_center, "field 'mCenterImageView'");
    target.mCenterImageView = finder.castView(view, R.id.image_set_location_center, "field 'mCenterImageView'");
    view = finder.findRequiredView(source, R.id.view_set_location, "field 'mLineView'");
    // No cast is needed because the field is declared as a plain View.
    target.mLineView = view;
    view = finder.findRequiredView(source, R.id.lin_set_location, "field 'mButtonContainer'");
    target.mButtonContainer = finder.castView(view, R.id.lin_set_location, "field 'mButtonContainer'");
    view = finder.findRequiredView(source, R.id.button_set_location, "method 'click'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_map_location, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMapView = null;
    target.mCenterImageView = null;
    target.mLineView = null;
    target.mButtonContainer = null;
  }
}
