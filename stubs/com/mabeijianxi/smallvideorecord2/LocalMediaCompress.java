// Stand-in for small-video-record2's LocalMediaCompress (com.mabeijianxi.smallvideorecord2): the
// codec. There is no encoder here, so the "compressed" video is a copy of the chosen one, written
// with a JPEG cover beside it into a new folder under JianXiCamera's cache path. The cover is the
// video's frame at the configured second; when the video cannot be decoded it is a black frame of
// the video's size (360x480 when that is unknown too).
package com.mabeijianxi.smallvideorecord2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private static final String TAG = "LocalMediaCompress";

    private final LocalMediaConfig mConfig;

    public LocalMediaCompress(LocalMediaConfig config) {
        mConfig = config;
    }

    /**
     * Blocks while it copies; call it off the main thread.
     */
    public OnlyCompressOverBean startCompress() {
        String source = mConfig.getVideoPath();
        String cachePath = JianXiCamera.getVideoCachePath();
        if (source == null || cachePath == null) {
            return new OnlyCompressOverBean(false, source, null);
        }
        String name = String.valueOf(System.currentTimeMillis());
        File folder = new File(cachePath, name);
        File video = new File(folder, name + ".mp4");
        File cover = new File(folder, name + ".jpg");
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            copy(new File(source), video);
            writeCover(video, cover);
            return new OnlyCompressOverBean(true, video.getPath(), cover.getPath());
        } catch (IOException e) {
            Log.w(TAG, "compress failed for " + source, e);
            return new OnlyCompressOverBean(false, source, null);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    private void writeCover(File video, File cover) throws IOException {
        Bitmap frame = null;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            frame = retriever.getFrameAtTime(mConfig.getCaptureThumbnailsTime() * 1000000L);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot decode " + video, e);
        } finally {
            retriever.release();
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(width > 0 ? width : 360, height > 0 ? height : 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        try (OutputStream out = new FileOutputStream(cover)) {
            if (!frame.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + cover);
            }
        }
    }

    private static int parse(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
