/*
 * IApi declares the request operations of the app's backend client. Every operation returns void
 * and delivers its outcome through a Callback<T>, whose type parameter fixes the data type inside
 * the DataResponse: BaseEntity for plain acknowledgements, String for single values, and lists for
 * paged queries. Api implements it by forwarding to another IApi, so any method added or changed
 * here must change in every implementation, including Api. setTag and cancel manage requests by an
 * arbitrary tag object instead of returning handles.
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

public interface IApi {
    /**
     * Takes any Object as an identifier; Api's implementation ignores it, so only other
     * implementations can give it meaning.
     */
    void setTag(Object tag);

    /**
     * Cancels by the tag object a request was associated with; there is no return value to say
     * whether anything was cancelled.
     */
    void cancel(Object tag);

    void sendMessage(String phone, Callback<BaseEntity> callback);

    void register(String phone, String password, String code, String referralCode, Callback<User> callback);

    void fetchWorkerTypeList(Callback<List<WorkerType>> callback);

    /**
     * workerTypeList is sent as WorkerType objects, while submitWorkerType takes a single String,
     * so the two methods carry worker types in different forms.
     */
    void submitRegisterInformation(String uid, String groupId, List<WorkerType> workerTypeList, String mdzp, String frsfz, String yyzz, Callback<BaseEntity> callback);

    void submitLogin(String phone, String password, Callback<User> callback);

    void fetchHomeBanner(Callback<List<BannerEntity>> callback);

    void fetchAreaList(Callback<List<Area>> callback);

    void submitRoleType(String uid, int roleType, Callback<BaseEntity> callback);

    void submitWorkerType(String uid, String workerType, Callback<BaseEntity> callback);

    void submitCompanyImages(String uid, String mdzp, String frsfz, String yyzz, Callback<BaseEntity> callback);

    void fetchWorkerTypeByBaseType(int baseType, Callback<List<WorkerType>> callback);

    /**
     * The only request with its own tag parameter, which ties this call to a later cancel(tag);
     * page is an int while all filters and coordinates are Strings.
     */
    void fetchWorkerList(String uid, String area, String workerType, String price, String workerAge, String county, String lng, String lat, int page, Object tag, Callback<List<Worker>> callback);

    void updateAvatar(String uid, String imageData, Callback<String> callback);

    void submitPersonalInformation(String uid, String name, String sex, String age, String censusRegister, String idCard, String address, String workerType, String workerAge, String price, String addPrice, String recommend, String photos, String video, String videoImage, String cshy, Callback<BaseEntity> callback);

    void fetchThreeStepImage(Callback<ImageEntity> callback);

    void fetchAreaByName(String name, Callback<Area> callback);

    void submitLocation(String uid, double lng, double lat, Callback<BaseEntity> callback);

    void fetchWorkerTypeListMenu(Callback<WorkerListMenuEntity> callback);

    /**
     * Paged methods like this take an int page alongside the user id; how pages are numbered is
     * decided by the implementation.
     */
    void fetchShoppingCartList(String uid, int page, Callback<List<ShoppingCartEntity>> callback);

    void submitPutIntoShoppingCart(String uid, String workerId, Callback<BaseEntity> callback);

    void deleteShoppingCart(String uid, List<String> workerIdList, Callback<BaseEntity> callback);

    /**
     * Takes both a single workerId and a list of shopping-cart ids in one call; the result type is
     * the same OrderEntity that submitRecharge delivers.
     */
    void submitOrder(int payType, String uid, String workerId, List<String> shoppingCartIdList, String couponId, Callback<OrderEntity> callback);

    void fetchWorkerPhonePrice(Callback<String> callback);

    void fetchMyWorkerList(String uid, int page, Callback<List<Worker>> callback);

    void fetchTransactionRecordList(String uid, int page, Callback<List<TransactionRecord>> callback);

    void submitRecharge(String uid, String money, int payType, Callback<OrderEntity> callback);

    /**
     * The balance comes back as a String inside DataResponse, not a number, so callers must parse
     * it before doing arithmetic.
     */
    void fetchBalance(String uid, Callback<String> callback);

    void fetchWorkerPhoneStatus(String uid, String workerId, Callback<String> callback);

    void fetchCoupon(String uid, double sumMoney, Callback<List<Coupon>> callback);

    void fetchFriendList(String uid, int page, Callback<List<Worker>> callback);

    void submitWorkerStatus(String uid, String workerStatus, String seekingGoodsStatus, Callback<BaseEntity> callback);

    void fetchBroadcastList(Callback<List<BroadcastEntity>> callback);

    void fetchCompanyOrderList(Callback<List<CompanyOrderEntity>> callback);

    /**
     * Unlike fetchWorkerList, this paged search takes no tag, so its arguments give no way to link
     * it to a later cancel(tag).
     */
    void fetchSearch(String keyword, String uid, String lng, String lat, int page, Callback<List<Worker>> callback);

    void fetchMessageList(String uid, int page, Callback<List<Message>> callback);

    void deleteMessage(String id, Callback<BaseEntity> callback);

    void fetchUserInfo(String uid, Callback<User> callback);

    void submitResetPasswordSendMessage(String phone, Callback<String> callback);

    void resetPassword(String phone, String password, String code, Callback<BaseEntity> callback);

    /**
     * Ratings are floats with no range declared here, so any limit is left to the implementation
     * or the server.
     */
    void submitComment(String uid, String workerId, String content, float serverStar, float otherStar, Callback<BaseEntity> callback);

    void submitFeedback(String uid, String content, Callback<BaseEntity> callback);

    void openAutoLocation(String uid, boolean isOpen, Callback<BaseEntity> callback);

    /**
     * Coordinates are Strings, matching fetchWorkerList and fetchSearch but not the doubles taken
     * by submitLocation.
     */
    void submitAutoLocation(String uid, String lng, String lat, Callback<BaseEntity> callback);

}
