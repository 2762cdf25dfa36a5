/*
 * Shows the saved user's balance above a TransactionListFragment and opens RechargeActivity from
 * the recharge button. The balance is fetched once on creation. It is fetched again, and the list
 * refreshed, whenever a BaseEvent with code 6 arrives while the activity is registered on the
 * default EventBus.
 */
package com.lanletix.upfitter.controller.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包: the balance, a recharge button and the transaction list. A successful recharge (event
 * code 6) reloads both.
 */
public class WalletActivity extends BaseActivity {

    TextView mBalanceTextView;
    TransactionListFragment mTransactionListFragment;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        setNavigationCenter("我的钱包");
        mBalanceTextView = (TextView) findViewById(R.id.text_wallet_balance);
        findViewById(R.id.button_wallet_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WalletActivity.this, RechargeActivity.class, null);
            }
        });
        // The fragment is kept in a field so rechargeSuccess can call forceRefresh on it.
        mTransactionListFragment = TransactionListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_wallet_container, mTransactionListFragment)
                .commit();
        fetchBalance();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void fetchBalance() {
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        // With no saved user no request is made, and the balance text keeps its layout value.
        if (user == null) {
            return;
        }
        Api.getInstance().fetchBalance(String.valueOf(user.getUid()), new Callback<String>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<String> response) {
                if (isSuccess) {
                    // A null or empty data string shows "0.00". Any other value is shown exactly
                    // as the server sent it.
                    mBalanceTextView.setText(TextUtils.isEmpty(response.data) ? "0.00" : response.data);
                } else {
                    // On failure the balance text is left unchanged and only the callback's
                    // message is shown.
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Delivery on the main thread is required because the handler updates views. Every BaseEvent
     * posted on the default bus reaches this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rechargeSuccess(BaseEvent event) {
        // Any other code is ignored here.
        if (event.getCode() == 6) {
            fetchBalance();
            mTransactionListFragment.forceRefresh();
        }
    }
}
