/*
 * Screen where the user picks one of two seeking-goods states, free or busy, shown as two
 * selectable image views. onStart reloads the stored User and selects the image that matches its
 * qhzt value. A tap on the unselected row flips the selection, writes the new qhzt back through
 * SharedPreferencesTool, returns RESULT_OK and closes the screen. The cancel icon leaves through
 * onClickBack. On Lollipop and later a placeholder view at the top is sized to the system status
 * bar height.
 */
package com.lanletix.upfitter.controller.me;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

/**
 * 状态设置页面
 */

public class SetSeekingGoodsStatusActivity extends BaseActivity {

    @Bind(R.id.view_status_bar)
    View mStatusBar;

    @Bind(R.id.image_set_status_free)
    ImageView mFreeCheckbox;
    @Bind(R.id.image_set_status_busy)
    ImageView mBusyCheckbox;

    /**
     * Refreshed on every onStart; null when no user is stored, and then no selection is set and
     * taps save nothing.
     */
    User mUser;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set_seeking_goods_status;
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
        // Runs each time the screen becomes visible, so the selection follows the latest stored
        // user.
        mUser = SharedPreferencesTool.getUser(getApplicationContext());
        if (mUser != null) {
            // Any qhzt other than the free constant, null included, selects busy; calling equals
            // on the constant keeps a null qhzt from throwing.
            if (String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(mUser.getQhzt())) {//1空闲 2繁忙
                mFreeCheckbox.setSelected(true);
                mBusyCheckbox.setSelected(false);
            } else {
                mFreeCheckbox.setSelected(false);
                mBusyCheckbox.setSelected(true);
            }
        }
    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBar.setVisibility(View.VISIBLE); //设置statusbar占位符可见
            // The cast assumes the placeholder sits in a LinearLayout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) mStatusBar.getLayoutParams();
            statusBarLayoutParams.height = DimensionTool.getStatusBarHeight(this); //设置statusbar占位符高度
            mStatusBar.setLayoutParams(statusBarLayoutParams);
        } else {
            mStatusBar.setVisibility(View.GONE); //设置statusbar占位符不可见
        }
    }

    @OnClick({R.id.image_set_status_cancel, R.id.rel_set_status_free, R.id.rel_set_status_busy})
    public void click(View view) {
        if (view.getId() == R.id.image_set_status_cancel) {
            onClickBack();
        } else if (view.getId() == R.id.rel_set_status_free) {
            // Only a change of state saves and finishes; tapping the row that is already selected
            // leaves the screen open.
            if (!mFreeCheckbox.isSelected()) {
                mFreeCheckbox.setSelected(true);
                mBusyCheckbox.setSelected(false);
                if (mUser != null) {
                    mUser.setQhzt(String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE));
                    SharedPreferencesTool.saveUser(getApplicationContext(), mUser);
                }
                // RESULT_OK is set even when mUser is null and nothing was saved.
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (view.getId() == R.id.rel_set_status_busy) {
            if (!mBusyCheckbox.isSelected()) {
                mBusyCheckbox.setSelected(true);
                mFreeCheckbox.setSelected(false);
                if (mUser != null) {
                    // Busy stores SEEKING_GOODS_STATUS_FALSE, the counterpart of the free value
                    // tested in onStart.
                    mUser.setQhzt(String.valueOf(Constant.SEEKING_GOODS_STATUS_FALSE));
                    SharedPreferencesTool.saveUser(getApplicationContext(), mUser);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
