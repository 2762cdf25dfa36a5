/*
 * Loads media paths off the main thread. start spawns a thread that runs query, which reads each
 * file's path and modification date sorted newest first, groups the rows by parent directory, and
 * builds both a folder list and a folder-to-files map. Results and errors are both posted to a
 * main-looper Handler, so the callback runs on the UI thread. The list is delivered before the
 * map, in one posted task. Each call to start runs a new query on a new thread.
 */
package com.lanletix.lib_gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanletix.lib_gallery.listener.IQueryMediaCallBack;
import com.lanletix.lib_gallery.model.entity.Photo;
import com.lanletix.lib_gallery.model.entity.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images (or videos) from MediaStore on a background thread, groups them by
 * the directory that holds them, and hands the result to the callback on the main thread. The
 * folder list starts with "全部", which holds every file and is not a key of the map.
 */
public class QueryMediaHelper {

    private final Context mContext;
    private final boolean mVideo;
    private final IQueryMediaCallBack mCallBack;
    /**
     * Bound to the main looper whichever thread creates the helper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public QueryMediaHelper(Context context, boolean video, IQueryMediaCallBack callBack) {
        // The application context is held, so a running query keeps no activity alive.
        mContext = context.getApplicationContext();
        mVideo = video;
        mCallBack = callBack;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                query();
            }
        }).start();
    }

    private void query() {
        Uri uri = mVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor;
        try {
            cursor = mContext.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            cursor = null;
        }
        if (cursor == null) {
            postError(mVideo ? "无法读取视频" : "无法读取相册");
            return;
        }
        // Directory path -> its files, newest first as the query sorts them.
        Map<String, List<Photo>> byDir = new LinkedHashMap<>();
        int total = 0;
        String newest = null;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped and are not counted.
                if (path == null) {
                    continue;
                }
                String dir = new File(path).getParent();
                List<Photo> photos = byDir.get(dir);
                if (photos == null) {
                    photos = new ArrayList<>();
                    byDir.put(dir, photos);
                }
                photos.add(new Photo(path, cursor.getLong(1)));
                // Rows arrive newest first, so the first kept path is the newest of all and
                // becomes the cover of the all-files entry.
                if (newest == null) {
                    newest = path;
                }
                total++;
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        final List<PhotoFolder> folderList = new ArrayList<>();
        final Map<PhotoFolder, List<Photo>> folderMap = new HashMap<>();
        // When no files are found, this entry has a count of 0 and a null cover.
        folderList.add(new PhotoFolder("全部", total, newest));
        for (Map.Entry<String, List<Photo>> entry : byDir.entrySet()) {
            List<Photo> photos = entry.getValue();
            // The folder name is the directory's last path segment. photos.get(0) cannot fail,
            // because a list is only created when a file is added to it, and that first file is
            // the directory's newest.
            PhotoFolder folder = new PhotoFolder(new File(entry.getKey()).getName(), photos.size(),
                    photos.get(0).getPath());
            folderList.add(folder);
            folderMap.put(folder, photos);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onReceiveFolderList(folderList);
                mCallBack.onReceivePhotosMap(folderMap);
            }
        });
    }

    private void postError(final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onError(error);
            }
        });
    }
}
