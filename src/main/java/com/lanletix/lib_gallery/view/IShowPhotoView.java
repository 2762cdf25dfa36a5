/*
 * This is the view side of the photo picker: it shows folders or a photo grid, shows and hides a
 * progress bar, reports failures, and supplies a Context.
 */
package com.lanletix.lib_gallery.view;

import android.content.Context;

import com.lanletix.lib_gallery.model.entity.Photo;
import com.lanletix.lib_gallery.model.entity.PhotoFolder;

import java.util.List;

public interface IShowPhotoView {

  void onFailure(String error);

  void onShowPhotoFolder(List<PhotoFolder> data);

  void onShowPhotoGrid(List<Photo> data);

  void onShowProgressbar();

  void onDismissProgressbar();

  Context getContext();
}
