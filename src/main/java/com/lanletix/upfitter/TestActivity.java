/*
 * This screen shows the fragment_me layout with the toolbar disabled and isRequestSystemUI
 * returning true.
 */
package com.lanletix.upfitter;

import com.lanletix.upfitter.base.BaseActivity;

public class TestActivity extends BaseActivity {


  @Override
  protected int getContentViewLayoutId() {
    return R.layout.fragment_me;
  }

  @Override
  protected boolean toolbarIsEnable() {
    return false;
  }

  @Override
  public boolean isRequestSystemUI() {
    return true;
  }
}
