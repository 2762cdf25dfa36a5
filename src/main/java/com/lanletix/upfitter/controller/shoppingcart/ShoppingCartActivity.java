/*
 * Hosts the cart screen. It adds a ShoppingCartListFragment, receives running totals and the
 * select-all state back through ItemChangeListener, and drives the list from the select-all view
 * and from a delete toggle in the navigation bar. The first tap of the toggle starts a deletion
 * selection. The second tap sends the checked ids to the server and reloads the list. A price
 * fetched at start is handed to the fragment for its totals, and the buy button passes the checked
 * entries plus that price to AffirmOrderActivity. An EventBus subscription closes the screen when
 * a code 1 event arrives.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartActivity extends BaseActivity implements ShoppingCartListFragment.ItemChangeListener {

    ShoppingCartListFragment mShoppingCartListFragment;

    @Bind(R.id.checkbox_shopping_cart_all)
    TextView mCheckBox;

    @Bind(R.id.text_shopping_cart_money)
    TextView mSumMoneyTextView;

    @Bind(R.id.button_shopping_cart_buy)
    TextView mButton;

    /**
     * Reloaded from shared preferences on every onStart; doDelete returns early while this is
     * null.
     */
    User mUser;
    //电话的价格
    double mPrice;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUser = SharedPreferencesTool.getUser(getApplicationContext());
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; finishPay needs it to
        // receive the code 1 event.
        EventBus.getDefault().register(this);

        setNavigationCenter("购物车");
        setNavigationRight("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state is the mode, and buy is disabled while it is
                // selected. Example: the first tap selects, disables buy and clears the checks.
                // The second tap deselects, enables buy again and deletes whatever was checked.
                v.setSelected(!v.isSelected());
                mButton.setEnabled(!v.isSelected());
                if (v.isSelected()) {
                    setNavigationRight("确定");
                } else {
                    setNavigationRight("删除");
                }
                if (mShoppingCartListFragment != null) {
                    mShoppingCartListFragment.startCheckDeleteItem(v.isSelected());
                }
                // startCheckDeleteItem(false) changes nothing, so the checked ids are still there
                // for doDelete to read.
                if (!v.isSelected()) {
                    //删除选中项
                    doDelete();
                }
            }
        });

        mShoppingCartListFragment = ShoppingCartListFragment.newInstance();
        mShoppingCartListFragment.setItemChangeListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, mShoppingCartListFragment, ShoppingCartListFragment.TAG)
                .commit();

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setSelected(!mCheckBox.isSelected());
                // checkedAllChange reports only the total back, so this view's own selected state
                // stays as the select-all state.
                mShoppingCartListFragment.checkedAllChange(mCheckBox.isSelected());
            }
        });
        //获取工人电话的价格
        fetchPhonePrice();

    }

    private void doDelete() {
        if(mShoppingCartListFragment!=null){
            List<String> checkedIdList = mShoppingCartListFragment.getCheckedIdList();
            // When nothing is checked or there is no user, no request is sent and no progress
            // dialog is shown.
            if(checkedIdList ==null||checkedIdList.size()==0  ){
                return;
            }
            if(mUser==null){
                return;
            }
            showProgress();
            Api.getInstance().deleteShoppingCart(String.valueOf(mUser.getUid()), checkedIdList, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> t) {
                    dismissProgress();
                    // The list is cleared and reloaded whether or not the request succeeded, so
                    // the rows shown afterwards come from the server in both cases.
                    if (!isSuccess) {
                        showToast(msg);
                    }
                    if(mShoppingCartListFragment!=null){
                        mShoppingCartListFragment.doDelete();
                        mShoppingCartListFragment.forceRefresh();
                    }
                }
            });
        }
    }

    private void fetchPhonePrice() {
        showProgress();
        Api.getInstance().fetchWorkerPhonePrice(new Callback<String>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<String> t) {
                if (isSuccess) {
                    // An empty value, a missing fragment or unparsable text leaves mPrice
                    // unchanged; the progress dialog is dismissed in every case.
                    if (!TextUtils.isEmpty(t.data) && mShoppingCartListFragment != null) {
                        try {
                            mPrice = Double.parseDouble(t.data);
                            mShoppingCartListFragment.setPrice(mPrice);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                dismissProgress();
            }
        });
    }

    private void doBuy() {

        if(mShoppingCartListFragment !=null){
            List<ShoppingCartEntity> shoppingCartEntityList = mShoppingCartListFragment.getCheckedItems();


            Bundle bundle = new Bundle();
            // getCheckedItems returns an ArrayList, so the cast holds. An empty selection still
            // opens the order screen, with an empty list.
            bundle.putParcelableArrayList("bundle_shopping_cart_list", (ArrayList) shoppingCartEntityList);
            bundle.putDouble("bundle_key_worker_phone_price", mPrice);
            openActivity(this, AffirmOrderActivity.class, bundle);
        }

    }

    @Override
    public void getSumMoney(double sumMoney) {
        // Example: three checked rows at a price of 5.0 arrive here as 15.0 and are shown as
        // ￥15.0.
        mSumMoneyTextView.setText("￥" + String.valueOf(sumMoney));
    }

    @Override
    public void isAllChecked(boolean isAllChecked) {

        mCheckBox.setSelected(isAllChecked);
    }

    @OnClick({R.id.button_shopping_cart_buy})
    public void click(View view) {
        if (view.getId() == R.id.button_shopping_cart_buy) {

            if (mShoppingCartListFragment != null) {
                //确认订单
                doBuy();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPay(BaseEvent event){
        // Only code 1 closes the cart; PayResultActivity posts it from its back button.
        if(event.getCode()==1){
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
