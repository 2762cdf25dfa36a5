/*
 * Links the fragment's top bar field to its view: bind looks up the view with the top_view_home id
 * in the given source and stores it cast to the field's type, and unbind clears the field again.
 */
package com.lanletix.upfitter.controller.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_view_home, "field 'mHomeTopView'");
        target.mHomeTopView = finder.castView(view, R.id.top_view_home, "field 'mHomeTopView'");
    }

    @Override
    public void unbind(T target) {
        target.mHomeTopView = null;
    }
}
