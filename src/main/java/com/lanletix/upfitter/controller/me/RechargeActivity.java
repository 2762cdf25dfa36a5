/*
 * Recharge screen that takes an amount and a payment type and passes them to the inherited
 * submitRecharge; the outcome comes back through payCallBack. The payment type starts as Alipay.
 * The pay-type row opens a PayTypeDialog, and the dialog reports the choice through
 * onPayTypeChecked, which updates mPayType together with the icon and label. The recharge button
 * only shows a toast for WeChat and ignores any amount that does not parse as a double. After a
 * successful payment the activity posts BaseEvent(6, null) and closes.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.base.BasePayActivity;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.widget.PayTypeDialog;

import org.greenrobot.eventbus.EventBus;

public class RechargeActivity extends BasePayActivity implements PayTypeDialog.OnPayTypeCheckedListener {
    @Bind(R.id.edit_recharge_money)
    EditText mEditText;
    @Bind(R.id.image_recharge_pay_type)
    ImageView mPayTypeImageView;
    @Bind(R.id.text_recharge_pay_type)
    TextView mPayTypeTextView;

    PayTypeDialog mPayTypeDialog;
    /**
     * This default matches the Alipay label and icon set in onCreateViewAfter, and bindPayTypeUI
     * keeps the field and the UI in step after that.
     */
    int mPayType = PAY_FLAG_ALIPAY;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("充值");
        mPayTypeTextView.setText("支付宝支付");
        mPayTypeImageView.setImageResource(R.drawable.icon_pay_type_alipay_big);
    }

    @OnClick({R.id.rel_recharge_pay_type, R.id.button_recharge})
    public void click(View view) {
        if (view.getId() == R.id.rel_recharge_pay_type) {
            // The dialog is built on first use, with its balance option hidden, and reused on
            // later taps.
            if (mPayTypeDialog == null) {
                mPayTypeDialog = new PayTypeDialog(this);
                mPayTypeDialog.setOnPayTypeCheckedListener(this);
                mPayTypeDialog.setShowBalance(false);
            }
            mPayTypeDialog.show();
        } else if (view.getId() == R.id.button_recharge) {
            if (mPayType == PAY_FLAG_WEIXIN) {
                showToast("微信支付暂未开通");
            } else {
                String money = mEditText.getText().toString();
                double amount;
                try {
                    // Empty text throws NumberFormatException and is handled below; text such as
                    // "12.5" gives 12.5, which is passed on unchanged.
                    amount = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    // empty or malformed amount: nothing to submit
                    return;
                }
                submitRecharge(amount, mPayType);
            }
        }
    }

    @Override
    public void onPayTypeChecked(int payType) {
        bindPayTypeUI(payType);
    }

    private void bindPayTypeUI(int payType) {
        // A payType other than these two flags leaves both mPayType and the UI as they were.
        if (payType == PAY_FLAG_WEIXIN) {
            mPayType = PAY_FLAG_WEIXIN;
            mPayTypeImageView.setImageResource(R.drawable.icon_pay_type_wx_big);
            mPayTypeTextView.setText("微信支付");
        } else if (payType == PAY_FLAG_ALIPAY) {
            mPayType = PAY_FLAG_ALIPAY;
            mPayTypeImageView.setImageResource(R.drawable.icon_pay_type_alipay_big);
            mPayTypeTextView.setText("支付宝支付");
        }
    }

    @Override
    protected void payCallBack(int payType, int status, String message) {
        showToast(message);
        // The message is shown for every status, but only a success broadcasts the event and
        // finishes, so the screen stays open after a failure.
        if (status == PAY_CALL_BACK_STATUS_SUCCESS) {
            EventBus.getDefault().post(new BaseEvent(6, null));
            finish();
        }
    }
}
