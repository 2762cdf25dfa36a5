/*
 * Shows a full-width sheet pinned to the bottom of the screen, half the screen height, for picking
 * one of three payment types. The chosen type is shown by the selected state of the checkbox
 * images. A tap on a type records it, selects only that checkbox, and, when a listener is set,
 * reports the type and closes the sheet. The balance row can be hidden through setShowBalance, and
 * that flag is applied either at once or when initView runs.
 */
package com.lanletix.upfitter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.upfitter.Constant;
import com.lanletix.upfitter.R;

public class PayTypeDialog extends Dialog implements View.OnClickListener {

    ImageView mCancelButton;
    TextView mTitleTextView;
    RelativeLayout mWxContainer;
    RelativeLayout mAlipayContainer;
    ImageView mWeixinCheckBox;
    ImageView mAlipayCheckBox;
    /**
     * Holds the current payment type; it starts at PAY_TYPE_WX and changes only through
     * changePayType.
     */
    int mPayType = Constant.PAY_TYPE_WX;
    Activity mActivity;
    ImageView mBalanceCheckBox;
    RelativeLayout mBalanceContainer;
    /**
     * Defaults to true, so the balance row shows unless setShowBalance(false) is called.
     */
    boolean isShowBalance = true;


    public interface OnPayTypeCheckedListener {
        void onPayTypeChecked(int payType);
    }

    public PayTypeDialog(@NonNull Activity context) {
        super(context, R.style.DialogNoFrame);
        this.mActivity = context;
    }

    OnPayTypeCheckedListener onPayTypeCheckedListener;

    public void setOnPayTypeCheckedListener(OnPayTypeCheckedListener onPayTypeCheckedListener) {
        this.onPayTypeCheckedListener = onPayTypeCheckedListener;
    }

    /**
     * The row's visibility is updated at once only after initView has found the container;
     * otherwise initView applies the stored flag.
     */
    public void setShowBalance(boolean showBalance) {
        isShowBalance = showBalance;
        if (mBalanceContainer != null) {
            if (isShowBalance) {
                mBalanceContainer.setVisibility(View.VISIBLE);
            } else {
                mBalanceContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type_layout);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        // Integer division of the value DimensionTool returns, so for example 1920 gives 960 and
        // 1081 gives 540.
        lay.height = DimensionTool.getScreenHeight(mActivity) / 2;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lay);
        // Gravity.BOTTOM together with MATCH_PARENT width makes this a bottom sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(lay);
        initView();
    }

    private void initView() {
        mCancelButton = (ImageView) findViewById(R.id.image_dialog_radio_button_cancel);
        mTitleTextView = (TextView) findViewById(R.id.text_dialog_radio_button_title);
        mAlipayCheckBox = (ImageView) findViewById(R.id.checkbox_dialog_pay_type_alipay);
        mWeixinCheckBox = (ImageView) findViewById(R.id.checkbox_dialog_pay_type_wx);
        mBalanceCheckBox = (ImageView) findViewById(R.id.checkbox_dialog_pay_type_balance);
        mWxContainer = (RelativeLayout) findViewById(R.id.rel_dialog_pay_type_wx);
        mAlipayContainer = (RelativeLayout) findViewById(R.id.rel_dialog_pay_type_alipay);
        mBalanceContainer = (RelativeLayout) findViewById(R.id.rel_dialog_pay_type_balance);

        // The title is fixed here and there is no setter to change it.
        mTitleTextView.setText("选择付款方式");


        mCancelButton.setOnClickListener(this);
        mAlipayCheckBox.setOnClickListener(this);
        mBalanceCheckBox.setOnClickListener(this);
        // Re-applies a setShowBalance call made before the dialog was created.
        if (isShowBalance) {
            mBalanceContainer.setVisibility(View.VISIBLE);
        } else {
            mBalanceContainer.setVisibility(View.GONE);
        }
        // This sets the starting visual selection directly, without going through changePayType,
        // so mPayType and the listener are left untouched.
        mAlipayCheckBox.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_dialog_radio_button_cancel) {
            dismiss();
        } else if (v.getId() == R.id.checkbox_dialog_pay_type_wx) {
            changePayType(Constant.PAY_TYPE_WX);
        } else if (v.getId() == R.id.checkbox_dialog_pay_type_alipay) {
            changePayType(Constant.PAY_TYPE_ALIPAY);
        } else if (v.getId() == R.id.checkbox_dialog_pay_type_balance) {
            changePayType(Constant.PAY_TYPE_BALANCE);
        }
    }

    /**
     * The branches leave exactly one checkbox selected for each of the three known types; for
     * example, PAY_TYPE_BALANCE selects only the balance checkbox. Any other value leaves the
     * checkboxes as they were, but is still stored and reported.
     */
    private void changePayType(int payType) {
        mPayType = payType;
        if (mPayType == Constant.PAY_TYPE_WX) {
            mWeixinCheckBox.setSelected(true);
            mAlipayCheckBox.setSelected(false);
            mBalanceCheckBox.setSelected(false);
        } else if (mPayType == Constant.PAY_TYPE_ALIPAY) {
            mWeixinCheckBox.setSelected(false);
            mAlipayCheckBox.setSelected(true);
            mBalanceCheckBox.setSelected(false);
        } else if (mPayType == Constant.PAY_TYPE_BALANCE) {
            mWeixinCheckBox.setSelected(false);
            mAlipayCheckBox.setSelected(false);
            mBalanceCheckBox.setSelected(true);
        }
        // Without a listener the choice is only shown on screen, and the sheet stays open.
        if (onPayTypeCheckedListener != null) {
            onPayTypeCheckedListener.onPayTypeChecked(mPayType);
            dismiss();
        }
    }
}
