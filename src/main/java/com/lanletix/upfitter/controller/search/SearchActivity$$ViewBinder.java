/*
 * Binds SearchActivity's views to its fields and sends its button clicks to its click method, in
 * the way ButterKnife does. bind looks up each view by id and requires it to be present;
 * ButterKnife then reports the quoted description if it is missing. Each view is cast to its
 * field's type, and the back and right buttons get debouncing listeners that forward to
 * target.click. unbind clears the same four fields so the activity no longer refers to the views.
 */
package com.lanletix.upfitter.controller.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.upfitter.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_search, "field 'mSearchEditText'");
        target.mSearchEditText = finder.castView(view, R.id.edit_search, "field 'mSearchEditText'");
        view = finder.findRequiredView(source, R.id.image_search_toolbar_back, "field 'mBackButton' and method 'click'");
        target.mBackButton = finder.castView(view, R.id.image_search_toolbar_back, "field 'mBackButton'");
        // The listener goes on the view just stored in mBackButton, so click receives that view
        // and can branch on its id; the debouncing base ignores rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_toolbar_right, "field 'mRightButton' and method 'click'");
        target.mRightButton = finder.castView(view, R.id.btn_toolbar_right, "field 'mRightButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // No cast is needed, because the field is a plain View.
        view = finder.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBarView'");
        target.mStatusBarView = view;
    }

    @Override
    public void unbind(T target) {
        target.mSearchEditText = null;
        target.mBackButton = null;
        target.mRightButton = null;
        target.mStatusBarView = null;
    }
}
