/*
 * Drives a phone-number sign-up screen. The user enters a phone number, an SMS code, a password
 * and an optional recommendation code. Requesting a code calls Api.sendMessage, and on success a
 * 60-second countdown locks the request button. The register button is enabled only while the
 * phone and code are non-empty, the password passes VerificationTools.verificationPassword and the
 * agreement is selected. Submitting calls Api.register, saves the returned user and opens
 * RoleSelectionActivity. If either request fails with one of the two already-registered messages,
 * a dialog offers to go to LoginActivity. The activity registers with EventBus when its views are
 * created and unregisters in onDestroy, where it also cancels the timer.
 */
package com.lanletix.upfitter.controller.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.controller.common.TextActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.tools.VerificationTools;
import com.lanletix.upfitter.widget.MessageDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements MessageDialog.OnItemViewClickListener {

    /**
     * Replaced with a new dialog each time an already-registered reply arrives; the two dialog
     * callbacks dismiss whichever instance is current.
     */
    MessageDialog mMessageDialog;

    @Bind(R.id.edit_register_phone)
    EditText mPhoneEditText;
    @Bind(R.id.edit_register_code)
    EditText mMessageCodeEditText;
    @Bind(R.id.edit_register_password)
    EditText mPasswordEditText;
    @Bind(R.id.edit_register_recommendation_code)
    EditText mRecommendationEditText;

    @Bind(R.id.line_register_phone)
    View mPhoneLine;
    @Bind(R.id.line_register_code)
    View mCodeLine;
    @Bind(R.id.line_register_password)
    View mPasswordLine;
    @Bind(R.id.line_register_recommendation_code)
    View mRecommendationLine;
    @Bind(R.id.image_register_phone_clear)
    ImageView mPhoneClearButton;
    @Bind(R.id.image_register_code_clear)
    ImageView mMessageCodeClearButton;
    @Bind(R.id.image_register_password_clear)
    ImageView mPasswordClearButton;
    @Bind(R.id.image_register_recommendation_code_clear)
    ImageView mRecommendationClearButton;

    @Bind(R.id.button_register_get_code)
    TextView mGetCodeButton;
    @Bind(R.id.button_register)
    TextView mRegisterButton;

    /**
     * A TextView used as a checkbox: its selected state is toggled in click and read by
     * setRegisterButtonEnabled.
     */
    @Bind(R.id.text_register_agree)
    TextView mAgreeCheckbox;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        // Paired with the unregister in onDestroy; registering is what lets the @Subscribe method
        // registerFinish receive events.
        EventBus.getDefault().register(this);

        setNavigationCenter("注册");

        setupInputFocusListener();
        setupInputTextChangedListener();
        // Starts disabled because every field is empty at this point; the text watchers and the
        // agreement toggle re-evaluate it later.
        mRegisterButton.setEnabled(false);
    }

    /**
     * The ViewBinder forwards the clicks of all eight listed views here, and the branches below
     * pick the action by view id.
     */
    @OnClick({
            R.id.button_register_get_code,
            R.id.text_register_agree,
            R.id.text_register_protocol,
            R.id.button_register,
            R.id.image_register_phone_clear,
            R.id.image_register_code_clear,
            R.id.image_register_password_clear,
            R.id.image_register_recommendation_code_clear
    })
    public void click(View view) {
        if (view.getId() == R.id.button_register_get_code) {//获取验证码
            // mPhone holds the number sent to both sendMessage and register;
            // setRegisterButtonEnabled also refreshes it from the field on every edit.
            mPhone = mPhoneEditText.getText().toString();
            setRegisterButtonEnabled();
            // Only a number accepted by VerificationTools.verificationPhone reaches the network;
            // any other input just shows a toast.
            if (VerificationTools.verificationPhone(mPhoneEditText.getText().toString())) {
                sendMessage();
            } else {
                showToast("电话号码格式不正确");
            }
        } else if (view.getId() == R.id.text_register_agree) {//同意注册协议
            // Flips the selection first and then re-evaluates, because agreement is one of the
            // conditions for enabling registration.
            mAgreeCheckbox.setSelected(!mAgreeCheckbox.isSelected());
            setRegisterButtonEnabled();
        } else if (view.getId() == R.id.text_register_protocol) {//阅读注册协议
            Bundle bundle = new Bundle();
            // TextActivity receives the page title and the service agreement text from resources
            // under these two bundle keys.
            bundle.putString("bundle_key_page_title", "用户服务协议");
            bundle.putString("bundle_key_page_content", getResources().getString(R.string.service_agreement));
            TextActivity.openActivity(this, TextActivity.class, bundle);
        } else if (view.getId() == R.id.button_register) {//注册
            // submitRegister checks again for empty inputs, even though the button is normally
            // disabled until they are filled.
            submitRegister();
        } else if (view.getId() == R.id.image_register_phone_clear) {//清除手机号文字
            // Setting empty text fires the field's TextWatcher, which hides the clear button and
            // disables registration. This also applies to the code and password fields below, but
            // the recommendation field has no watcher.
            mPhoneEditText.setText("");
        } else if (view.getId() == R.id.image_register_code_clear) {//清除验证码文字
            mMessageCodeEditText.setText("");
        } else if (view.getId() == R.id.image_register_password_clear) {//清除密码文字
            mPasswordEditText.setText("");
        } else if (view.getId() == R.id.image_register_recommendation_code_clear) {//清除推荐码文字
            mRecommendationEditText.setText("");
        }
    }

    String mPhone;


    /**
     * Shows progress before the request and dismisses it first in the callback on both paths. On
     * success it starts the countdown. A failure whose message exactly matches one of the two
     * already-registered strings opens the login dialog; any other failure shows the server
     * message as a toast.
     */
    private void sendMessage() {
        showProgress();
        Api.getInstance().sendMessage(mPhone, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    startCountDownTime();
                } else {
                    if ("账号已注册".equals(msg) || "该手机号已注册".equals(msg)) {
                        mMessageDialog = new MessageDialog(RegisterActivity.this);
                        mMessageDialog.setCancelButtonTextColor(R.color.colorTextNormal);
                        mMessageDialog.setCancelButtonText("取消");
                        mMessageDialog.setOkButtonText("登录");
                        mMessageDialog.setOkButtonTextColor(R.color.colorPrimary);
                        mMessageDialog.setTitle("账号已注册");
                        mMessageDialog.setMessage("该账号已注册，你可以直接登录");
                        // The activity is the dialog's listener, so its buttons land in
                        // onOkButtonClick and onCancelButtonClick.
                        mMessageDialog.setOnItemViewClickListener(RegisterActivity.this);
                        mMessageDialog.show();
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    private void submitRegister() {
        String code = mMessageCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String rcommendation = mRecommendationEditText.getText().toString();
        // Returns silently if the phone, code or password is empty. The recommendation code is
        // optional and may be sent as an empty string.
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            return;
        }

        showProgress();
        Api.getInstance().register(mPhone, password, code, rcommendation, new Callback<User>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<User> response) {
                dismissProgress();
                if (isSuccess) {
                    // Saves response.data as the current user and opens RoleSelectionActivity.
                    // This activity does not finish itself here; registerFinish closes it when
                    // event code 2 arrives.
                    SharedPreferencesTool.saveUser(getApplicationContext(), response.data);
                    openActivity(RegisterActivity.this, RoleSelectionActivity.class, null);
                } else {
                    // Same already-registered handling as in sendMessage: only an exact match on
                    // one of the two messages opens the login dialog.
                    if ("账号已注册".equals(msg) || "该手机号已注册".equals(msg)) {
                        mMessageDialog = new MessageDialog(RegisterActivity.this);
                        mMessageDialog.setCancelButtonTextColor(R.color.colorTextNormal);
                        mMessageDialog.setCancelButtonText("取消");
                        mMessageDialog.setOkButtonText("登录");
                        mMessageDialog.setOkButtonTextColor(R.color.colorPrimary);
                        mMessageDialog.setTitle("账号已注册");
                        mMessageDialog.setMessage("该账号已注册，你可以直接登录");
                        mMessageDialog.setOnItemViewClickListener(RegisterActivity.this);
                        mMessageDialog.show();
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * The phone is only checked for being non-empty here, not for format. For example, phone and
     * code filled and a password that passes verification still leave the button disabled until
     * the agreement is selected. The recommendation code plays no part.
     */
    private void setRegisterButtonEnabled() {

        String code = mMessageCodeEditText.getText().toString();
        String pwd = mPasswordEditText.getText().toString();
        mPhone = mPhoneEditText.getText().toString();
        mRegisterButton.setEnabled(!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(code) && VerificationTools.verificationPassword(pwd) && mAgreeCheckbox.isSelected());
    }

    /**
     * A single listener is shared by all four fields and picks the field's underline and clear
     * button by view id.
     */
    private void setupInputFocusListener() {
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View changeView = null;
                if (v.getId() == R.id.edit_register_phone) {
                    changeView = mPhoneLine;
                    // Gaining focus shows the clear button only if the field has text; losing
                    // focus always hides it.
                    if (hasFocus) {
                        showPhoneClearButton();
                    } else {
                        mPhoneClearButton.setVisibility(View.GONE);
                    }
                } else if (v.getId() == R.id.edit_register_code) {
                    changeView = mCodeLine;
                    if (hasFocus) {
                        showCodeClearButton();
                    } else {
                        mMessageCodeClearButton.setVisibility(View.GONE);
                    }
                } else if (v.getId() == R.id.edit_register_password) {
                    changeView = mPasswordLine;
                    if (hasFocus) {
                        showPasswordClearButton();
                    } else {
                        mPasswordClearButton.setVisibility(View.GONE);
                    }
                } else if (v.getId() == R.id.edit_register_recommendation_code) {
                    changeView = mRecommendationLine;
                    if (hasFocus) {
                        showRcommendationClearButton();
                    } else {
                        mRecommendationClearButton.setVisibility(View.GONE);
                    }
                }
                // changeView stays null for an id none of the branches match. Otherwise the
                // underline takes the accent colour while focused and the divider colour when not.
                if (changeView != null) {
                    if (hasFocus) {
                        changeView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        changeView.setBackgroundColor(getResources().getColor(R.color.divider));
                    }
                }
            }
        };
        mPhoneEditText.setOnFocusChangeListener(focusChangeListener);
        mMessageCodeEditText.setOnFocusChangeListener(focusChangeListener);
        mPasswordEditText.setOnFocusChangeListener(focusChangeListener);
        mRecommendationEditText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Watches the phone, code and password fields, using only afterTextChanged. The recommendation
     * field gets no watcher, so its clear button changes only on focus events.
     */
    private void setupInputTextChangedListener() {
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPhoneClearButton();
                setRegisterButtonEnabled();
            }
        });
        mMessageCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCodeClearButton();
                setRegisterButtonEnabled();
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPasswordClearButton();
                setRegisterButtonEnabled();
            }
        });
    }

    /**
     * Visible exactly when the field holds text; the three methods below follow the same rule for
     * their own fields.
     */
    private void showPhoneClearButton() {
        String phone = mPhoneEditText.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            mPhoneClearButton.setVisibility(View.VISIBLE);
        } else {
            mPhoneClearButton.setVisibility(View.GONE);
        }
    }

    private void showCodeClearButton() {
        String code = mMessageCodeEditText.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            mMessageCodeClearButton.setVisibility(View.VISIBLE);
        } else {
            mMessageCodeClearButton.setVisibility(View.GONE);
        }
    }

    private void showPasswordClearButton() {
        String pwd = mPasswordEditText.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mPasswordClearButton.setVisibility(View.VISIBLE);
        } else {
            mPasswordClearButton.setVisibility(View.GONE);
        }
    }

    private void showRcommendationClearButton() {
        String recommendation = mRecommendationEditText.getText().toString();
        if (!TextUtils.isEmpty(recommendation)) {
            mRecommendationClearButton.setVisibility(View.VISIBLE);
        } else {
            mRecommendationClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only closes the dialog; the user stays on the registration screen with the inputs intact.
     */
    @Override
    public void onCancelButtonClick() {
        if (mMessageDialog != null) {
            mMessageDialog.dismiss();
        }

    }

    @Override
    public void onOkButtonClick() {
        if (mMessageDialog != null) {
            mMessageDialog.dismiss();
        }
        // Goes to login and finishes this screen, so back navigation does not return to
        // registration.
        openActivity(this, LoginActivity.class, null);
        finish();
    }

    /**
     * 显示倒计时时间
     *
     * @param time 倒计时时间
     */
    private void showCountDownTime(int time) {
        // A positive time disables the button and shows the seconds in parentheses, e.g. 42 gives
        // "( 42 )". Zero re-enables it and restores its label and normal text colour.
        if (time > 0) {
            mGetCodeButton.setEnabled(false);
            mGetCodeButton.setTextColor(Color.parseColor("#DADADA"));
            mGetCodeButton.setText("( " + time + " )");
        } else {
            mGetCodeButton.setEnabled(true);
            mGetCodeButton.setText("获取验证码");
            mGetCodeButton.setTextColor(getResources().getColor(R.color.colorBlackText));
        }
    }

    /**
     * Kept so onDestroy can cancel the countdown still running.
     */
    MyCountDownTimeTimer mCountDownTimeTimer;

    /**
     * 开始倒计时
     */
    private void startCountDownTime() {
        // Counts down 60000 ms in 1000 ms ticks, and each tick passes the whole seconds left to
        // showCountDownTime. Each successful sendMessage creates a new timer.
        mCountDownTimeTimer = new MyCountDownTimeTimer(60000, 1000, this);
        mCountDownTimeTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from arriving after the activity is destroyed.
        if (mCountDownTimeTimer != null) {
            mCountDownTimeTimer.cancel();
            mCountDownTimeTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A static nested class carries no hidden reference to the activity, and the WeakReference
     * lets the activity be collected while the timer is still pending.
     */
    static class MyCountDownTimeTimer extends CountDownTimer {
        WeakReference<RegisterActivity> weakReference;

        public MyCountDownTimeTimer(long millisInFuture, long countDownInterval, RegisterActivity registerActivity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(registerActivity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as 59.
            int countDownTime = (int) (millisUntilFinished / 1000);
            Log.d("TAG", "countDownTime=" + countDownTime);
            // get() returns null once the activity has been collected; the tick is then skipped.
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().showCountDownTime(countDownTime);
            }
        }

        @Override
        public void onFinish() {
            // Passing 0 takes the reset branch of showCountDownTime, which restores the button
            // when the countdown ends.
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().showCountDownTime(0);
            }
        }
    }

    /**
     * Runs on the main thread, so finish() is called from the UI thread. Every BaseEvent posted to
     * the default bus reaches this method, and any code other than 2 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerFinish(BaseEvent event) {
        // 2: registration flow finished
        if (event.getCode() == 2) {
            finish();
        }
    }
}
