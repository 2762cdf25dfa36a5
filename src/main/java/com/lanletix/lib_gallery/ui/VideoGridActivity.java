package com.lanletix.lib_gallery.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * The picker over the device's videos. The result carries the videos' own file paths under
 * KEY_PHOTO_URL.
 */
public class VideoGridActivity extends PhotoGridActivity {

    public static void openActivity(Activity activity, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, VideoGridActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isVideo() {
        return true;
    }
}
