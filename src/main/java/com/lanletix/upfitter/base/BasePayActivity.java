/*
 * Runs the payment flow for activities that extend it. An order or recharge request goes to the
 * server, and the chosen pay type decides what happens next: the result is reported at once, or it
 * is handed to the Alipay SDK on a worker thread. Alipay results come back through a Handler,
 * WeChat results arrive as EventBus events, and both paths end in the subclass's payCallBack. The
 * logged-in user is reloaded in onStart and must be present before any request is sent.
 */
package com.lanletix.upfitter.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.entity.Coupon;
import com.lanletix.upfitter.entity.OrderEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.pay.alipay.OrderInfoUtil2_0;
import com.lanletix.upfitter.pay.alipay.PayResult;
import com.lanletix.upfitter.tools.Common;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePayActivity extends BaseActivity{

    /**
     * Pay-type flags go to the server as payType and come back in payCallBack; PAY_FLAG_ALIPAY is
     * also the what code of the Handler message.
     */
    public static final int PAY_FLAG_WEIXIN = 1; //微信支付
    public static final int PAY_FLAG_ALIPAY = 2; //支付宝支付
    public static final int PAY_FLAG_BALANCE = 3; //余额支付

    /**
     * Status values passed to payCallBack so a subclass can tell success, failure and user
     * cancellation apart.
     */
    public static final int PAY_CALL_BACK_STATUS_SUCCESS = 1; //支付结果回调成功
    public static final int PAY_CALL_BACK_STATUS_FAIL = 2; //支付结果回调失败
    public static final int PAY_CALL_BACK_STATUS_CANCEL = 3; //支付结果回调取消



    /**
     * Cached logged-in user; while it is null every request method returns without calling the
     * server.
     */
    private User mUser;
    private IWXAPI wxApi;
    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Pairs with the unregister in onDestroy, so weiXinPayCallBack stops receiving events once
        // the activity is destroyed.
        EventBus.getDefault().register(this);



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so a login or logout made on another screen takes effect when
        // the user returns.
        mUser = SharedPreferencesTool.getUser(getApplicationContext());
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pays for a single job: no cart list is sent, and a null coupon becomes an empty coupon id.
     */
    protected void submitOrder(int payType,String jobId,Coupon coupon){

        if (mUser == null){
            showToast("您还未登录，请先登录");
        }else {

            String couponId = "";

            if (coupon!=null){
                couponId = coupon.getId();
            }

            submitOrder(payType,jobId,null,couponId);
        }

    }

    /**
     * Pays for cart items: jobId is sent as an empty string, so the private overload relies on the
     * list being non-empty.
     */
    protected void submitOrder(int payType,List<String> shoppingCartIdList,Coupon coupon){

        if (mUser == null){
            showToast("您还未登录，请先登录");
        }else {

            String couponId = "";

            if (coupon!=null){
                couponId = coupon.getId();
            }

            submitOrder(payType,"",shoppingCartIdList,couponId);
        }
    }


    /**
     * Shared request path, which needs a non-empty jobId or a non-empty cart list; for example,
     * jobId "" with an empty list returns silently before any progress is shown.
     */
    private void submitOrder(final int payType,String jobId, List<String> shoppingCartIdList, String couponId){

        if (mUser == null){
            showToast("您还未登录，请先登录");
            return;
        }

        if (TextUtils.isEmpty(jobId)) {
            if ( shoppingCartIdList==null || shoppingCartIdList.size() == 0) {
                return;
            }
        }


        showProgress();

        

        Api.getInstance().submitOrder(payType, String.valueOf(mUser.getUid()), jobId, shoppingCartIdList, couponId, new Callback<OrderEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<OrderEntity> response) {

                dismissProgress();

                // On success, an Alipay order starts the SDK with the server's price and plid,
                // while a balance payment is already settled and reports success at once; a failed
                // request only shows the server message.
                if (isSuccess){
                    if (response.data!=null){
                        if (payType == PAY_FLAG_ALIPAY) { //支付宝支付
                            startAlipay(response.data.getPrice(),response.data.getPlid(),"工匠小哥商品");
                        }else if (payType == PAY_FLAG_BALANCE){ //余额支付
                            payCallBack(payType,PAY_CALL_BACK_STATUS_SUCCESS,"支付成功");
                        }
                    }else {
                        payCallBack(payType,PAY_CALL_BACK_STATUS_FAIL,"发起支付失败");
                    }
                }else {
                    showToast(msg);
                }


            }
        });
    }


    protected void submitRecharge(double money,final int payType){

        // A zero or negative amount, or a missing user, returns with no toast and no progress
        // indicator.
        if (money<=0 || mUser == null){
            return;
        }

        showProgress();

        Api.getInstance().submitRecharge(String.valueOf(mUser.getUid()), Common.formatMoney(money), payType, new Callback<OrderEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<OrderEntity> response) {
                // A recharge response starts only Alipay; the progress indicator is dismissed
                // after the response has been handled.
                if (isSuccess){
                    if (response.data!=null){
                        if (payType == PAY_FLAG_ALIPAY) { //支付宝支付
                            startAlipay(response.data.getPrice(),response.data.getPlid(),"工匠小哥充值");
                        }
                    }else {
                        payCallBack(payType,PAY_CALL_BACK_STATUS_FAIL,"发起支付失败");
                    }
                }else {
                    showToast(msg);
                }

                dismissProgress();
            }
        });

    }


    /**
     * Receives one PAY_FLAG value, one PAY_CALL_BACK_STATUS value and a message ready to show to
     * the user.
     */
    protected abstract void payCallBack(int payFlag, int status, String msg);

    /**
     * 支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Built without a Looper argument, this Handler runs on the thread that created the
            // activity, so the Alipay result posted from the worker thread is handled there.
            switch (msg.what) {
                case PAY_FLAG_ALIPAY: {

                    // msg.obj holds the map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payCallBack(PAY_FLAG_ALIPAY,PAY_CALL_BACK_STATUS_SUCCESS,"支付成功");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // resultStatus 为6001代表支付已取消
                        payCallBack(PAY_FLAG_ALIPAY,PAY_CALL_BACK_STATUS_CANCEL,"支付已取消");

                    } else {
                        // 其他值判断为支付失败
                        payCallBack(PAY_FLAG_ALIPAY,PAY_CALL_BACK_STATUS_FAIL,"支付失败");
                    }
                    break;
                }
            }
        }
    };


    protected void startAlipay(String amount,String orderId,String desc){

        // rsa2 is true whenever the key string is non-empty; the same flag goes to the param
        // builder and to getSign, so the declared sign type matches the signature.
        boolean rsa2 = ("YOUR_RSA2_PRIVATE_KEY".length() > 0);

        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", amount, desc, orderId, rsa2);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = "YOUR_RSA2_PRIVATE_KEY";
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow finishes, so it runs on this worker thread
                // and posts its result map to mHandler rather than calling payCallBack directly.
                PayTask alipay = new PayTask(BasePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = PAY_FLAG_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    protected void startWeiXinPay() {

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weiXinPayCallBack(BaseEvent event){
        // Only events with code 5 are handled; their object is cast to the WeChat SDK's BaseResp,
        // and its errCode is mapped onto the three callback statuses.
        if (event.getCode() == 5){
            BaseResp resp = (BaseResp) event.getObject();

            if (resp.errCode == BaseResp.ErrCode.ERR_OK){
                payCallBack(PAY_FLAG_WEIXIN,PAY_CALL_BACK_STATUS_SUCCESS,"支付成功");
            }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                payCallBack(PAY_FLAG_WEIXIN,PAY_CALL_BACK_STATUS_CANCEL,"支付已取消");
            }else {
                payCallBack(PAY_FLAG_WEIXIN,PAY_CALL_BACK_STATUS_FAIL,"支付失败");
            }
        }
    }
}
