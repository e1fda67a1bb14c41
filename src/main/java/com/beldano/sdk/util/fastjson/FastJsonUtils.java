/*
 * Converts between objects and JSON text with fastjson. The three parse methods catch only
 * JSONException, log it and return null, so callers must handle a null result. toJson passes the
 * object straight to JSON.toJSONString.
 */
package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.beldano.sdk.util.LogTool;

import java.util.List;
import java.util.Map;

/**
 * fastjson 序列化工具；解析失败时记录日志并返回 null
 */
public class FastJsonUtils {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        try {
            // Exceptions other than JSONException are not caught and reach the caller.
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            LogTool.e(e);
            return null;
        }
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (JSONException e) {
            LogTool.e(e);
            return null;
        }
    }

    public static Map<String, Object> toMap(String json) {
        try {
            return JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
            });
        } catch (JSONException e) {
            LogTool.e(e);
            return null;
        }
    }
}
