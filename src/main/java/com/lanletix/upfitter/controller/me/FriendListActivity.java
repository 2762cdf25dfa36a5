/*
 * Host screen that sets its navigation title and adds a FriendListFragment into fl_container; the
 * fragment does all loading and display of the rows.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

public class FriendListActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_friend_list;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("工友名单");
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, FriendListFragment.newInstance()).commit();
    }
}
