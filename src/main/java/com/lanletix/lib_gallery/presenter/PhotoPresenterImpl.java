/*
 * Connects the picker view to QueryMediaHelper. start shows the progress bar and launches the
 * query with this presenter as the callback. The callbacks store the folder list and the map, and
 * then the grid shows all files. Folder choices are looked up in the stored map. Once mEnded is
 * set, every later callback or request returns without touching the view.
 */
package com.lanletix.lib_gallery.presenter;

import com.lanletix.lib_gallery.listener.IQueryMediaCallBack;
import com.lanletix.lib_gallery.model.QueryMediaHelper;
import com.lanletix.lib_gallery.model.entity.Photo;
import com.lanletix.lib_gallery.model.entity.PhotoFolder;
import com.lanletix.lib_gallery.view.IShowPhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Starts the media query for its view and shows all files, or one folder's, in the grid. After
 * end() nothing more reaches the view.
 */
public class PhotoPresenterImpl implements IPhotoPresenter, IQueryMediaCallBack {

    private final IShowPhotoView mView;
    private final boolean mVideo;
    private List<PhotoFolder> mFolderList = new ArrayList<>();
    private Map<PhotoFolder, List<Photo>> mFolderMap;
    private boolean mEnded;

    public PhotoPresenterImpl(IShowPhotoView view, boolean video) {
        mView = view;
        mVideo = video;
    }

    @Override
    public void start() {
        mView.onShowProgressbar();
        new QueryMediaHelper(mView.getContext(), mVideo, this).start();
    }

    @Override
    public void showPhotosByPosition(int position) {
        // Out-of-range positions are ignored, including any request made before the folder list
        // arrives.
        if (position >= 0 && position < mFolderList.size()) {
            showPhotosByFolder(mFolderList.get(position));
        }
    }

    @Override
    public void end() {
        mEnded = true;
    }

    /**
     * A folder that is not in the map (the "全部" one) shows all files.
     */
    @Override
    public void showPhotosByFolder(PhotoFolder photoFolder) {
        // Nothing is shown before the map arrives.
        if (mFolderMap == null || mEnded) {
            return;
        }
        List<Photo> photos = mFolderMap.get(photoFolder);
        if (photos == null) {
            showPhotosAll();
        } else {
            // A copy goes to the view, so the grid never holds the map's own list.
            mView.onShowPhotoGrid(new ArrayList<>(photos));
        }
    }

    @Override
    public void showPhotosAll() {
        if (mFolderMap == null || mEnded) {
            return;
        }
        List<Photo> all = new ArrayList<>();
        for (List<Photo> photos : mFolderMap.values()) {
            all.addAll(photos);
        }
        // The merged lists are re-sorted newest first by Photo.compareTo, since HashMap iteration
        // gives no folder order.
        Collections.sort(all);
        mView.onShowPhotoGrid(all);
    }

    @Override
    public void onError(String error) {
        if (mEnded) {
            return;
        }
        mView.onDismissProgressbar();
        mView.onFailure(error);
    }

    @Override
    public void onReceiveFolderList(List<PhotoFolder> folderList) {
        if (mEnded) {
            return;
        }
        mFolderList = folderList;
        // The spinner is filled before the map is stored. QueryMediaHelper delivers both in one
        // main-thread task, so the map follows straight after.
        mView.onShowPhotoFolder(folderList);
    }

    @Override
    public void onReceivePhotosMap(Map<PhotoFolder, List<Photo>> folderListMap) {
        if (mEnded) {
            return;
        }
        mFolderMap = folderListMap;
        mView.onDismissProgressbar();
        showPhotosAll();
    }
}
