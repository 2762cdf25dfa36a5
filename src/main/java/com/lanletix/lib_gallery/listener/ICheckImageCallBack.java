/*
 * These callbacks are raised by an image picker when the camera entry is chosen, when selected
 * images change, and when the count changes.
 */
package com.lanletix.lib_gallery.listener;

import android.util.SparseArray;

public interface ICheckImageCallBack {
  void onCheckCameraItem();

  void onCheckImageUrl(SparseArray selectedImages);

  void onCheckCount(int count);
}
