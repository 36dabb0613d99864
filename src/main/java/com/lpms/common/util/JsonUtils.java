/*
 * Wraps one shared Gson instance and turns a parse error into null, so callers test for null
 * instead of catching. Only JsonParseException is caught; other exceptions still reach the caller.
 */
package com.lpms.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Reads JSON with Gson; text that does not parse gives null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A Class loses generic type arguments, so generic types such as lists need the TypeToken
     * overload above.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
