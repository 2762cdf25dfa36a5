// Stand-in for small-video-record2's OnlyCompressOverBean (com.mabeijianxi.smallvideorecord2.model):
// what LocalMediaCompress answers. On failure the video path is the source and there is no cover.
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {
    private final boolean mSucceed;
    private final String mVideoPath;
    private final String mPicPath;

    public OnlyCompressOverBean(boolean succeed, String videoPath, String picPath) {
        mSucceed = succeed;
        mVideoPath = videoPath;
        mPicPath = picPath;
    }

    public boolean isSucceed() {
        return mSucceed;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getPicPath() {
        return mPicPath;
    }
}
