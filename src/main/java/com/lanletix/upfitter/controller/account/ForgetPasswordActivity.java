/*
 * Drives a password reset screen: the user enters a phone number, requests an SMS code, then types
 * the code and a new password twice before submitting. Text watchers recompute the submit button
 * state and clear-icon visibility, and one shared focus listener colors each field's underline. A
 * successful code request starts a 60-second countdown that holds the request button disabled.
 * Submitting compares the two password fields, calls the reset API and closes the screen on
 * success. mPhone is shared state refreshed from the phone input and read by both API calls.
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
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.VerificationTools;
import com.lanletix.upfitter.widget.MessageDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the dialog listener so the mismatch and wrong-code dialogs hand their button clicks
 * back to this activity.
 */
public class ForgetPasswordActivity extends BaseActivity implements MessageDialog.OnItemViewClickListener{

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
     * Holds the phone number read from the input. It is overwritten on every text change and on
     * each code request, so a later edit to the field changes the number sent with the reset.
     */
    String mPhone;
    /**
     * Holds whichever dialog was shown last, either the mismatch or the wrong-code one. The
     * dismiss callbacks act on that latest instance.
     */
    MessageDialog mMessageDialog;

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_forget_passwor;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        EventBus.getDefault().register(this);

        setNavigationCenter("忘记密码");

