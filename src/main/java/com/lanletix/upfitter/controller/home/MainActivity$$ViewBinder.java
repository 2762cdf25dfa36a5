/*
 * Assigns MainActivity's pager and tab bar from their layout ids when views are bound, and sets
 * both back to null on unbind.
 */
package com.lanletix.upfitter.controller.home;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.widget.BanScrollViewPager;
import com.lanletix.upfitter.widget.TabBar;

public class MainActivity$$ViewBinder<T extends com.lanletix.upfitter.controller.home.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the field's name if its id is missing; castView then expects
    // the view to be the declared widget type.
    view = (View) finder.findRequiredView(source, R.id.view_pager_main, "field 'mViewPager'");
    target.mViewPager = (BanScrollViewPager) finder.castView(view, R.id.view_pager_main, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.tab_bar_main, "field 'mTabBar'");
    target.mTabBar = (TabBar) finder.castView(view, R.id.tab_bar_main, "field 'mTabBar'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabBar = null;
  }
}
