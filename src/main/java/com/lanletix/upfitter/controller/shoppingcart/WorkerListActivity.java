/*
 * Reads a parcelable worker list from the intent extras, sets the title "工人名单" and hands the list
 * to a new WorkerListFragment added to fl_container.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.os.Bundle;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.entity.Worker;

import java.util.List;

/**
 * Lists the workers of an order: hosts WorkerListFragment with the "bundle_key_worker_list" the
 * intent brings.
 */
public class WorkerListActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_worker_list;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("工人名单");
        // The list stays null when there are no extras or the key is absent. In that case null is
        // what the fragment receives.
        List<Worker> workerList = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            workerList = bundle.getParcelableArrayList("bundle_key_worker_list");
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, WorkerListFragment.newInstance(workerList))
                .commit();
    }
}
