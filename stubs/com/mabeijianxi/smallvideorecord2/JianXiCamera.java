// Stand-in for small-video-record2's JianXiCamera (com.mabeijianxi.smallvideorecord2): the recorder's
// set-up. There is no codec to load; it keeps the cache directory that LocalMediaCompress writes
// into and creates it on initialize.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    public static void initialize(boolean isDebug, String logPath) {
        if (sVideoCachePath != null) {
            new File(sVideoCachePath).mkdirs();
        }
    }
}
