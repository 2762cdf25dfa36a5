/*
 * Preview screen for a recorded video. It reads a video uri and a screenshot file path from the
 * launching intent, decodes the screenshot into the image view and shows the uri as hint text in
 * the text view. The toolbar is turned off.
 */
package com.lanletix.upfitter.controller.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

public class SendSmallVideoActivity extends BaseActivity {
    @Bind(R.id.text_path)
    TextView textView;
    @Bind(R.id.image_video)
    ImageView imageView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_send_small_video;
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("video_uri");
        String path = intent.getStringExtra("video_screenshot");
        // decodeFile returns null for a missing or unreadable file, and the image view is then
        // left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
        // Because it is set as a hint, the text is only visible while the text view has no text of
        // its own.
        textView.setHint("您视频地址为:" + url);
    }
}
