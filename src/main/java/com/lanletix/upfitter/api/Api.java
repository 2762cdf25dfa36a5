/*
 * Api is a process-wide singleton that implements IApi by handing every request to one internal
 * IApi delegate, an OkHttpApi created when the singleton is built. Callers get it with
 * getInstance() and call a request method with its arguments and a Callback. Every method except
 * setTag passes its arguments unchanged, in the same order, to the delegate. The delegate produces
 * the result and invokes the callback. Api itself keeps no state besides the instance and its
 * delegate, so cancel(tag) reaches requests already started only through the delegate.
 */
package com.lanletix.upfitter.api;

import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.BannerEntity;
import com.lanletix.upfitter.entity.BroadcastEntity;
import com.lanletix.upfitter.entity.CompanyOrderEntity;
import com.lanletix.upfitter.entity.Coupon;
import com.lanletix.upfitter.entity.ImageEntity;
import com.lanletix.upfitter.entity.Message;
import com.lanletix.upfitter.entity.OrderEntity;
import com.lanletix.upfitter.entity.ShoppingCartEntity;
import com.lanletix.upfitter.entity.TransactionRecord;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.Worker;
import com.lanletix.upfitter.entity.WorkerListMenuEntity;
import com.lanletix.upfitter.entity.WorkerType;

import java.util.List;

/**
 * 服务单例,所有请求转发给内部的代理实现
 *
 */
public class Api implements IApi {

    /**
     * Private so that getInstance is the only way to create an Api; the instance initializer below
     * runs before this body, so the delegate already exists when the constructor returns.
     */
    private Api() {}

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference before the object's fields, including mProxyApi, are
     * visible.
     */
    private static volatile Api sInstance = null;

    /**
     * The delegate that receives every forwarded call; it is assigned once in the instance
     * initializer and never reassigned, so all callers' requests go through the same object.
     */
    private IApi mProxyApi;

    /**
     * Lazily creates the singleton with double-checked locking. The unsynchronized first check
     * avoids the lock once the instance exists. The second check inside the lock stops two threads
     * that both saw null from each building an Api.
     */
    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    {
        // Runs as part of Api construction, before the constructor body; since only getInstance
        // constructs Api, this class creates a single OkHttpApi delegate.
        mProxyApi = new OkHttpApi();
    }

    /**
     * 不做任何处理
     *
     * @param tag
     */
    @Override
    public void setTag(Object tag) {
    }

