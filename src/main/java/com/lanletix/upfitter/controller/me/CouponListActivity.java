/*
 * Hosts the coupon list screen: it sets the page title and, when the screen is first created, adds
 * one CouponListFragment to the fl_container view.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

public class CouponListActivity extends BaseActivity {


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("优惠券");
        // A recreated screen keeps the fragment the system restored.
        if (savedInstanceState == null) {
            // commit only schedules the transaction, so the fragment is attached after this method
            // returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, CouponListFragment.newInstance())
                    .commit();
        }
    }
}
