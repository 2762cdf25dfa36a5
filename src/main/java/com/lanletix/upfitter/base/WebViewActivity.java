/*
 * Reads the URL and title in onReceiveRequestIntent, which BaseActivity calls before
 * onCreateViewAfter. It then configures the WebView and loads the page behind the loading dialog.
 * The chrome client closes that dialog once progress reaches 100, and it fills the title bar only
 * when no title was passed. The toolbar back button and the hardware back key both step back
 * through page history before closing.
 */
package com.lanletix.upfitter.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanletix.upfitter.R;

/**
 * Shows the web page "bundle_key_url" under the title "bundle_key_page_title" (the page's own
 * title when none is given). Back goes back in the page history first.
 */
public class WebViewActivity extends BaseActivity {

    WebView mWebView;

    String mPageTitle;
    String mUrl;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_base_web_view;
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
            // Missing keys give empty strings, so the page's own title takes over and no URL is
            // loaded; a null bundle leaves both fields null, with the same effect.
            mPageTitle = bundle.getString("bundle_key_page_title", "");
            mUrl = bundle.getString("bundle_key_url", "");
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mWebView = (WebView) findViewById(R.id.web_view);
        setNavigationCenter(mPageTitle);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can reach 100 again for later pages; dismissProgress only acts on a
                // dialog that is showing.
                if (newProgress == 100) {
                    dismissProgress();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(mPageTitle)) {
                    setNavigationCenter(title);
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            showProgress();
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onClickBack() {
        // E.g. after following one link, the first tap returns to the start page and the second
        // closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy dismisses the base dialogs.
        mWebView.destroy();
        super.onDestroy();
    }
}
