/*
 * Screen for sending free-text feedback. The submit button starts disabled, and a text watcher
 * turns it on once the field holds any text. A click reads the stored user and posts the field's
 * text together with that user's id. On success it shows a toast and closes the screen. On failure
 * it shows the server's message and stays open, so the same text can be sent again.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

public class FeedBackActivity extends BaseActivity {

    @Bind(R.id.edit_feed_back)
    EditText mEditText;
    @Bind(R.id.button_feed_back)
    TextView mButton;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Disabled at first because the field is empty when the screen is created; the watcher
        // below is the only code that enables it.
        mButton.setEnabled(false);
        setNavigationCenter("意见反馈");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length above zero counts, including text made only of spaces; deleting all of
                // it disables the button again.
                mButton.setEnabled(s.toString().length() > 0);
            }
        });
    }

    @OnClick({R.id.button_feed_back})
    public void click(View view) {
        // Only the submit button id is bound, so any other view passed in here does nothing.
        switch (view.getId()) {
            case R.id.button_feed_back:
                submitFeedBack();
                break;
        }
    }

    private void submitFeedBack() {
        // With no stored user the click does nothing at all: no request, no toast.
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null) {
            // The uid is sent as its decimal string and the text is sent exactly as typed, with no
            // trimming.
            Api.getInstance().submitFeedback(String.valueOf(user.getUid()), mEditText.getText().toString(), new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    if (isSuccess) {
                        showToast("提交成功");
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }
}
