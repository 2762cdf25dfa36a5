/*
 * These are the UI-side callbacks that ProgressHandler holds weakly and passes to its hooks on the
 * main thread.
 */
package com.lanletix.lib_okhttp.listener;

import com.lanletix.lib_okhttp.Model.Progress;

public interface UIProgressListener {

    /**
     * 进度
     */
    void onUIProgress(Progress progress);

    /**
     * 开始
     */
    void onUIStart();

    /**
     * 完成
     */
    void onUIFinish();
}
