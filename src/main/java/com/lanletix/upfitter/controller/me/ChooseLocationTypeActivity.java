/*
 * Lets the user turn automatic location on or off and shows which mode is active. onStart reloads
 * the saved user and sets the two status marks and the action button label from
 * isOpenAutoLocation. Tapping the row that is not selected sends the new setting to the server;
 * only when that succeeds are the marks, the user's ssdw value and the saved user updated. The
 * action button opens SetLocationActivity and passes whether the busy mark is selected. mUser is
 * shared by onStart, click and the server callback.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

public class ChooseLocationTypeActivity extends BaseActivity {

    @Bind(R.id.view_status_bar)
    View mStatusBar;
    @Bind(R.id.image_set_status_free)
    ImageView mFreeCheckbox;
    @Bind(R.id.image_set_status_busy)
    ImageView mBusyCheckbox;
    @Bind(R.id.button_set_location)
    TextView mActionButton;

    /**
     * Reloaded in each onStart. It is null when no user is stored, and then the marks keep their
     * layout state and both status rows do nothing.
     */
    User mUser;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_choose_location_type;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setupStatusBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the screen comes back, so a setting saved to preferences elsewhere
        // is shown again here.
        mUser = SharedPreferencesTool.getUser(getApplicationContext());
        if (mUser != null) {
            if (mUser.isOpenAutoLocation()) { // 自动定位
                // Only the copy in memory is changed here; it is not saved back.
                mUser.setSsdw(Constant.LOCATION_STATS_AUTO_OPEN);
                mFreeCheckbox.setSelected(true);
                mBusyCheckbox.setSelected(false);
                mActionButton.setText("查看我的位置");
            } else {
                mUser.setSsdw(Constant.LOCATION_STATS_AUTO_CLOSE);
                mBusyCheckbox.setSelected(true);
                mFreeCheckbox.setSelected(false);
                mActionButton.setText("设置我的位置");
            }
        }
    }

    //设置状态栏占位高度
    private void setupStatusBar() {
        // From Lollipop on, the spacer is set to the status bar height. On older versions it is
        // removed. The cast assumes the spacer's parent is a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = DimensionTool.getStatusBarHeight(this);
            mStatusBar.setLayoutParams(layoutParams);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rel_set_status_busy, R.id.rel_set_status_free, R.id.image_set_status_cancel, R.id.button_set_location})
    public void click(View view) {
        if (view.getId() == R.id.image_set_status_cancel) {
            onClickBack();
        } else if (view.getId() == R.id.rel_set_status_free) {
            // Tapping the row that is already selected sends nothing, and a null user also blocks
            // the request.
            if (!mFreeCheckbox.isSelected() && null != mUser) {
                openAutoLocation(true);
            }

        } else if (view.getId() == R.id.rel_set_status_busy) {
            if (!mBusyCheckbox.isSelected() && null != mUser) {
                openAutoLocation(false);
            }
        } else if (view.getId() == R.id.button_set_location) {
            Bundle bundle = new Bundle();
            // A selected busy mark means auto location is off. In that case true asks
            // SetLocationActivity to show its set-location view; when auto location is on, it gets
            // false.
            boolean isAutoLocation = mBusyCheckbox.isSelected();
            bundle.putBoolean("is_show_set_location_view", isAutoLocation);
            openActivity(this, SetLocationActivity.class, bundle);
        }
    }

    /**
     * isOpen set to true turns auto location on. The callback dismisses the progress first,
     * whatever the result. On failure the marks stay as they were and the server message is shown.
     */
    private void openAutoLocation(final boolean isOpen) {
        if (null != mUser) {
            showProgress();
            Api.getInstance().openAutoLocation(String.valueOf(mUser.getUid()), isOpen, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (isSuccess) {
                        if (isOpen) {
                            mUser.setSsdw(Constant.LOCATION_STATS_AUTO_OPEN);
                            mFreeCheckbox.setSelected(true);
                            mBusyCheckbox.setSelected(false);
                            mActionButton.setText("查看我的位置");
                        } else {
                            mUser.setSsdw(Constant.LOCATION_STATS_AUTO_CLOSE);
                            mBusyCheckbox.setSelected(true);
                            mFreeCheckbox.setSelected(false);
                            mActionButton.setText("设置我的位置");
                        }
                        // Saving here lets the next onStart, which reloads from preferences, show
                        // the new mode.
                        SharedPreferencesTool.saveUser(getApplicationContext(), mUser);
                    } else {
                        showToast(msg);
                    }
                }
            });
        }

    }
}
