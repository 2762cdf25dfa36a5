/*
 * Runs the order confirmation screen for buying either one worker or a list of cart entries, both
 * read from intent extras together with a per-worker price. onCreateViewAfter shows the avatars in
 * a horizontal list and sets the head count and total, then initData loads coupons for that total.
 * Dialogs let the user pick a coupon and a payment type, which update mCheckedCoupon, mPayType and
 * the shown total. The buy button passes these to the inherited submitOrder. Results come back
 * through payCallBack and an event-bus subscription, and leaving the screen first asks for
 * confirmation.
 */
package com.lanletix.upfitter.controller.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BasePayActivity;
import com.lanletix.upfitter.entity.Coupon;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.tools.Common;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.CouponDialog;
import com.lanletix.upfitter.widget.MessageDialog;
import com.lanletix.upfitter.widget.PayTypeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AffirmOrderActivity extends BasePayActivity implements MessageDialog.OnItemViewClickListener, PayTypeDialog.OnPayTypeCheckedListener, CouponDialog.OnCouponDialogItemClickListener {

    @Bind(R.id.recycler_view_affirm_order)
    RecyclerView mRecyclerView;

    @Bind(R.id.text_affirm_order_worker_count)
    TextView mWokerCountTextView;

    @Bind(R.id.text_affirm_order_coupon)
    TextView mCouponNameTextView;

    @Bind(R.id.text_affirm_order_coupon_price)
    TextView mCouponPriceTextView;

    @Bind(R.id.text_affirm_order_pay_type)
    TextView mPayTypeTextView;

    @Bind(R.id.text_affirm_order_money)
    TextView mSumMoneyTextView;

    List<ShoppingCartEntity> mShoppingCartEntityList;

    Worker mWorker;

    MessageDialog mMessageDialog;

    PayTypeDialog mPayTypeDialog;

    /**
     * Starts as Alipay to match the label set in onCreateViewAfter; changePayType only replaces it
     * with one of the three known flags.
     */
    int mPayType = PAY_FLAG_ALIPAY;//默认支付宝支付

    /**
     * Price of one worker; a cart total is this times the list size, and it stays 0.0 when the
     * extra is absent.
     */
    double mPrice;//工人价格

    CouponDialog mCouponDialog;

    /**
     * Null means no coupon is used, and it is passed to submitOrder as it is.
     */
    Coupon mCheckedCoupon;

    /**
     * Index 0 always holds an empty placeholder Coupon that stands for the no-coupon choice;
     * fetched coupons follow it.
     */
    List<Coupon> mCouponList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_affirm_order;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("确认购买");

        LinearLayoutManager ll = new LinearLayoutManager(this);
        // Avatars scroll sideways, one item per worker.
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(ll);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, getResources().getDrawable(R.drawable.shape_recycler_view_divider_vertical_tran_16), 0));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras all three fields stay unset, which leads to the 0-person label and a 0.0
        // total below.
        if (bundle != null) {
            mShoppingCartEntityList = bundle.getParcelableArrayList("bundle_shopping_cart_list");
            mPrice = bundle.getDouble("bundle_key_worker_phone_price", 0.0);
            mWorker = bundle.getParcelable("bundle_key_worker");
        }

        //首先判断ShoppingCartEntityList
        if (mShoppingCartEntityList != null) {
            // When both extras are present the cart list wins here, while createOrderPrice, the
            // worker-count click and the buy button prefer mWorker.
            mWokerCountTextView.setText("共" + mShoppingCartEntityList.size() + "人");

            MyAdapter adapter = new MyAdapter(mShoppingCartEntityList);
            mRecyclerView.setAdapter(adapter);
        } else if (mWorker != null) {
            mWokerCountTextView.setText("共1人");
            // The single-worker path wraps the worker in a one-item list so the same adapter can
            // be used. Only the worker uid is copied, as the wid the avatar is built from.
            List<ShoppingCartEntity> l = new ArrayList<>();
            ShoppingCartEntity e = new ShoppingCartEntity();
            e.setWid(mWorker.getUid());
            l.add(e);

            MyAdapter adapter = new MyAdapter(l);
            mRecyclerView.setAdapter(adapter);
        } else {
            mWokerCountTextView.setText("共0人");
        }

        // This total does not yet include a coupon; createOrderPrice shows how it is derived.
        mSumMoneyTextView.setText("￥" + Common.formatMoney(createOrderPrice()));//直接计算价钱

        mPayTypeTextView.setText("支付宝支付");

        // Runs last because the coupon request is sent with the total computed above.
        initData();
    }

    private void initData() {
        mCouponList = new ArrayList<>();
        // Keeps position 0 as no coupon even before or without a successful fetch, so the dialog's
        // first row always clears the choice.
        mCouponList.add(new Coupon());//先占位

        fetchCouponList(createOrderPrice());
    }

    @OnClick({R.id.rel_affirm_order_coupon, R.id.rel_affirm_order_pay_type, R.id.rel_affirm_order_worker_count, R.id.button_affirm_order_buy})
    public void click(View view) {
        if (view.getId() == R.id.rel_affirm_order_coupon) {
            if (mCouponDialog == null) {
                mCouponDialog = new CouponDialog(this);
                mCouponDialog.setOnCouponDialogItemClickListener(this);
            }
            // The list is handed over on every show, so coupons fetched after the dialog was built
            // are included.
            mCouponDialog.setCouponList(mCouponList);
            mCouponDialog.show();
        } else if (view.getId() == R.id.rel_affirm_order_pay_type) {
            if (mPayTypeDialog == null) {
                mPayTypeDialog = new PayTypeDialog(this);
                mPayTypeDialog.setOnPayTypeCheckedListener(this);
            }
            mPayTypeDialog.show();
        } else if (view.getId() == R.id.rel_affirm_order_worker_count) {
            // mWorker takes precedence; otherwise each non-null cart entry is converted with
            // cast2Worker, and with neither an empty list is still sent.
            List<Worker> workerList = new ArrayList<>();
            if (mWorker != null) {
                workerList.add(mWorker);

            } else if (mShoppingCartEntityList != null) {
                for (ShoppingCartEntity entity : mShoppingCartEntityList) {
                    if (entity != null)
                        workerList.add(entity.cast2Worker());
                }
            }

            Bundle bundle = new Bundle();
            // The raw cast holds because workerList is created as an ArrayList above.
            bundle.putParcelableArrayList("bundle_key_worker_list", (ArrayList) workerList);
            openActivity(this, WorkerListActivity.class, bundle);//打开已购买的人
        } else if (view.getId() == R.id.button_affirm_order_buy) {
            // WeChat can be chosen in the pay type dialog, but buying with it only shows a notice
            // and sends no order.
            if (mPayType == PAY_FLAG_WEIXIN) {
                showToast("微信支付暂未开通");
            } else {
                // A single worker is ordered by uid; otherwise the cart entries are ordered by
                // their ids.
                if (mWorker != null) {
                    submitOrderFormWorkerDetail();
                } else {
                    //默认从购物车
                    submitOrderFormShoppingCart();
                }
            }
        }
    }

    private void submitOrderFormShoppingCart() {
        // Entries that are null or have an empty id are skipped; if none remain, nothing is
        // submitted and no message is shown.
        if (mShoppingCartEntityList != null && mShoppingCartEntityList.size() > 0) {
            List<String> shoppingCartIds = new ArrayList<>();
            for (ShoppingCartEntity entity : mShoppingCartEntityList) {
                if (entity != null && !TextUtils.isEmpty(entity.getId())) {
                    shoppingCartIds.add(entity.getId());//添加到集合里
                }
            }

            if (shoppingCartIds.size() > 0) {
                submitOrder(mPayType, shoppingCartIds, mCheckedCoupon);
            }
        }
    }

    private void submitOrderFormWorkerDetail() {
        if (mWorker != null) {
            // Sends the worker uid instead of cart ids, with the same pay type and optional
            // coupon.
            submitOrder(mPayType, mWorker.getUid(), mCheckedCoupon);
        }
    }

    @Override
    public void onCancelButtonClick() {
        if (mMessageDialog != null) {
            mMessageDialog.dismiss();
        }
    }

    @Override
    public void onOkButtonClick() {
        // Confirming in the leave dialog closes the screen without placing an order.
        finish();
    }

    @Override
    public void onBackPressed() {
        // onBackPressed and onClickBack both go through the same confirmation instead of closing
        // at once.
        showMessageDialog();
    }

    @Override
    protected void onClickBack() {
        showMessageDialog();
    }

    private void showMessageDialog() {
        // The dialog is built and styled once and then reused; the isShowing check keeps repeated
        // back presses from showing it twice.
        if (mMessageDialog == null) {
            mMessageDialog = new MessageDialog(this);
            mMessageDialog.setMessage("如此优秀的工人您不想认识嘛，请\n您三思而行");
            mMessageDialog.setCancelButtonText("我再想想");
            mMessageDialog.setOkButtonText("去意已决");

            mMessageDialog.setMessageTextColor(R.color.colorMenuBlackText);
            mMessageDialog.setCancelButtonTextColor(R.color.colorTextNormal);
            mMessageDialog.setOkButtonTextColor(R.color.colorPrimary);

            mMessageDialog.setOnItemViewClickListener(this);
        }
        if (!mMessageDialog.isShowing()) {
            mMessageDialog.show();
        }
    }

    @Override
    public void onPayTypeChecked(int payType) {
        changePayType(payType);
    }

    private void changePayType(int payType) {
        // Unknown flags fall through all three branches, leaving the previous type and label
        // unchanged.
        if (payType == PAY_FLAG_WEIXIN) {
            mPayType = payType;
            mPayTypeTextView.setText("微信支付");
        } else if (payType == PAY_FLAG_ALIPAY) {
            mPayType = payType;
            mPayTypeTextView.setText("支付宝支付");
        } else if (payType == PAY_FLAG_BALANCE) {
            mPayType = payType;
            mPayTypeTextView.setText("账户余额");
        }
    }

    @Override
    public void onCouponDialogItemClick(int position, Coupon coupon) {
        //位置0为"不使用优惠券"占位项
        if (position == 0) {
            // Clearing the coupon brings back the undiscounted total.
            mCheckedCoupon = null;
            mCouponNameTextView.setText("不使用优惠券");
            mCouponPriceTextView.setText("");

            mSumMoneyTextView.setText("￥" + Common.formatMoney(createOrderPrice()));
        } else {
            // A copy of the chosen coupon's fields is kept rather than the dialog's own object.
            mCheckedCoupon = new Coupon();
            mCheckedCoupon.setUid(coupon.getUid());
            mCheckedCoupon.setTitle(coupon.getTitle());
            mCheckedCoupon.setTerm(coupon.getTerm());
            mCheckedCoupon.setStarttime(coupon.getStarttime());
            mCheckedCoupon.setEndtime(coupon.getEndtime());
            mCheckedCoupon.setId(coupon.getId());
            mCheckedCoupon.setCoupon(coupon.getCoupon());

            // For example, term 100 and coupon 20 are shown as 满100元减20元 and -￥20.
            mCouponNameTextView.setText("满" + coupon.getTerm() + "元减" + coupon.getCoupon() + "元");
            mCouponPriceTextView.setText("-￥" + coupon.getCoupon());

            // The total drops by the coupon value, so a 150.0 order with coupon "20" shows 130.0.
            // An empty value counts as 0, and a non-numeric one makes parseDouble throw
            // NumberFormatException.
            double couponPrice = 0.0;
            if (!TextUtils.isEmpty(mCheckedCoupon.getCoupon())) {
                couponPrice = Double.parseDouble(mCheckedCoupon.getCoupon());
            }
            mSumMoneyTextView.setText("￥" + Common.formatMoney(createOrderPrice() - couponPrice));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPay(BaseEvent baseEvent) {//支付回调
        // Only code 1 closes the screen; all other codes are ignored.
        if (baseEvent.getCode() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default bus so finishPay is no longer delivered once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void payCallBack(int payType, int status, String message) {
        // A cancel only shows the message and keeps the screen open. Failure and success both open
        // PayResultActivity with a flag that tells them apart, and any other status is ignored.
        if (status == PAY_CALL_BACK_STATUS_CANCEL) {
            showToast(message);
        } else if (status == PAY_CALL_BACK_STATUS_FAIL || status == PAY_CALL_BACK_STATUS_SUCCESS) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_key_is_pay_success", status == PAY_CALL_BACK_STATUS_SUCCESS);
            openActivity(this, PayResultActivity.class, bundle);
        }
    }

    /**
     * 计算总价
     */
    private double createOrderPrice() {
        // With a single worker the total is mPrice alone. For a cart it is mPrice per entry, so 3
        // entries at 50.0 give 150.0, with null entries included in the count. With neither, it is
        // 0.0.
        if (mWorker != null) {
            return mPrice;
        } else if (mShoppingCartEntityList != null && mShoppingCartEntityList.size() > 0) {
            return mPrice * mShoppingCartEntityList.size();
        } else {//没有了
            return 0.0;
        }
    }

    /**
     * Shows one circular avatar for each entry of the list it is given, and keeps that list by
     * reference.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        List<ShoppingCartEntity> shoppingCartEntityList;

        public MyAdapter(List<ShoppingCartEntity> shoppingCartEntityList) {
            this.shoppingCartEntityList = shoppingCartEntityList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AffirmOrderActivity.this).inflate(R.layout.item_affirm_order, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // A null list, an out-of-range position or a null entry falls back to the default
            // avatar; Glide also uses that image when loading fails.
            if (shoppingCartEntityList == null || position >= shoppingCartEntityList.size() || shoppingCartEntityList.get(position) == null) {
                holder.circleImageView.setImageResource(R.mipmap.image_test_avatar);
            } else {
                Glide.with(AffirmOrderActivity.this).load(shoppingCartEntityList.get(position).getAvatar()).error(R.mipmap.image_test_avatar).into(holder.circleImageView);
            }
        }

        @Override
        public int getItemCount() {
            return shoppingCartEntityList == null ? 0 : shoppingCartEntityList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            CircleImageView circleImageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                circleImageView = (CircleImageView) itemView.findViewById(R.id.image_item_affirm_order);
            }
        }
    }

    /**
     * 获取优惠卷列表
     *
     * @param sumPrice 订单总价
     */
    private void fetchCouponList(double sumPrice) {
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        // Without a stored user no request is made, and the list keeps only its placeholder.
        if (user != null) {
            showProgress();
            Api.getInstance().fetchCoupon(String.valueOf(user.getUid()), sumPrice, new Callback<List<Coupon>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<Coupon>> response) {
                    // On failure the list is left as it was, with at least the placeholder; the
                    // progress indicator is dismissed either way.
                    if (isSuccess) {
                        // The same list object is refilled in place, placeholder first, so index 0
                        // keeps its meaning for the dialog.
                        mCouponList.clear();
                        mCouponList.add(new Coupon());//占位

                        if (response.data != null && response.data.size() > 0) {
                            List<Coupon> couponList = new ArrayList<>();
                            for (Coupon coupon : response.data) {
                                // Each coupon is expanded into num separate entries so each unit
                                // can be picked: num "3" gives three copies and "0" gives none. An
                                // empty num skips the coupon, and a non-integer num makes parseInt
                                // throw.
                                if (coupon != null && !TextUtils.isEmpty(coupon.getNum())) {
                                    int num = Integer.parseInt(coupon.getNum());
                                    for (int i = 0; i < num; i++) {//复制优惠卷
                                        Coupon c = new Coupon();
                                        c.setId(coupon.getId());
                                        c.setCoupon(coupon.getCoupon());
                                        c.setEndtime(coupon.getEndtime());
                                        c.setInputtime(coupon.getInputtime());
                                        c.setStarttime(coupon.getStarttime());
                                        c.setTerm(coupon.getTerm());
                                        c.setTitle(coupon.getTitle());
                                        c.setUid(coupon.getUid());
                                        couponList.add(c);
                                    }
                                }
                            }

                            mCouponList.addAll(couponList);
                        }
                    }
                    dismissProgress();
                }
            });
        }
    }
}
