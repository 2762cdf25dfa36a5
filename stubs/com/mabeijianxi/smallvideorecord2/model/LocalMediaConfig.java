// Stand-in for small-video-record2's LocalMediaConfig (com.mabeijianxi.smallvideorecord2.model): what
// LocalMediaCompress works on: the chosen video and the second its cover is taken at. The copy keeps
// the source's encoding, so the frame rate, scale and codec mode asked for are not kept.
package com.mabeijianxi.smallvideorecord2.model;

public class LocalMediaConfig {
    private final String mVideoPath;
    private final int mCaptureThumbnailsTime;

    private LocalMediaConfig(String videoPath, int captureThumbnailsTime) {
        mVideoPath = videoPath;
        mCaptureThumbnailsTime = captureThumbnailsTime;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * In seconds from the start of the video.
     */
    public int getCaptureThumbnailsTime() {
        return mCaptureThumbnailsTime;
    }

    public static class Buidler {
        private String mVideoPath;
        private int mCaptureThumbnailsTime;

        public Buidler setVideoPath(String videoPath) {
            mVideoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            mCaptureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(AutoVBRMode mode) {
            return this;
        }

        public Buidler setFramerate(int framerate) {
            return this;
        }

        public Buidler setScale(float scale) {
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(mVideoPath, mCaptureThumbnailsTime);
        }
    }
}
