/*
 * A contract for one row type: it gives a layout, claims matching items and binds them.
 */
package com.lanletix.common.adapter.base;

public interface ItemViewDelegate<T> {

  int getItemViewLayoutId();

  boolean isForViewType(T item, int position);

  void convert(ViewHolder holder, T t, int position);
}
