/*
 * Host screen for the worker list: it sets the navigation title and adds a MyWorkerListFragment
 * into fl_container, which does all loading and display.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

public class MyWorkerListActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_worker_list;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }
    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("工人名单");
        // A recreated screen keeps the fragment the system restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, MyWorkerListFragment.newInstance()).commit();
        }
    }
}
