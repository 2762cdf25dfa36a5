/*
 * Shows a cover image, then plays a video from a URL in the intent extras in a VideoView with a
 * MediaController. A progress indicator stays up until the player is prepared or fails.
 * Preparation also hides the cover. Playback is stopped when the activity is destroyed.
 */
package com.lanletix.upfitter.controller.me;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

/**
 * Plays the video "bundle_key_url". Until it starts, the cover "bundle_key_image_url" shows: a full
 * URL, or the id of an uploaded image, which the thumb endpoint serves.
 */
public class VideoPlayerActivity extends BaseActivity {

    VideoView mVideoView;
    ImageView mCoverImageView;
    String mVideoUrl;
    String mImageUrl;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Missing keys become "", and with no bundle the fields stay null. Both cases pass the
            // TextUtils.isEmpty checks below as empty.
            mVideoUrl = bundle.getString("bundle_key_url", "");
            mImageUrl = bundle.getString("bundle_key_image_url", "");
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("视频");
        mVideoView = (VideoView) findViewById(R.id.video_view_player);
        mCoverImageView = (ImageView) findViewById(R.id.image_video_player_cover);

        if (!TextUtils.isEmpty(mImageUrl)) {
            String coverUrl = mImageUrl;
            if (!mImageUrl.startsWith("http://") && !mImageUrl.startsWith("https://")) {
                coverUrl = "http://server.example/index.php?auth=YOUR_AUTH_KEY&c=image&m=thumb&p=" + mImageUrl;
            }
            Glide.with(this).load(coverUrl).into(mCoverImageView);
        }

        // The cover has already been requested by now. With no video URL, no progress indicator or
        // player is set up.
        if (TextUtils.isEmpty(mVideoUrl)) {
            showToast("获取视屏地址失败");
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissProgress();
                // The cover overlays the video, so it is removed once frames can be shown.
                mCoverImageView.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissProgress();
                showToast("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // The indicator goes up before the URI is set. Only the prepared or error listener
        // dismisses it.
        showProgress();
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
        // start() may come before preparation; VideoView begins playing once the player is
        // prepared.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // The field is null if onCreateViewAfter never ran. stopPlayback releases the media player
        // before the activity goes.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
