/*
 * Runs the login screen. onCreateViewAfter subscribes to EventBus, sizes the status-bar spacer,
 * attaches the input listeners and disables the login button, then jumps to MainActivity if a user
 * is already saved. The text watchers keep the login button enabled only while both fields pass
 * VerificationTools. The focus listeners tint the focused field's underline and show its clear
 * icon. Taps reach click(View), which dispatches by id. A login saves the returned user and opens
 * MainActivity on success, or shows a reusable message dialog on failure. The EventBus
 * subscription is released in onDestroy.
 */
package com.lanletix.upfitter.controller.account;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.tools.VerificationTools;
import com.lanletix.upfitter.widget.MessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements MessageDialog.OnItemViewClickListener{

    @Bind(R.id.view_status_bar)
    View mStatusBar;
    @Bind(R.id.edit_login_phone)
    EditText mPhoneEditText;
    @Bind(R.id.edit_login_password)
    EditText mPasswordEditText;
    @Bind(R.id.line_login_phone)
    View mPhoneLine;
    @Bind(R.id.line_login_password)
    View mPasswordLine;
    @Bind(R.id.image_login_phone_clear)
    ImageView mPhoneClearButton;
    @Bind(R.id.image_login_password_clear)
    ImageView mPasswordClearButton;
    @Bind(R.id.button_login)
    TextView mLoginButton;
    @Bind(R.id.button_login_forget)
    TextView mForgetButton;

    /**
     * Created on the first failed login and reused after that, so its buttons and listener are set
     * up only once.
     */
    MessageDialog mMessageDialog;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Registration happens before the saved-user check, so even the early-finish path depends
        // on onDestroy to unregister.
        EventBus.getDefault().register(this);
        setupStatusBar();
        setupInputListener();
        // Starts disabled because the watchers run only after text changes, and an untouched form
        // would otherwise be submittable.
        mLoginButton.setEnabled(false);
        // A non-null stored user, such as the one login() saves, sends the user straight to
        // MainActivity and closes this screen.
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null){
            BaseActivity.openActivity(LoginActivity.this, MainActivity.class, null);
            LoginActivity.this.finish();
        }
    }


    @OnClick({R.id.button_login, R.id.image_login_cancel, R.id.text_login_register,
            R.id.image_login_phone_clear, R.id.image_login_password_clear,R.id.button_login_forget})
    public void click(View v){
        // Each branch matches one id from the @OnClick list. A view id outside that list would
        // pass every branch and do nothing.
        if (v.getId() == R.id.button_login) {
            login();
        } else if (v.getId() == R.id.image_login_cancel){
            onClickBack();
        }else if (v.getId() == R.id.text_login_register){
            openActivity(this,RegisterActivity.class,null);
        }else if (v.getId() == R.id.image_login_phone_clear){
            // Clearing the text fires the watcher, which hides the clear icon again and re-checks
            // the login button.
            mPhoneEditText.setText("");
        }else if (v.getId() == R.id.image_login_password_clear){
            mPasswordEditText.setText("");
        }else if (v.getId() == R.id.button_login_forget){
            openActivity(this,ForgetPasswordActivity.class,null);
        }
    }

    private void login(){
        String phone = mPhoneEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        // Sends the field text exactly as typed. This runs only from the login button, which the
        // watchers enable only while both values pass validation.
        Api.getInstance().submitLogin(phone, password, new Callback<User>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<User> response) {
                if (isSuccess){
                    // The user is saved before MainActivity opens, so the next time this screen is
                    // created it takes the saved-user shortcut in onCreateViewAfter.
                    SharedPreferencesTool.saveUser(LoginActivity.this.getApplicationContext(),response.data);
                    BaseActivity.openActivity(LoginActivity.this, MainActivity.class, null);
                    LoginActivity.this.finish();
                }else  {
                    // On failure the callback's msg is shown under a fixed title.
                    showMessageDialog("登录失败",msg);
                }
            }
        });
    }

    private void setupInputListener() {
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows whether the field has any text. For example, typing one
                // digit shows it and deleting the last one hides it.
                if (!TextUtils.isEmpty(s)){
                    mPhoneClearButton.setVisibility(View.VISIBLE);
                }else  {
                    mPhoneClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields, not just the edited one, because the button needs phone and
                // password to pass together. The password watcher repeats the same check.
                String pwd = mPasswordEditText.getText().toString();
                String phone = mPhoneEditText.getText().toString();
                mLoginButton.setEnabled(VerificationTools.verificationPassword(pwd)&& VerificationTools.verificationPhone(phone));
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)){
                    mPasswordClearButton.setVisibility(View.VISIBLE);
                }else  {
                    mPasswordClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = mPasswordEditText.getText().toString();
                String phone = mPhoneEditText.getText().toString();
                mLoginButton.setEnabled(VerificationTools.verificationPassword(pwd)&& VerificationTools.verificationPhone(phone));
            }
        });

        mPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus tints the underline with the accent colour and shows the clear
                // icon only if there is text. Losing focus restores the divider colour and hides
                // the icon.
                if (hasFocus){
                    mPhoneLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    if (!TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
                        mPhoneClearButton.setVisibility(View.VISIBLE);
                    } else {
                        mPhoneClearButton.setVisibility(View.GONE);
                    }
                }else  {
                    mPhoneLine.setBackgroundColor(getResources().getColor(R.color.divider));
                    mPhoneClearButton.setVisibility(View.GONE);
                }
            }
        });

        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mPasswordLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    if (!TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
                        mPasswordClearButton.setVisibility(View.VISIBLE);
                    } else {
                        mPasswordClearButton.setVisibility(View.GONE);
                    }
                }else  {
                    mPasswordClearButton.setVisibility(View.GONE);
                    mPasswordLine.setBackgroundColor(getResources().getColor(R.color.divider));
                }
            }
        });
    }

    private void setupStatusBar(){
        // On API 21 and later the spacer is shown and given the status bar's height, so the layout
        // reserves that space. Older versions hide it. The cast assumes the spacer's parent is a
        // LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = DimensionTool.getStatusBarHeight(this);
            mStatusBar.setLayoutParams( layoutParams);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }


    /**
     * 显示确认对话框
     */
    private void showMessageDialog(String title, String message) {
        // Only the first call builds and configures the dialog. Later calls just replace the title
        // and message.
        if (mMessageDialog == null) {

            mMessageDialog = new MessageDialog(this);
            mMessageDialog.setOnItemViewClickListener(this);
            mMessageDialog.setOkButtonText("确定");
            mMessageDialog.setOkButtonTextColor(R.color.colorPrimary);
            mMessageDialog.setCancelButtonTextColor(R.color.colorTextNormal);
            mMessageDialog.setCancelButtonText("取消");
        }
        mMessageDialog.setTitle(title);
        mMessageDialog.setMessage(message);
        // Calls show only when the dialog is hidden, so a second quick failure does not show an
        // already visible dialog again.
        if (!mMessageDialog.isShowing()) {
            mMessageDialog.show();
        }
    }

    /**
     * Both dialog buttons only dismiss it, and neither one retries the login.
     */
    @Override
    public void onCancelButtonClick() {
        mMessageDialog.dismiss();
    }

    @Override
    public void onOkButtonClick() {
        mMessageDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerFinish(BaseEvent event){
        // Only events with code 2 close this screen, and other codes are ignored. ThreadMode.MAIN
        // makes finish run on the main thread.
        if (event.getCode() == 2){
            finish();
        }
    }
}
