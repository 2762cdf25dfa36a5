/*
 * Shows a page title and plain body text, both passed in by the caller as intent extras under
 * bundle_key_page_title and bundle_key_page_content.
 */
package com.lanletix.upfitter.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

/**
 * 显示普通文字的Activity
 */
public class TextActivity extends BaseActivity {

    @Bind(R.id.text_content)
    TextView mContentTextView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_text;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        // Both default to empty, so a missing intent, bundle or key leaves the title and text
        // blank rather than null.
        String title = "";
        String content = "";

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("bundle_key_page_title", "");
                content = bundle.getString("bundle_key_page_content", "");
            }
        }

        setNavigationCenter(title);
        mContentTextView.setText(content);
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }
}
