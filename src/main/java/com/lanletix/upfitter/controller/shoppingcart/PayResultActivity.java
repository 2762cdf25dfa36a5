/*
 * Shows the outcome of a payment. onCreateViewAfter reads a success flag from the launching
 * intent, and bindUI then sets the image, the status, the message and both button labels from that
 * flag. click routes by view id. The back button opens MainActivity, posts a BaseEvent with code
 * 1, which ShoppingCartActivity answers by finishing, and then closes this screen. The action
 * button opens the worker list on success and only finishes on failure.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.controller.home.MainActivity;
import com.lanletix.upfitter.controller.me.MyWorkerListActivity;
import com.lanletix.upfitter.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity {

    @Bind(R.id.image_pay_result)
    ImageView mImageView;

    @Bind(R.id.text_pay_result_status)
    TextView mStatusTextVeiw;

    @Bind(R.id.text_pay_result_info)
    TextView mMessageTextView;

    @Bind(R.id.button_pay_result_back)
    TextView mGoHomeButton;

    @Bind(R.id.button_pay_result_action)
    TextView mActionButton;

    /**
     * Defaults to false, so a missing extra, or no extras at all, is treated as a failed payment.
     */
    boolean isSuccess;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("支付");

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            isSuccess =extras.getBoolean("bundle_key_is_pay_success",false);
        }

        Log.d("TAG","pay is success="+isSuccess);
        // bindUI has to run after isSuccess is read, because it only branches on that field.
        bindUI();
    }

    private void bindUI() {
        if(isSuccess){
            mImageView.setImageResource(R.drawable.image_pay_success);
            mStatusTextVeiw.setText("支付成功");
            mGoHomeButton.setText("返回首页");
            mActionButton.setText("查看工人名单");
            mMessageTextView.setText("恭喜你支付成功，电话已放入工人名单中");

        }else{
            mImageView.setImageResource(R.drawable.image_pay_fail);
            mStatusTextVeiw.setText("支付失败");
            mGoHomeButton.setText("返回首页");
            mActionButton.setText("重新支付");
            mMessageTextView.setText("支付失败，请重新支付");
        }
    }

    @OnClick({R.id.button_pay_result_back, R.id.button_pay_result_action})
    public void click(View v) {
        if (v.getId() == R.id.button_pay_result_back) {
            //返回首页
            openActivity(this, MainActivity.class,null);
            // Code 1 is the value ShoppingCartActivity.finishPay checks before it finishes itself.
            EventBus.getDefault().post(new BaseEvent(1,null));
            finish();
        } else if (v.getId() == R.id.button_pay_result_action) {
            // On success this screen stays open beneath the worker list. On failure, finishing
            // returns to the screen that launched it so the payment can be tried again.
            if(isSuccess){
                //查看工人名单
                openActivity(this, MyWorkerListActivity.class,null);
            }else{
                //重新支付
                finish();
            }
        }
    }
}
