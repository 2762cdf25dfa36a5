/*
 * Lets the signed-in user rate a worker from an order, write a comment and send both to the
 * server. onCreateViewAfter reads the Worker from the launching Intent, fills the order labels and
 * sets both ratings to 3. It keeps the submit button disabled until the text box has content, and
 * it cuts input to 300 characters. When a submit succeeds, the screen posts a BaseEvent with code
 * 8 and the worker on the default EventBus, then closes.
 */
package com.lanletix.upfitter.controller.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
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
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends BaseActivity {


    /**
     * 服务态度
     */
    @Bind(R.id.rating_bar_sever)
    AppCompatRatingBar mServerRatingBar;
    /**
     * 其他
     */
    @Bind(R.id.rating_bar_other)
    AppCompatRatingBar mOtherRatingBar;

    @Bind(R.id.button_comment)
    TextView mButton;

    @Bind(R.id.text_comment_order_num)
    TextView mOrderNumTextView;

    @Bind(R.id.text_comment_order_employer)
    TextView mEmployerTextView;

    @Bind(R.id.text_comment_order_type)
    TextView mWorkerTypeTextView;

    @Bind(R.id.edit_comment_content)
    EditText mEditText;

    /**
     * Read from the "bundle_key_worker" extra. It must be supplied in the launching Intent,
     * because submitComment reads its uid without a null check.
     */
    Worker mWorker;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("评论");

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                mWorker = bundle.getParcelable("bundle_key_worker");
                if (mWorker != null) {
                    User user = SharedPreferencesTool.getUser(getApplicationContext());
                    if (null!= user) {
                        // Shows the display name when it is set, and falls back to the username
                        // when the name is empty or null.
                        if (TextUtils.isEmpty(user.getName())) {
                            mEmployerTextView.setText(user.getUsername());
                        } else {
                            mEmployerTextView.setText(user.getName());
                        }
                    }
                    mWorkerTypeTextView.setText(mWorker.getGongzhong());
                    mOrderNumTextView.setText(mWorker.getSn());

                }
            }
        }


        // Both ratings start at 3, so a submit without touching them sends 3.0 for each.
        mServerRatingBar.setRating(3f);
        mOtherRatingBar.setRating(3f);

        // The button stays disabled until the text watcher sees at least one character.
        mButton.setEnabled(false);

        mEditText.addTextChangedListener(new TextWatcher() {
            int maxLen = 300;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is read again from mEditText instead of from s. The length checks below
                // use this value.
                Editable editable = mEditText.getText();
                int len = editable.length();
                // Pasting until the box holds 310 characters gives len 310. The text is cut to the
                // first 300, and a caret at 310 is moved to 300. The setText call here runs
                // afterTextChanged again with length 300, and that inner call enables the button.
                if (len > maxLen) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    mEditText.setText(newStr);
                    editable = mEditText.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
                // When len is over 300, neither branch runs here; the inner call started by
                // setText sets the button state instead.
                if (len > 0 && len <= maxLen) {
                    mButton.setEnabled(true);
                } else if (len == 0) {
                    mButton.setEnabled(false);
                }
            }
        });
    }

    @OnClick(R.id.button_comment)
    public void click(View view){
        if(view.getId() == R.id.button_comment){
            submitComment();
        }
    }

    /**
     * The user is reloaded from preferences to get the uid. If no user is stored, nothing is sent
     * and no progress is shown.
     */
    private void submitComment(){
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        if(null != user){
            showProgress();
            Api.getInstance().submitComment(String.valueOf(user.getUid()),
                    mWorker.getUid(), mEditText.getText().toString(),
                    mServerRatingBar.getRating(), mOtherRatingBar.getRating(),
                    new Callback<BaseEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                            dismissProgress();
                            if(isSuccess){
                                // The event carries code 8 and the worker just rated. It is posted
                                // before the screen finishes.
                                EventBus.getDefault().post(new BaseEvent(8, mWorker));
                                finish();
                            }else{
                                showToast(msg);
                            }
                        }
                    });
        }
    }

}
