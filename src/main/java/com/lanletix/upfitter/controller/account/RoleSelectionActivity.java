/*
 * Each role button sends the chosen role for the stored user's uid. On success the role is written
 * into the stored User as its groupid and the worker-type screen opens with that role; on failure
 * the server message is shown as a toast. This screen stays open beneath that flow and closes
 * itself when an EventBus BaseEvent with code 2 is posted. It registers in onCreateViewAfter and
 * unregisters in onDestroy, so it receives events for as long as it exists.
 */
package com.lanletix.upfitter.controller.account;

import android.os.Bundle;
import android.view.View;

import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Right after registration: the user says whether they hire as a company (role 5) or work as a
 * person (role 6). The role is sent, stored on the user, and worker-type selection follows.
 */
public class RoleSelectionActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_role_selection;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Paired with unregister in onDestroy; event code 2 ends the registration flow.
        EventBus.getDefault().register(this);
        setNavigationCenter("选择身份");
        findViewById(R.id.button_role_selection_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoleType(Constant.ROLE_TYPE_COMPANY);
            }
        });
        findViewById(R.id.button_role_selection_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoleType(Constant.ROLE_TYPE_PERSONAL);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void submitRoleType(final int roleType) {
        // Without a stored user nothing is sent and no progress is shown.
        final User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user == null) {
            return;
        }
        showProgress();
        Api.getInstance().submitRoleType(String.valueOf(user.getUid()), roleType, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    // groupid is stored as text, e.g. role 5 becomes "5", which matches the string
                    // comparison BaseActivity uses for its completion hints.
                    user.setGroupid(String.valueOf(roleType));
                    SharedPreferencesTool.saveUser(getApplicationContext(), user);
                    Bundle bundle = new Bundle();
                    // The worker-type screen gets the role under bundle_role_type without
                    // bundle_key_is_from_dialog, unlike when BaseActivity's hint dialog opens it.
                    bundle.putInt("bundle_role_type", roleType);
                    openActivity(RoleSelectionActivity.this, ChooseWorkerTypeActivity.class, bundle);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerFinish(BaseEvent event) {
        // Other codes are ignored; the MAIN thread mode makes finish run on the UI thread
        // whichever thread posted the event.
        if (event.getCode() == 2) {
            finish();
        }
    }
}
