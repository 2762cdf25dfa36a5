/*
 * This receives the outcome of a media query: an error message, the folder list, or each folder
 * mapped to its list of photos.
 */
package com.lanletix.lib_gallery.listener;

import com.lanletix.lib_gallery.model.entity.Photo;
import com.lanletix.lib_gallery.model.entity.PhotoFolder;

import java.util.List;
import java.util.Map;

public interface IQueryMediaCallBack {
  void onError(String error);

  void onReceiveFolderList(List<PhotoFolder> folderList);

  void onReceivePhotosMap(Map<PhotoFolder, List<Photo>> folderListMap);
}
