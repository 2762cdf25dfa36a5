// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize): there is no share board or
// platform app here, so open() keeps the share as the last one opened (getLastOpened) and then tells
// the listener, on the main thread, that the share was cancelled on the first platform offered.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    private static ShareAction sLastOpened;

    private UMWeb mMedia;
    private List<SHARE_MEDIA> mDisplayList = Collections.emptyList();
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void open() {
        sLastOpened = this;
        final UMShareListener callback = mCallback;
        if (callback == null) {
            return;
        }
        final SHARE_MEDIA platform = mDisplayList.isEmpty() ? null : mDisplayList.get(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel(platform);
            }
        });
    }

    public UMWeb getMedia() {
        return mMedia;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return mDisplayList;
    }

    /**
     * The share most recently opened in this process, or null.
     */
    public static ShareAction getLastOpened() {
        return sLastOpened;
    }
}
