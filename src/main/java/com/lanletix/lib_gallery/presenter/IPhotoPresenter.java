/*
 * These are the presenter operations for a photo picker: start and end, and choosing photos by
 * position, by folder, or all.
 */
package com.lanletix.lib_gallery.presenter;

import com.lanletix.lib_gallery.model.entity.PhotoFolder;

public interface IPhotoPresenter {
  void start();

  void showPhotosByPosition(int position);

  void end();

  void showPhotosByFolder(PhotoFolder photoFolder);

  void showPhotosAll();

}