    /**
     * 取消请求
     *
     * @param tag 当前请求的标识
     */
    @Override
    public void cancel(Object tag) {
        // Cancellation is forwarded as-is, and matching the tag to requests is left to the
        // delegate. Because setTag above is not forwarded, a tag set through Api never reaches the
        // delegate. fetchWorkerList is the only request that takes a tag argument, and that is the
        // value a caller would pass here.
        mProxyApi.cancel(tag);
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param callback
     */
    @Override
    public void sendMessage(String phone, Callback<BaseEntity> callback) {
        // Like every method below, this passes its arguments straight through; the outcome arrives
        // only through the callback, never as a return value.
        mProxyApi.sendMessage(phone, callback);
    }

    /**
     * 注册
     *
     * @param phone
     * @param password
     * @param code
     * @param referralCode
     * @param callback
     */
    @Override
    public void register(String phone, String password, String code, String referralCode, Callback<User> callback) {
        // Arguments are forwarded in the same positional order as IApi declares. With four String
        // parameters, swapping phone, password, code or referralCode would still compile but send
        // the wrong values.
        mProxyApi.register(phone, password, code, referralCode, callback);
    }

    @Override
    public void fetchWorkerTypeList(Callback<List<WorkerType>> callback) {
        mProxyApi.fetchWorkerTypeList(callback);
    }

    @Override
    public void submitRegisterInformation(String uid, String groupId, List<WorkerType> workerTypeList, String mdzp, String frsfz, String yyzz, Callback<BaseEntity> callback) {
        mProxyApi.submitRegisterInformation(uid, groupId, workerTypeList, mdzp, frsfz, yyzz, callback);
    }

    @Override
    public void submitLogin(String phone, String password, Callback<User> callback) {
        mProxyApi.submitLogin(phone, password, callback);
    }

    @Override
    public void fetchHomeBanner(Callback<List<BannerEntity>> callback) {
        mProxyApi.fetchHomeBanner(callback);
    }

    @Override
    public void fetchAreaList(Callback<List<Area>> callback) {
        mProxyApi.fetchAreaList(callback);
    }

    @Override
    public void submitRoleType(String uid, int roleType, Callback<BaseEntity> callback) {
        mProxyApi.submitRoleType(uid, roleType, callback);
    }

    @Override
    public void submitWorkerType(String uid, String workerType, Callback<BaseEntity> callback) {
        mProxyApi.submitWorkerType(uid, workerType, callback);
    }

    @Override
    public void submitCompanyImages(String uid, String mdzp, String frsfz, String yyzz, Callback<BaseEntity> callback) {
        mProxyApi.submitCompanyImages(uid, mdzp, frsfz, yyzz, callback);
    }

    @Override
    public void fetchWorkerTypeByBaseType(int baseType, Callback<List<WorkerType>> callback) {
        mProxyApi.fetchWorkerTypeByBaseType(baseType, callback);
    }

    @Override
    public void fetchWorkerList(String uid, String area, String workerType, String price, String workerAge, String county, String lng, String lat, int page, Object tag, Callback<List<Worker>> callback) {
        // All filter values, including coordinates, travel as Strings here, whereas submitLocation
        // takes doubles. The tag argument is handed to the delegate together with the request, so
        // the same object can later be passed to cancel.
        mProxyApi.fetchWorkerList(uid, area, workerType, price, workerAge, county, lng, lat, page, tag, callback);
    }

    @Override
    public void updateAvatar(String uid, String imageData, Callback<String> callback) {
        mProxyApi.updateAvatar(uid, imageData, callback);
    }

    @Override
    public void submitPersonalInformation(String uid, String name, String sex, String age, String censusRegister, String idCard, String address, String workerType, String workerAge, String price, String addPrice, String recommend, String photos, String video, String videoImage, String cshy, Callback<BaseEntity> callback) {
        // Sixteen String fields plus the callback are forwarded positionally. Because every field
        // has the same type, the compiler cannot catch a reordered argument, so any change here
        // and in IApi must keep the order identical.
        mProxyApi.submitPersonalInformation(uid, name, sex, age, censusRegister, idCard, address, workerType, workerAge, price, addPrice, recommend, photos, video, videoImage, cshy, callback);
    }

    @Override
    public void fetchThreeStepImage(Callback<ImageEntity> callback) {
        mProxyApi.fetchThreeStepImage(callback);
    }

    @Override
    public void fetchAreaByName(String name, Callback<Area> callback) {
        mProxyApi.fetchAreaByName(name, callback);
    }

    @Override
    public void submitLocation(String uid, double lng, double lat, Callback<BaseEntity> callback) {
        // Coordinates are doubles here but Strings in submitAutoLocation and fetchWorkerList, so
        // callers convert them depending on which method they use.
        mProxyApi.submitLocation(uid, lng, lat, callback);
    }

    @Override
    public void fetchWorkerTypeListMenu(Callback<WorkerListMenuEntity> callback) {
        mProxyApi.fetchWorkerTypeListMenu(callback);
    }

    @Override
    public void fetchShoppingCartList(String uid, int page, Callback<List<ShoppingCartEntity>> callback) {
        mProxyApi.fetchShoppingCartList(uid, page, callback);
    }

    @Override
    public void submitPutIntoShoppingCart(String uid, String workerId, Callback<BaseEntity> callback) {
        mProxyApi.submitPutIntoShoppingCart(uid, workerId, callback);
    }

    @Override
    public void deleteShoppingCart(String uid, List<String> workerIdList, Callback<BaseEntity> callback) {
        mProxyApi.deleteShoppingCart(uid, workerIdList, callback);
    }

    @Override
    public void submitOrder(int payType, String uid, String workerId, List<String> shoppingCartIdList, String couponId, Callback<OrderEntity> callback) {
        // payType comes first here but last in submitRecharge; both deliver an OrderEntity through
        // the callback.
        mProxyApi.submitOrder(payType, uid, workerId, shoppingCartIdList, couponId, callback);
    }

    @Override
    public void fetchWorkerPhonePrice(Callback<String> callback) {
        mProxyApi.fetchWorkerPhonePrice(callback);
    }

    @Override
    public void fetchMyWorkerList(String uid, int page, Callback<List<Worker>> callback) {
        mProxyApi.fetchMyWorkerList(uid, page, callback);
    }

    @Override
    public void fetchTransactionRecordList(String uid, int page, Callback<List<TransactionRecord>> callback) {
        mProxyApi.fetchTransactionRecordList(uid, page, callback);
    }

    @Override
    public void submitRecharge(String uid, String money, int payType, Callback<OrderEntity> callback) {
        mProxyApi.submitRecharge(uid, money, payType, callback);
    }

    @Override
    public void fetchBalance(String uid, Callback<String> callback) {
        mProxyApi.fetchBalance(uid, callback);
    }

    @Override
    public void fetchWorkerPhoneStatus(String uid, String workerId, Callback<String> callback) {
        mProxyApi.fetchWorkerPhoneStatus(uid, workerId, callback);
    }

    @Override
    public void fetchCoupon(String uid, double sumMoney, Callback<List<Coupon>> callback) {
        // sumMoney is a double, while submitRecharge takes its amount as a String.
        mProxyApi.fetchCoupon(uid, sumMoney, callback);
    }

    @Override
    public void fetchFriendList(String uid, int page, Callback<List<Worker>> callback) {
        mProxyApi.fetchFriendList(uid, page, callback);
    }

    @Override
    public void submitWorkerStatus(String uid, String workerStatus, String seekingGoodsStatus, Callback<BaseEntity> callback) {
        mProxyApi.submitWorkerStatus(uid, workerStatus, seekingGoodsStatus, callback);
    }

    @Override
    public void fetchBroadcastList(Callback<List<BroadcastEntity>> callback) {
        mProxyApi.fetchBroadcastList(callback);
    }

    @Override
    public void fetchCompanyOrderList(Callback<List<CompanyOrderEntity>> callback) {
        mProxyApi.fetchCompanyOrderList(callback);
    }

    @Override
    public void fetchSearch(String keyword, String uid, String lng, String lat, int page, Callback<List<Worker>> callback) {
        mProxyApi.fetchSearch(keyword, uid, lng, lat, page, callback);
    }

    @Override
    public void fetchMessageList(String uid, int page, Callback<List<Message>> callback) {
        mProxyApi.fetchMessageList(uid, page, callback);
    }

    @Override
    public void deleteMessage(String id, Callback<BaseEntity> callback) {
        mProxyApi.deleteMessage(id, callback);
    }

    @Override
    public void fetchUserInfo(String uid, Callback<User> callback) {
        mProxyApi.fetchUserInfo(uid, callback);
    }

    @Override
    public void submitResetPasswordSendMessage(String phone, Callback<String> callback) {
        mProxyApi.submitResetPasswordSendMessage(phone, callback);
    }

    @Override
    public void resetPassword(String phone, String password, String code, Callback<BaseEntity> callback) {
        mProxyApi.resetPassword(phone, password, code, callback);
    }

    @Override
    public void submitComment(String uid, String workerId, String content, float serverStar, float otherStar, Callback<BaseEntity> callback) {
        // The two star ratings are floats forwarded unchanged; this class applies no range check
        // to them.
        mProxyApi.submitComment(uid, workerId, content, serverStar, otherStar, callback);
    }

    @Override
    public void submitFeedback(String uid, String content, Callback<BaseEntity> callback) {
        mProxyApi.submitFeedback(uid, content, callback);
    }

    @Override
    public void openAutoLocation(String uid, boolean isOpen, Callback<BaseEntity> callback) {
        mProxyApi.openAutoLocation(uid, isOpen, callback);
    }

    @Override
    public void submitAutoLocation(String uid, String lng, String lat, Callback<BaseEntity> callback) {
        // Forwarded without checking that openAutoLocation was called first; no ordering between
        // the two calls is enforced here.
        mProxyApi.submitAutoLocation(uid, lng, lat, callback);
    }
}
