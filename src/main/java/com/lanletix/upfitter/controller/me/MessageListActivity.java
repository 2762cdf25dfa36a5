/*
 * Host screen that sets its navigation title and adds a MessageListFragment into fl_container,
 * which loads, shows and deletes the messages.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;

public class MessageListActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("我的消息");
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, MessageListFragment.newInstance()).commit();
    }
}
