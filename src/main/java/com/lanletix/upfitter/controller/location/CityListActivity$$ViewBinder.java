/*
 * Binds the city screen's expandable list view onto CityListActivity.mExpandableListView, failing
 * if the layout lacks that view, and sets the field back to null on unbind.
 */
package com.lanletix.upfitter.controller.location;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class CityListActivity$$ViewBinder<T extends CityListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandable_list_city, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.expandable_list_city, "field 'mExpandableListView'");
  }

  @Override public void unbind(T target) {
    target.mExpandableListView = null;
  }
}
