/*
 * These are the three display states a list footer switches between while loading more items.
 */
package com.lanletix.common.view;

public interface ILoadFootView {
  public void setViewIdle();

  public void setViewLoading();

  public void setViewNoMore();
}
