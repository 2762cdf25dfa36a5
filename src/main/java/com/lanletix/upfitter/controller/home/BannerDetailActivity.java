/*
 * Picks the HTML of a home banner or of a company order from the intent extras and renders it in a
 * WebView under the title "详情". When neither is given, a blank page loads.
 */
package com.lanletix.upfitter.controller.home;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.entity.BannerEntity;
import com.lanletix.upfitter.entity.CompanyOrderEntity;

/**
 * Shows the page content (HTML) of a home banner ("bundle_key_banner") or of a company order
 * ("bundle_key_company_order_entity").
 */
public class BannerDetailActivity extends BaseActivity {

    String mContent;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_banner_detail;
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
            BannerEntity bannerEntity = bundle.getParcelable("bundle_key_banner");
            CompanyOrderEntity companyOrderEntity = bundle.getParcelable("bundle_key_company_order_entity");
            // The banner is checked first, so when both extras are present the company order is
            // ignored.
            if (bannerEntity != null) {
                mContent = bannerEntity.getDanyeneirong();
            } else if (companyOrderEntity != null) {
                mContent = companyOrderEntity.getDanyeneirong();
            }
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("详情");
        WebView webView = (WebView) findViewById(R.id.web_view_banner_detail);
        // There is no base URL. A null mContent (no extras, neither entity, or an entity without
        // content) loads an empty page instead of failing.
        webView.loadDataWithBaseURL(null, mContent == null ? "" : mContent, "text/html", "utf-8", null);
    }
}
