/*
 * Keeps a few app objects in one private preferences file, each stored as Gson JSON under its own
 * key. Every getter and setter goes through read and write. write serialises the value and applies
 * the edit, or removes the key when handed null, which is how logout and clearArea work. read
 * returns null for a missing key and otherwise deserialises to the requested type. Lists are read
 * back through TypeTokens so that Gson rebuilds them with their element class.
 */
package com.lanletix.upfitter.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.WorkerType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存: 登录用户, 当前区域, 区域列表, 工种列表, 最近一次定位. 对象以 Gson JSON 存放;
 * 没有保存过(或已清除)时读取返回 null.
 */
public final class SharedPreferencesTool {

    private static final String PREFERENCES_NAME = "app_preferences";

    /**
     * The keys are independent, so removing one leaves the cached lists and the location
     * untouched.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_CURRENT_AREA = "current_area";
    private static final String KEY_AREA_LIST = "area_list";
    private static final String KEY_WORKER_TYPE_LIST = "worker_type_list";
    private static final String KEY_LOCATION_MESSAGE = "location_message";

    private static final Gson GSON = new Gson();

    private SharedPreferencesTool() {
    }

    public static User getUser(Context context) {
        return read(context, KEY_USER, User.class);
    }

    public static void saveUser(Context context, User user) {
        write(context, KEY_USER, user);
    }

    /**
     * 退出登录: 清除保存的用户.
     */
    public static void logout(Context context) {
        write(context, KEY_USER, null);
    }

    public static AreaEntity getCurrentArea(Context context) {
        return read(context, KEY_CURRENT_AREA, AreaEntity.class);
    }

    public static void setCurrentArea(Context context, AreaEntity areaEntity) {
        write(context, KEY_CURRENT_AREA, areaEntity);
    }

    /**
     * 只清除当前区域, 下次启动重新定位确定.
     */
    public static void clearArea(Context context) {
        write(context, KEY_CURRENT_AREA, null);
    }

    public static List<Area> getAreaList(Context context) {
        // The anonymous TypeToken subclass captures ArrayList<Area> at runtime; a plain class
        // literal would make Gson yield a list of untyped maps instead.
        return read(context, KEY_AREA_LIST, new TypeToken<ArrayList<Area>>() {
        }.getType());
    }

    /**
     * Unlike the single-object setters, the list setters take the list before the context.
     */
    public static void saveAreaList(List<Area> areaList, Context context) {
        write(context, KEY_AREA_LIST, areaList);
    }

    public static List<WorkerType> getWorkerTypeList(Context context) {
        return read(context, KEY_WORKER_TYPE_LIST, new TypeToken<ArrayList<WorkerType>>() {
        }.getType());
    }

    public static void saveWorkerTypeList(List<WorkerType> workerTypeList, Context context) {
        write(context, KEY_WORKER_TYPE_LIST, workerTypeList);
    }

    public static LocationMessage getLocationMessage(Context context) {
        return read(context, KEY_LOCATION_MESSAGE, LocationMessage.class);
    }

    public static void saveLocationMessage(Context context, LocationMessage locationMessage) {
        write(context, KEY_LOCATION_MESSAGE, locationMessage);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The result is cast to whatever T the caller expects without a check, so the Type passed in
     * must match the getter's return type.
     */
    private static <T> T read(Context context, String key, Type type) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    /**
     * value 为 null 时删除该项.
     */
    private static void write(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }
}
