package com.lanletix.upfitter.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.ChooseWorkerTypeActivity;
import com.lanletix.upfitter.controller.account.CompanyImageActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.LoadingDialog;
import com.lanletix.upfitter.widget.MessageDialog;

/**
 * Base of every screen. It wraps the content layout in a title bar (unless toolbarIsEnable() is
 * false), binds the ButterKnife fields, hands the start intent to onReceiveRequestIntent and then
 * calls onCreateViewAfter.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private View mToolbar;
    private View mBackView;
    private TextView mTitleTextView;
    private TextView mRightTextView;
    private ImageView mRightIconView;

    private LoadingDialog mLoadingDialog;
    private MessageDialog mHintInformationDialog;

    public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void openActivity(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    protected abstract int getContentViewLayoutId();

    /**
     * True when the screen wants the base title bar above its content.
     */
    protected boolean toolbarIsEnable() {
        return true;
    }

    /**
     * True when the screen draws under a transparent status bar (API 21 and up). Screens without
     * the base title bar then keep their own status-bar placeholder.
     */
    public boolean isRequestSystemUI() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isSystemUI = isRequestSystemUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (isSystemUI) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (toolbarIsEnable()) {
            setContentView(R.layout.activity_base_toolbar);
            ViewGroup container = (ViewGroup) findViewById(R.id.fl_base_content);
            LayoutInflater.from(this).inflate(getContentViewLayoutId(), container, true);
            setupToolbar(isSystemUI);
        } else {
            setContentView(getContentViewLayoutId());
        }

        ButterKnife.bind(this);
        onReceiveRequestIntent(getIntent());
        onCreateViewAfter(savedInstanceState);
    }

    private void setupToolbar(boolean isSystemUI) {
        mToolbar = findViewById(R.id.ll_base_toolbar);
        mBackView = findViewById(R.id.text_toolbar_back);
        mTitleTextView = (TextView) findViewById(R.id.text_toolbar_title);
        mRightTextView = (TextView) findViewById(R.id.text_toolbar_right);
        mRightIconView = (ImageView) findViewById(R.id.img_toolbar_right_icon);
        if (isSystemUI) {
            // The bar reaches under the transparent status bar, so its content moves down by the
            // status-bar height.
            mToolbar.setPadding(0, DimensionTool.getStatusBarHeight(this), 0, 0);
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }

    /**
     * Called with the start intent after the views are bound and before onCreateViewAfter.
     */
    protected void onReceiveRequestIntent(Intent intent) {
    }

    protected void onCreateViewAfter(Bundle savedInstanceState) {
    }

    protected void onViewClick(View v) {
        if (v.getId() == R.id.text_toolbar_back) {
            onClickBack();
        }
    }

    protected void onClickBack() {
        finish();
    }

    protected void setNavigationCenter(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * Shows the right text button; the listener receives that button.
     */
    protected void setNavigationRight(String text, View.OnClickListener listener) {
        setNavigationRight(text);
        if (mRightTextView != null) {
            mRightTextView.setOnClickListener(listener);
        }
    }

    /**
     * Changes the right button's text and keeps its listener.
     */
    protected void setNavigationRight(String text) {
        if (mRightTextView != null) {
            mRightTextView.setText(text);
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the right icon (id img_toolbar_right_icon).
     */
    protected void setNavigationRight(@DrawableRes int iconRes) {
        if (mRightIconView != null) {
            mRightIconView.setImageResource(iconRes);
            mRightIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the listener of the right icon and of the right text button.
     */
    protected void setNavigationRight(View.OnClickListener listener) {
        if (mRightIconView != null) {
            mRightIconView.setOnClickListener(listener);
        }
        if (mRightTextView != null) {
            mRightTextView.setOnClickListener(listener);
        }
    }

    /**
     * May be called from any thread.
     */
    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showProgress() {
        showProgress(null);
    }

    protected void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(message);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissProgress() {
        // LoadingDialog.dismiss needs the animation that show() creates, so only a showing dialog
        // is dismissed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Reminds a stored user whose profile lacks its own worker types (role 6) or the types of interest or
     * certification images (role 5) to complete it. The screens it opens know from
     * "bundle_key_is_from_dialog" that they only have to finish when done.
     */
    protected void shouldShowHintInformationDialog() {
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_is_from_dialog", true);
        final Class<?> target;
        String message;
        if (String.valueOf(Constant.ROLE_TYPE_PERSONAL).equals(user.getGroupid())) {
            if (!isEmptyList(user.getGongzhong())) {
                return;
            }
            bundle.putInt("bundle_role_type", Constant.ROLE_TYPE_PERSONAL);
            target = ChooseWorkerTypeActivity.class;
            message = "您还没有选择工种，完善资料后雇主才能找到您";
        } else if (String.valueOf(Constant.ROLE_TYPE_COMPANY).equals(user.getGroupid())) {
            if (isEmptyList(user.getGxqdgz())) {
                bundle.putInt("bundle_role_type", Constant.ROLE_TYPE_COMPANY);
                target = ChooseWorkerTypeActivity.class;
                message = "您还没有选择感兴趣的工种，请完善企业资料";
            } else if (TextUtils.isEmpty(user.getMdzp()) || TextUtils.isEmpty(user.getFrsfz()) || TextUtils.isEmpty(user.getYyzz())) {
                target = CompanyImageActivity.class;
                message = "您还没有上传企业认证照片，请完善企业资料";
            } else {
                return;
            }
        } else {
            return;
        }

        if (mHintInformationDialog == null) {
            mHintInformationDialog = new MessageDialog(this);
        }
        mHintInformationDialog.setTitle("完善资料");
        mHintInformationDialog.setMessage(message);
        mHintInformationDialog.setCancelButtonText("稍后再说");
        mHintInformationDialog.setOkButtonText("去完善");
        mHintInformationDialog.setCancelButtonTextColor(R.color.colorTextNormal);
        mHintInformationDialog.setOkButtonTextColor(R.color.colorPrimary);
        mHintInformationDialog.setOnItemViewClickListener(new MessageDialog.OnItemViewClickListener() {
            @Override
            public void onCancelButtonClick() {
                mHintInformationDialog.dismiss();
            }

            @Override
            public void onOkButtonClick() {
                mHintInformationDialog.dismiss();
                openActivity(BaseActivity.this, target, bundle);
            }
        });
        if (!isFinishing() && !mHintInformationDialog.isShowing()) {
            mHintInformationDialog.show();
        }
    }

    /**
     * The worker-type fields hold JSON array text; "[]" means none was chosen.
     */
    private static boolean isEmptyList(String jsonText) {
        return TextUtils.isEmpty(jsonText) || "[]".equals(jsonText.trim());
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (mHintInformationDialog != null && mHintInformationDialog.isShowing()) {
            mHintInformationDialog.dismiss();
        }
        super.onDestroy();
    }
}
