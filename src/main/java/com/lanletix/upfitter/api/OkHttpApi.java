/*
 * Implements IApi by sending one asynchronous HTTP request per call to a PHP backend and reporting
 * the outcome through the caller's Callback. Each method builds a GET or a form POST with OkHttpEx
 * and enqueues it with an OkCallback whose OkTextParser hands the body back as raw text. That text
 * becomes a BaseEntity through one of three JsonParse helpers. buildResponseWithData copies its
 * code and msg into a DataResponse, and the success handler then fills data by Gson-decoding the
 * entity's JSON text or passing that text through. The class keeps no fields besides a constant,
 * so calls are independent.
 */
package com.lanletix.upfitter.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lanletix.common.log.XCLOG;
import com.lanletix.lib_okhttp.callback.OkCallback;
import com.lanletix.lib_okhttp.parser.OkTextParser;
import com.lanletix.upfitter.api.config.RequestConfig;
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
import com.lanletix.upfitter.net.OkHttpEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OkHttpApi implements IApi {

    /**
     * Message handed to onComplete by every onFailure handler in this class; server-reported
     * errors carry the msg parsed from the response body instead, so the two cases arrive with
     * different messages.
     */
    public static final String NETWORK_ERROR = "网络错误";

    @Override
    public void setTag(Object tag) {
    }

    /**
     * Cancels pending requests registered with OkHttpEx under the given tag; a null tag is ignored
     * rather than forwarded. Of the requests built in this class, only fetchWorkerList attaches a
     * tag, so it is the only request here that a matching cancel call can target.
     */
    @Override
    public void cancel(Object tag) {
        if (tag != null) {
            OkHttpEx.cancel(tag);
        }
    }

    /**
     * Creates a DataResponse carrying only the parsed entity's code and msg. data is assigned
     * afterwards by each success handler; on the failure path nothing assigns it, and code and msg
     * are whatever a freshly constructed BaseEntity holds.
     */
    private static DataResponse buildResponseWithData(BaseEntity data) {
        DataResponse response = new DataResponse();
        response.code = data.getCode();
        response.msg = data.getMsg();
        return response;
    }

    /**
     * 获取分页的查询条件
     */
    private static String buildPageParams(int page) {
        if (page >= 1) {
            return "&start=" + (RequestConfig.PAGE_COUNT * (page - 1)) + "&num=" + RequestConfig.PAGE_COUNT;
        }
        return "";
    }

    /**
     * Asks the backend to send a verification SMS, with the phone number appended to the GET query
     * as it was passed. The reply is parsed as a JSON object and its data is decoded as a
     * BaseEntity.
     */
    @Override
    public void sendMessage(String mobile, final Callback<BaseEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?s=member&c=register&m=vitid&phone=" + mobile)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "sendMessage  result json=" + s);
                        // Turns the raw body into a BaseEntity that carries the success flag,
                        // message, code and the nested data as JSON text. The object variant is
                        // used here because the payload is decoded below as one object, not as a
                        // list.
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        // Gson decodes the nested JSON text into the target class; a null text
                        // yields null data. Text that is not valid JSON for the class makes Gson
                        // throw inside onSuccess, before the onComplete call below runs.
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        // The success flag and the message both come from the parsed body. The
                        // HTTP status passed to onSuccess as code is not consulted.
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Every kind of transport failure is reported the same way, and the
                        // Throwable itself is not passed on to the caller.
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Registers an account with a form POST whose fields use bracketed data[...] keys. The mobile
     * number is sent as data[username], together with the password, the SMS code and the referral
     * code. Any account data in the reply is decoded into a User.
     */
    @Override
    public void register(String mobile, String password, String captchaCode, String referralCode, final Callback<User> callback) {
        OkHttpEx.post()
                .url("https://backend.example/index.php?s=member&c=register&m=index")
                .addParams("data[username]", mobile)
                .addParams("data[password]", password)
                .addParams("data[code]", captchaCode)
                .addParams("data[tuijianma]", referralCode)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "register  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        // The caller receives the created account as a User whenever the reply's
                        // data object decodes into one.
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), User.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Loads the complete list of worker types with a parameterless GET. The array variant of
     * JsonParse prepares the body, because the data is decoded into an ArrayList of WorkerType.
     */
    @Override
    public void fetchWorkerTypeList(final Callback<List<WorkerType>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=work_list")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchWorkerTypeList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        // The anonymous TypeToken subclass keeps the generic argument at runtime.
                        // Without it Gson could not know the element type and would not produce
                        // WorkerType objects.
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<WorkerType>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Sends registration details in a single GET: the user id, the group id, a JSON array of the
     * selected worker-type ids and three image strings. The reply data is decoded as a BaseEntity.
     */
    @Override
    public void submitRegisterInformation(String uid, String groupId, List<WorkerType> workerTypeList, String shopImages, String idCardImages, String busiImages, final Callback<BaseEntity> callback) {
        // Builds the id array in list order and skips null entries. A null list, an empty list or
        // a list holding only nulls all yield [], so the gxqdgz parameter is always present. For
        // example, ids 3 and 5 with one null entry in between give [3,5] if getId returns numbers,
        // or ["3","5"] if it returns strings.
        JSONArray jsonArray = new JSONArray();
        if (workerTypeList != null && workerTypeList.size() > 0) {
            for (WorkerType workerType : workerTypeList) {
                if (workerType != null) {
                    jsonArray.put(workerType.getId());
                }
            }
        }
        // The array's toString text and the three image arguments are concatenated into the query
        // exactly as given.
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=register_data&uid=" + uid + "&groupid=" + groupId + "&gxqdgz=" + jsonArray.toString() + "&mdzp=" + shopImages + "&frsfz=" + idCardImages + "&yyzz=" + busiImages)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitRegisterInformation  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Logs in with a form POST of username and password, sent as plain top-level keys rather than
     * data[...] keys. On success the reply's data decodes into the signed-in User.
     */
    @Override
    public void submitLogin(String mobile, String password, final Callback<User> callback) {
        OkHttpEx.post()
                .url("https://backend.example/index.php?c=api&m=data2&param=login")
                .addParams("username", mobile)
                .addParams("password", password)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitLogin  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), User.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the home-screen banners with a parameterless GET. The data is decoded as an
     * ArrayList of BannerEntity through a TypeToken.
     */
    @Override
    public void fetchHomeBanner(final Callback<List<BannerEntity>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=banner")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchHomeBanner  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<BannerEntity>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the area list with a parameterless GET. The array variant of JsonParse prepares the
     * body, and Gson produces an ArrayList of Area.
     */
    @Override
    public void fetchAreaList(final Callback<List<Area>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=area_list")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchAreaList  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Area>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Hits the same register_data endpoint as submitRegisterInformation but sends only uid and
     * groupid. The int role type is rendered in decimal, so a roleType of 2 produces groupid=2.
     */
    @Override
    public void submitRoleType(String uid, int roleType, final Callback<BaseEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=register_data&uid=" + uid + "&groupid=" + roleType)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitRoleType  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Records the user's worker type through the register_work endpoint. The workerType string is
     * sent as gxdgz exactly as passed, so any list formatting it contains is up to the caller.
     */
    @Override
    public void submitWorkerType(String uid, String workerType, final Callback<BaseEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=register_work&uid=" + uid + "&gxdgz=" + workerType)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitWorkerType  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Uploads the three company image references through register_thumb, keyed as mdzp, frsfz and
     * yyzz. These are the same keys that submitRegisterInformation uses for its image arguments.
     */
    @Override
    public void submitCompanyImages(String uid, String shopImages, String idCardImages, String busiImages, final Callback<BaseEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=register_thumb&uid=" + uid + "&mdzp=" + shopImages + "&frsfz=" + idCardImages + "&yyzz=" + busiImages)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitCompanyImages  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the worker types under one base category, passed as catid. The reply is handled like
     * fetchWorkerTypeList's, ending in an ArrayList of WorkerType.
     */
    @Override
    public void fetchWorkerTypeByBaseType(int baseType, final Callback<List<WorkerType>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=work_type&catid=" + baseType)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchWorkerTypeByBaseType result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<WorkerType>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Searches workers using area, type, salary, experience, county and coordinate filters, plus a
     * page number appended directly. For example, page 2 sends page=2. In this concatenation a
     * null String argument becomes the literal text null. Results are decoded as an ArrayList of
     * Worker.
     */
    @Override
    public void fetchWorkerList(String uid, String areaId, String workerTypeId, String salaryId, String workerAgeId, String countyId, String lng, String lat, int page, Object tag, final Callback<List<Worker>> callback) {
        // Attaching the caller's tag lets a later cancel call with the same object abort this
        // request while it is still pending.
        OkHttpEx.get()
                .tag(tag)
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=worker_list" +
                        "&uid=" + uid +
                        "&area=" + areaId +
                        "&gongzhong=" + workerTypeId +
                        "&xinzi=" + salaryId +
                        "&gongling=" + workerAgeId +
                        "&page=" + page +
                        "&county=" + countyId +
                        "&lng=" + lng +
                        "&lat=" + lat
                )
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchWorkerList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Worker>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Uploads an avatar with a form POST. The base64 image text is wrapped as a JPEG data URI in
     * the file field. The reply is parsed by the string variant of JsonParse, and its data text is
     * passed to the caller unchanged.
     */
    @Override
    public void updateAvatar(String uid, String base64ImageData, final Callback<String> callback) {
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=update_avatar")
                .addParams("uid", uid)
                .addParams("file", "data:image/jpeg;base64," + base64ImageData)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "updateAvatar  result json=" + s);
                        // The string variant is chosen because the data here is plain text; below
                        // it is assigned directly without Gson.
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForSting(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = baseEntity.getJsonData();
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Saves a worker's profile with a form POST. Each of the sixteen string arguments becomes one
     * top-level form field under the key written beside it. The reply data is decoded as a
     * BaseEntity.
     */
    @Override
    public void submitPersonalInformation(String uid, String name, String sex, String ageId, String censusRegister, String idCard, String address, String workerTypes, String workerAgeId, String salaryId, String addSalaryId, String introduce, String introduceImages, String video, String videoImages, String cshy, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("https://backend.example/index.php?c=api&m=data2&param=function&name=edit_information")
                .addParams("uid", uid)
                .addParams("xingming", name)
                .addParams("xingbie", sex)
                .addParams("nianling", ageId)
                .addParams("huji", censusRegister)
                .addParams("shenfenzheng", idCard)
                .addParams("czdz", address)
                .addParams("gongzhong", workerTypes)
                .addParams("gongling", workerAgeId)
                .addParams("xinzi", salaryId)
                .addParams("jiabanxinzi", addSalaryId)
                .addParams("gerenjianjie", introduce)
                .addParams("xgzp", introduceImages)
                .addParams("spzs", video)
                .addParams("shipintupian", videoImages)
                .addParams("cshy", cshy)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitPersonalInformation  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches one image descriptor with a parameterless GET. Its data is decoded as a single
     * ImageEntity object, not as a list.
     */
    @Override
    public void fetchThreeStepImage(final Callback<ImageEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=tfind_worker")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchThreeStepImage  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), ImageEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Looks up an area by name. The name is appended to the GET query without encoding, and the
     * reply's data object is decoded into a single Area.
     */
    @Override
    public void fetchAreaByName(String areaName, final Callback<Area> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=get_area_id&area=" + areaName)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchAreaByName  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), Area.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Saves the user's position with a form POST. String.valueOf renders the doubles, so 113.25
     * becomes "113.25", while magnitudes below 0.001 switch to scientific form, for example
     * 1.0E-4.
     */
    @Override
    public void submitLocation(String uid, double lng, double lat, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=edit_location")
                .addParams("data[uid]", uid)
                .addParams("data[lng]", String.valueOf(lng))
                .addParams("data[lat]", String.valueOf(lat))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitLocation  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the filter menu for the worker list with a parameterless GET. The reply's data is
     * one object, so the object variant of JsonParse is used and Gson builds a single
     * WorkerListMenuEntity.
     */
    @Override
    public void fetchWorkerTypeListMenu(final Callback<WorkerListMenuEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=worker_filter_list")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchWorkerTypeListMenu  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), WorkerListMenuEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Loads one page of the user's shopping cart, with the page number appended directly. The data
     * is decoded as an ArrayList of ShoppingCartEntity.
     */
    @Override
    public void fetchShoppingCartList(String uid, int page, final Callback<List<ShoppingCartEntity>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=cart_list&uid=" + uid + "&page=" + page)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchShoppingCartList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<ShoppingCartEntity>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Adds a worker to the user's cart with a form POST of data[uid] and data[wid]. The reply data
     * is decoded as a BaseEntity.
     */
    @Override
    public void submitPutIntoShoppingCart(String uid, String workerId, final Callback<BaseEntity> callback) {
        // TextUtils.isEmpty is true for both null and "", so data[wid] is always sent, with an
        // empty value when no worker id was given.
        if (TextUtils.isEmpty(workerId)) {
            workerId = "";
        }
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=add_cart")
                .addParams("data[uid]", uid)
                .addParams("data[wid]", workerId)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitPutIntoShoppingCart  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Removes cart entries with a GET whose id parameter carries the entry ids as a JSON array of
     * strings. The reply data is decoded as a BaseEntity.
     */
    @Override
    public void deleteShoppingCart(String uid, List<String> workerIdList, final Callback<BaseEntity> callback) {
        String wid = "";
        // A null or empty list leaves wid as "", so the request ends with id= and no value. Two
        // ids, 12 and 15, are serialised as ["12","15"].
        if (workerIdList != null && workerIdList.size() > 0) {
            wid = JsonParse.gson.toJson(workerIdList, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=del_cart&id=" + wid)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "deleteShoppingCart  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Places an order paid by payType, either for one worker or for several cart entries. The
     * reply data decodes into an OrderEntity.
     */
    @Override
    public void submitOrder(int payType, String uid, String workerId, List<String> shoppingCartIdList, String couponId, final Callback<OrderEntity> callback) {
        String id = "";
        String wid = "";
        // Only a non-empty workerId is copied, so null and "" both leave wid empty.
        if (!TextUtils.isEmpty(workerId)) {
            wid = workerId;
        }
        // Cart ids are serialised only when no worker id was given, so a worker id takes priority.
        // With workerId "8" and cart ids ["3","4"], the request sends wid=8 and an empty oid. With
        // workerId null, it sends an empty wid and oid=["3","4"].
        if (TextUtils.isEmpty(wid) && shoppingCartIdList != null && shoppingCartIdList.size() > 0) {
            id = JsonParse.gson.toJson(shoppingCartIdList, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        // payType is rendered in decimal. couponId is concatenated as given, so a null coupon
        // shows up as the text null.
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=order&uid=" + uid + "&wid=" + wid + "&oid=" + id + "&type=" + payType + "&coupon=" + couponId)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitOrder  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), OrderEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the price of a worker's phone number. The reply is parsed by the string variant of
     * JsonParse, and its data text reaches the caller unchanged.
     */
    @Override
    public void fetchWorkerPhonePrice(final Callback<String> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=worker_price")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchWorkerPhonePrice  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForSting(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = baseEntity.getJsonData();
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Loads one page of the workers this user has ordered, with the page number appended directly.
     * The data is decoded as an ArrayList of Worker.
     */
    @Override
    public void fetchMyWorkerList(String uid, int page, final Callback<List<Worker>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=order_woker_list&uid=" + uid + "&page=" + page)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchMyWorkerList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Worker>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Loads one page of the user's transaction records from the scorelog endpoint. The data is
     * decoded as an ArrayList of TransactionRecord.
     */
    @Override
    public void fetchTransactionRecordList(String uid, int page, final Callback<List<TransactionRecord>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=scorelog&uid=" + uid + "&page=" + page)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchTransactionRecordList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<TransactionRecord>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Starts a top-up of the given amount, sent as price, using the chosen payment type. The reply
     * is decoded into an OrderEntity, the same type that submitOrder returns.
     */
    @Override
    public void submitRecharge(String uid, String money, int payType, final Callback<OrderEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=recharge&uid=" + uid + "&price=" + money + "&type=" + payType)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitRecharge  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), OrderEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the user's balance. The string variant of JsonParse is used, so the caller receives
     * the balance as the raw data text, not as a number.
     */
    @Override
    public void fetchBalance(String uid, final Callback<String> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=user_money&uid=" + uid)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchBalance  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForSting(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = baseEntity.getJsonData();
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Asks whether this user may see a worker's phone number, sending uid and wid. The status is
     * returned as the raw data text through the string variant of JsonParse.
     */
    @Override
    public void fetchWorkerPhoneStatus(String uid, String workerId, final Callback<String> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=tel_status&uid=" + uid + "&wid=" + workerId)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchWorkerPhoneStatus  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForSting(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = baseEntity.getJsonData();
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Lists the coupons that apply to an order total. The double is concatenated directly, so 58.5
     * sends price=58.5 and 100 sends price=100.0. The data is decoded as an ArrayList of Coupon.
     */
    @Override
    public void fetchCoupon(String uid, double sumMoney, final Callback<List<Coupon>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=coupon_list&uid=" + uid + "&price=" + sumMoney)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchCoupon result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Coupon>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Loads one page of the user's friends from the woker_friends endpoint. The friends are
     * decoded as Worker objects in an ArrayList.
     */
    @Override
    public void fetchFriendList(String uid, int page, final Callback<List<Worker>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=woker_friends&uid=" + uid + "&page=" + page)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchFriendList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Worker>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Updates a worker's availability through a GET, sending the two status strings as status and
     * qhzt exactly as given.
     */
    @Override
    public void submitWorkerStatus(String uid, String workerStatus, String seekingGoodsStatus, final Callback<BaseEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=update_status&uid=" + uid + "&status=" + workerStatus + "&qhzt=" + seekingGoodsStatus)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitWorkerStatus  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), OrderEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the broadcast list with a parameterless GET. The data is decoded as an ArrayList of
     * BroadcastEntity.
     */
    @Override
    public void fetchBroadcastList(final Callback<List<BroadcastEntity>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=woker_order")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchBroadcastList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<BroadcastEntity>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches company orders with a parameterless GET. The data is decoded as an ArrayList of
     * CompanyOrderEntity.
     */
    @Override
    public void fetchCompanyOrderList(final Callback<List<CompanyOrderEntity>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=company_order")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchCompanyOrderList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<CompanyOrderEntity>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Runs a keyword search near the given coordinates, one page at a time. The results are
     * decoded as an ArrayList of Worker.
     */
    @Override
    public void fetchSearch(String keywords, String uid, String lng, String lat, int page, final Callback<List<Worker>> callback) {
        // Uri.encode percent-encodes the keyword, so a & or a space cannot split the query. For
        // example, "a b&c" becomes a%20b%26c. The page, uid and coordinates are appended without
        // encoding.
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=search&keyword=" + Uri.encode(keywords) + "&page=" + page + "&uid=" + uid + "&lng=" + lng + "&lat=" + lat)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchSearch result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Worker>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Loads one page of the user's messages. The data is decoded as an ArrayList of Message.
     */
    @Override
    public void fetchMessageList(String uid, int page, final Callback<List<Message>> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=my_message&uid=" + uid + "&page=" + page)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.d("TAG", "fetchMessageList result json=" + s);
                        BaseEntity baseEntity = JsonParse.getBaseEntityForJsonArray(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), new TypeToken<ArrayList<Message>>() {
                        }.getType());
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Deletes a single message by id, appended to the GET query. The reply data is decoded as a
     * BaseEntity.
     */
    @Override
    public void deleteMessage(String id, final Callback<BaseEntity> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=del_message&id=" + id)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "deleteMessage  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Fetches the profile for uid. The reply's data object is decoded into a User, the same type
     * that login and registration return.
     */
    @Override
    public void fetchUserInfo(String uid, final Callback<User> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=member_info&uid=" + uid)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "fetchUserInfo  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), User.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Requests the SMS code for a password reset for the given phone number. The reply is parsed
     * by the string variant of JsonParse, and its data text is passed to the caller unchanged.
     */
    @Override
    public void submitResetPasswordSendMessage(String mobile, final Callback<String> callback) {
        OkHttpEx.get()
                .url("http://backend.example/index.php?s=member&c=register&m=password_message&phone=" + mobile)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitResetPasswordSendMessage  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForSting(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = baseEntity.getJsonData();
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Sets a new password with a form POST of phone, password and the SMS code, using data[...]
     * keys. The reply data is decoded as a BaseEntity.
     */
    @Override
    public void resetPassword(String phone, String password, String code, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("https://backend.example/index.php?s=member&c=register&m=reset_password")
                .addParams("data[phone]", phone)
                .addParams("data[password]", password)
                .addParams("data[code]", code)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    // Inside this handler, code is the HTTP status passed to onSuccess. It shadows
                    // the method's SMS code parameter, which is only read while the form is being
                    // built.
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "resetPassword  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Posts a review of a worker with two float ratings. String.valueOf always gives a decimal
     * point, so 4.5f sends "4.5" and 4f sends "4.0".
     */
    @Override
    public void submitComment(String uid, String workerId, String content, float sort1, float sort2, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=comment_worker")
                .addParams("data[uid]", uid)
                .addParams("data[wid]", workerId)
                .addParams("data[comment]", content)
                .addParams("data[sort1]", String.valueOf(sort1))
                .addParams("data[sort2]", String.valueOf(sort2))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitComment  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Sends the user's feedback text as data[opinion] in a form POST. The reply is handled like
     * every other object reply, ending in a BaseEntity.
     */
    @Override
    public void submitFeedback(String uid, String content, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=feedback")
                .addParams("data[uid]", uid)
                .addParams("data[opinion]", content)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitComment  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Turns real-time position sharing on or off. The boolean is mapped so that true sends "1" and
     * false sends "2"; no other value is ever sent.
     */
    @Override
    public void openAutoLocation(String uid, boolean status, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=real_time_position")
                .addParams("data[uid]", uid)
                .addParams("data[status]", status ? "1" : "2")
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "openAutoLocation  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }

    /**
     * Reports a live position with a form POST. Unlike submitLocation, the coordinates arrive as
     * strings and are sent exactly as given, with no numeric formatting.
     */
    @Override
    public void submitAutoLocation(String uid, String lng, String lat, final Callback<BaseEntity> callback) {
        OkHttpEx.post()
                .url("http://backend.example/index.php?c=api&m=data2&param=function&name=real_time_location")
                .addParams("data[uid]", uid)
                .addParams("data[lng]", lng)
                .addParams("data[lat]", lat)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        XCLOG.d(s);
                        Log.d("TAG", "submitAutoLocation  result json=" + s);
                        BaseEntity baseEntity = JsonParse.getCommonBaseEntityForJsonObject(s);
                        DataResponse dataResponse = buildResponseWithData(baseEntity);
                        dataResponse.data = JsonParse.gson.fromJson(baseEntity.getJsonData(), BaseEntity.class);
                        callback.onComplete(baseEntity.isSuccess(), baseEntity.getMsg(), dataResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onComplete(false, NETWORK_ERROR, buildResponseWithData(new BaseEntity()));
                    }
                });
    }
}
