/*
 * A single callback that receives a Progress snapshot as a transfer advances.
 */
package com.lanletix.lib_okhttp.listener;

import com.lanletix.lib_okhttp.Model.Progress;

/**
 * @描述 进度回调
 */

public interface ProgressListener {

    void onProgress(Progress progress);

}