        setupInputFocusListener();
        setupInputTextChangedListener();
        mRegisterButton.setEnabled(false);
    }


    @OnClick({R.id.button_register_get_code, R.id.button_register, R.id.image_register_phone_clear, R.id.image_register_code_clear, R.id.image_register_password_clear, R.id.image_register_recommendation_code_clear})
    public void click(View view){

        // Refreshes mPhone and the submit state before checking the format. sendMessage reads
        // mPhone, so that assignment must come first.
        if (view.getId()==R.id.button_register_get_code){

            mPhone = mPhoneEditText.getText().toString();
            setRegisterButtonEnabled();
            if (VerificationTools.verificationPhone(mPhoneEditText.getText().toString())){
                //发送验证码
                sendMessage();
            }else {
                showToast("电话号码格式不正确");
            }

        }else if (view.getId()==R.id.button_register){

            String password = mPasswordEditText.getText().toString();
            String secondPwd = mRecommendationEditText.getText().toString();

            // The two password fields are compared only here, on submit. setRegisterButtonEnabled
            // only requires the confirm field to be non-empty, so a mismatch can still reach this
            // branch; it shows the dialog and sends nothing.
            if (!password.equals(secondPwd)){
                if (mMessageDialog==null){
                    mMessageDialog = new MessageDialog(ForgetPasswordActivity.this);
                }
                mMessageDialog = new MessageDialog(ForgetPasswordActivity.this);
                mMessageDialog.setCancelButtonTextColor(R.color.colorTextNormal);
                mMessageDialog.setCancelButtonText("取消");
                mMessageDialog.setOkButtonText("确定");
                mMessageDialog.setOkButtonTextColor(R.color.colorPrimary);
                mMessageDialog.setTitle("密码错误");
                mMessageDialog.setMessage("两次输入的密码不一致,请重新输入");
                mMessageDialog.setOnItemViewClickListener(this);
                mMessageDialog.show();
            }else {
                //提交注册
                submitRegister();
            }

        }else if (view.getId()==R.id.image_register_phone_clear){

            // Clearing the text fires this field's watcher, which hides the clear icon and
            // recomputes the submit state for the now empty field.
            mPhoneEditText.setText("");
        }else if (view.getId()==R.id.image_register_code_clear){

            mMessageCodeEditText.setText("");
        }else if (view.getId()==R.id.image_register_password_clear){

            mPasswordEditText.setText("");
        }else if (view.getId()==R.id.image_register_recommendation_code_clear){

            mRecommendationEditText.setText("");
        }
    }

    /**
     * A progress indicator shows for the whole request, and the callback dismisses it on either
     * outcome. Only success starts the countdown, so after a failure the server's message is shown
     * and the button stays free to retry.
     */
    private void sendMessage(){

        showProgress();
        Api.getInstance().submitResetPasswordSendMessage(mPhone, new Callback<String>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<String> response) {
                dismissProgress();
                if (isSuccess){

                    startCountDownTime();
                }else {
                    showToast(msg);
                }
            }
        });
    }

    private void submitRegister(){

        final String code = mMessageCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        // Returns without any feedback if the phone, code or password is empty.
        if (TextUtils.isEmpty(mPhone) ||TextUtils.isEmpty(code)||TextUtils.isEmpty(password)){

            return;
        }
        showProgress();
        Api.getInstance().resetPassword(mPhone, password, code, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                // On success the screen finishes after the toast. A failure keeps the screen and
                // its inputs as they are.
                if (isSuccess){

                    showToast("密码重置成功");
                    finish();
                }else {

                    // Only these two exact server messages bring up the dialog telling the user to
                    // request a new code. Any other failure message is shown as a toast unchanged.
                    if ("验证码错误".equals(msg)||"验证码不正确".equals(msg)){
                        mMessageDialog = new MessageDialog(ForgetPasswordActivity.this);
                        mMessageDialog.setCancelButtonTextColor(R.color.colorTextNormal);
                        mMessageDialog.setCancelButtonText("取消");
                        mMessageDialog.setOkButtonText("确定");
                        mMessageDialog.setOkButtonTextColor(R.color.colorPrimary);
                        mMessageDialog.setTitle("验证码错误");
                        mMessageDialog.setMessage("验证码错误，请重新获取验证码并验证");
                        mMessageDialog.setOnItemViewClickListener(ForgetPasswordActivity.this);
                        mMessageDialog.show();
                    }else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    /**
     * Enables submit only when the phone and code are non-empty, the password passes
     * VerificationTools.verificationPassword and the confirm field is non-empty. The phone format
     * is checked separately, when a code is requested. As a side effect this refreshes mPhone.
     */
    private void setRegisterButtonEnabled(){

        String code = mMessageCodeEditText.getText().toString();
        String pwd = mPasswordEditText.getText().toString();
        String secondPwd = mRecommendationEditText.getText().toString();
        mPhone = mPhoneEditText.getText().toString();

        mRegisterButton.setEnabled(!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(code) && VerificationTools.verificationPassword(pwd) && !TextUtils.isEmpty(secondPwd));
    }

    private void setupInputFocusListener(){

        // One listener serves all four fields and picks the matching underline and clear icon by
        // view id. An unmatched id leaves changeView null, so no color is applied.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                View changeView = null;
                if (v.getId()==R.id.edit_register_phone){

                    changeView = mPhoneLine;
                    // On focus, the clear icon appears only if the field already holds text.
                    // Losing focus always hides it.
                    if (hasFocus){

                        showPhoneClearButton();
                    }else {

                        mPhoneClearButton.setVisibility(View.GONE);
                    }
                }else if (v.getId()==R.id.edit_register_code){

                    changeView = mCodeLine;
                    if (hasFocus){

                        showCodeClearButton();
                    }else {

                        mMessageCodeClearButton.setVisibility(View.GONE);
                    }
                }else if (v.getId()==R.id.edit_register_password){

                    changeView = mPasswordLine;
                    if (hasFocus){

                        showPasswordClearButton();
                    }else {

                        mPasswordClearButton.setVisibility(View.GONE);
                    }
                }else if (v.getId()==R.id.edit_register_recommendation_code){

                    changeView = mRecommendationLine;
                    if (hasFocus){

                        showRcommendationClearButton();
                    }else {

                        mRecommendationClearButton.setVisibility(View.GONE);
                    }
                }
                // A focused field gets the accent underline and an unfocused one the divider
                // color.
                if (changeView!=null){
                    if (hasFocus){

                        changeView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }else {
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

    private void setupInputTextChangedListener(){

        // Only afterTextChanged does any work. Each watcher updates its own clear icon from the
        // text and recomputes the submit state. The icon therefore follows the text even while the
        // field is unfocused.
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

        mRecommendationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                showRcommendationClearButton();
                setRegisterButtonEnabled();
            }
        });
    }

    /**
     * Shows the icon when the field has text and hides it when the field is empty. The three
     * sibling methods apply the same rule to their own fields.
     */
    private void showPhoneClearButton(){

        String phone = mPhoneEditText.getText().toString();
        if (!TextUtils.isEmpty(phone)){

            mPhoneClearButton.setVisibility(View.VISIBLE);
        }else {

            mPhoneClearButton.setVisibility(View.GONE);
        }
    }

    private void showCodeClearButton(){

        String code = mMessageCodeEditText.getText().toString();
        if (!TextUtils.isEmpty(code)){

            mMessageCodeClearButton.setVisibility(View.VISIBLE);
        }else {

            mMessageCodeClearButton.setVisibility(View.GONE);
        }
    }

    private void showPasswordClearButton(){

        String pwd = mPasswordEditText.getText().toString();
        if (!TextUtils.isEmpty(pwd)){

            mPasswordClearButton.setVisibility(View.VISIBLE);
        }else {

            mPasswordClearButton.setVisibility(View.GONE);
        }
    }

    private void showRcommendationClearButton(){

        String recommendation = mRecommendationEditText.getText().toString();
        if (!TextUtils.isEmpty(recommendation)){

            mRecommendationClearButton.setVisibility(View.VISIBLE);
        }else {

            mRecommendationClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both dialog buttons only dismiss the dialog; neither resubmits nor clears any input.
     */
    @Override
    public void onCancelButtonClick() {

        if (mMessageDialog!=null){
            mMessageDialog.dismiss();
        }
    }

    @Override
    public void onOkButtonClick() {

        if (mMessageDialog!=null){
            mMessageDialog.dismiss();
        }
    }


    /**
     * A positive value disables the request button and shows the seconds left. Zero or less
     * re-enables it and restores its normal label and color.
     */
    private void showCountDownTime(int time){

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

    MyCountDownTimeTimer mCountDownTimeTimer;

    /**
     * Runs 60000 ms in total with 1000 ms ticks. Each call builds a new timer and replaces the
     * field with it.
     */
    private void startCountDownTime(){

        mCountDownTimeTimer = new MyCountDownTimeTimer(60000, 1000, this);
        mCountDownTimeTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks, so the countdown no longer reaches this screen after
        // it is destroyed.
        if (mCountDownTimeTimer!=null){
            mCountDownTimeTimer.cancel();
            mCountDownTimeTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so a pending countdown does not keep a destroyed
     * activity reachable. Each callback checks the reference before using it.
     */
    static class MyCountDownTimeTimer extends CountDownTimer {

        WeakReference<ForgetPasswordActivity> weakReference;

        public MyCountDownTimeTimer(long millisInFuture, long countDownInterval, ForgetPasswordActivity forgetPasswordActivity) {
            super(millisInFuture, countDownInterval);

            weakReference = new WeakReference<>(forgetPasswordActivity);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, so 59999 ms left shows as 59 and 1999 ms shows as 1.
            // onFinish then passes 0 explicitly to restore the button.
            int countDownTime = (int) (millisUntilFinished/1000);

            Log.d("TAG", "countDownTime=" +countDownTime);
            if (weakReference!=null&&weakReference.get()!=null){
                weakReference.get().showCountDownTime(countDownTime);
            }
        }

        @Override
        public void onFinish() {

            if (weakReference!=null&&weakReference.get()!=null){
                weakReference.get().showCountDownTime(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerFinish(BaseEvent event){

        if (event.getCode()==2){

            finish();
        }
    }
}
