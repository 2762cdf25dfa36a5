// Stand-in for small-video-record2's MediaRecorderActivity (com.mabeijianxi.smallvideorecord2): the
// camera screen. There is no camera or encoder here, so it records nothing and finishes at once
// with RESULT_CANCELED and no video.
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.os.Bundle;

public class MediaRecorderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
