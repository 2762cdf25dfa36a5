package com.lanletix.upfitter.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanletix.upfitter.base.BaseEntity;

/**
 * Reads the envelope {"code", "msg", "data"} of a response body into a BaseEntity. The parsers
 * never return null and never throw: a body that is null or not an envelope gives a failed
 * BaseEntity, and data of another JSON type than the parser expects gives jsonData null.
 */
public final class JsonParse {

    public static Gson gson = new Gson();

    private static final String PARSE_ERROR = "数据解析失败";

    private static final int TYPE_OBJECT = 0;
    private static final int TYPE_ARRAY = 1;
    private static final int TYPE_STRING = 2;

    private JsonParse() {
    }

    /**
     * data 是 JSON 对象
     */
    public static BaseEntity getCommonBaseEntityForJsonObject(String json) {
        return parse(json, TYPE_OBJECT);
    }

    /**
     * data 是 JSON 数组
     */
    public static BaseEntity getBaseEntityForJsonArray(String json) {
        return parse(json, TYPE_ARRAY);
    }

    /**
     * data 是字符串或数字, jsonData 是它的值本身(不带引号)
     */
    public static BaseEntity getCommonBaseEntityForSting(String json) {
        return parse(json, TYPE_STRING);
    }

    private static BaseEntity parse(String json, int dataType) {
        BaseEntity baseEntity = new BaseEntity();
        JsonObject root;
        try {
            JsonElement element = new JsonParser().parse(json == null ? "" : json);
            if (!element.isJsonObject()) {
                baseEntity.setMsg(PARSE_ERROR);
                return baseEntity;
            }
            root = element.getAsJsonObject();
        } catch (RuntimeException e) {
            baseEntity.setMsg(PARSE_ERROR);
            return baseEntity;
        }

        JsonElement code = root.get("code");
        if (code != null && code.isJsonPrimitive()) {
            try {
                baseEntity.setCode(code.getAsInt());
            } catch (NumberFormatException e) {
                // code stays 0, a failure
            }
        }
        JsonElement msg = root.get("msg");
        if (msg != null && msg.isJsonPrimitive()) {
            baseEntity.setMsg(msg.getAsString());
        }
        JsonElement data = root.get("data");
        if (data != null) {
            if (dataType == TYPE_OBJECT && data.isJsonObject()
                    || dataType == TYPE_ARRAY && data.isJsonArray()) {
                baseEntity.setJsonData(data.toString());
            } else if (dataType == TYPE_STRING && data.isJsonPrimitive()) {
                baseEntity.setJsonData(data.getAsString());
            }
        }
        return baseEntity;
    }
}
