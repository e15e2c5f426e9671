/*
 * Turns a response body into the declared type with a Gson TypeAdapter, with one fallback. If
 * parsing fails and the target is a plain class, the text is parsed again with fastjson, and a
 * fresh instance of the target type is built. If that instance is a BaseData, only its code and
 * message are filled in and it is returned. In every other case the original error is rethrown.
 * The body is closed on every path.
 */
package com.meizu.microsocial.test;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.meizu.microsocial.data.BaseData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Convert the response body to an instance using a {@link TypeAdapter}.
 * 这个类与retrofit2自带的GsonResponseBodyConverter唯一不同的地方是：
 * 当后台返回的数据无法解析时{@see BaseData},会构建这个类型，并填充code和message值。
 *
 */
public final class MKGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Key for code
     */
    private static final String KEY_CODE = "code";
    /**
     * Key for message
     */
    private static final String KEY_MESSAGE = "message";
    private final TypeAdapter<T> adapter;
    /**
     * Holds the full generic target type so that construct() can build an empty instance of it.
     */
    private final TypeToken mTypeToken;

    MKGsonResponseBodyConverter(TypeAdapter<T> adapter, Type type) {
        this.adapter = adapter;
        mTypeToken = TypeToken.get(type);
    }

    /**
     * 构建类实例
     *
     * @return 类对象或者null
     */
    @SuppressWarnings("unchecked")
    private T construct() {
        try {
            // Builds the instance as Gson does when it has no JSON, with no custom instance
            // creators registered; any failure yields null.
            return (T) new ConstructorConstructor(Collections.emptyMap())
                    .get(mTypeToken)
                    .construct();
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * 将字符串转成JSONObject对象
     *
     * @param str 字符串
     * @return JSON对象或者null
     */
    private JSONObject getJSONObject(String str) {
        try {
            // Any parse exception becomes null, so the caller needs only a null check.
            return JSONObject.parseObject(str);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // The whole body is read into memory as a UTF-8 string because the same text may have to
        // be parsed a second time in the fallback.
        String origin = new String(responseBody.bytes(), "utf-8");
        try {
            return adapter.fromJson(origin);
        } catch (Throwable ex) {
            // Only the reflective adapter used for plain classes takes the fallback; adapters for
            // lists, maps, strings or numbers go straight to the rethrow.
            if (adapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
                // 目标类型为普通类，解析失败时尝试只取出code和message
                JSONObject jsonObject = getJSONObject(origin);
                if (jsonObject != null) {
                    // 构建目标类型实例，只有BaseData才能填充
                    T t = construct();
                    if (t != null && t instanceof BaseData) {
                        // 实例化成功，并设置数据返回
                        BaseData baseData = (BaseData) t;
                        // fastjson's getIntValue gives 0 when "code" is missing, and getString
                        // gives null for a missing "message". Example: with
                        // {"code":500,"message":"err","data":"x"} for a BaseData whose data should
                        // be a list, the converter returns a BaseData with code 500, message "err"
                        // and data left unset.
                        baseData.setCode(jsonObject.getIntValue(KEY_CODE));
                        baseData.setMessage(jsonObject.getString(KEY_MESSAGE));
                        return t;
                    }
                }
            }
            // The original exception is rethrown unchanged, so the caller sees the same error the
            // adapter raised.
            throw ex;
        } finally {
            // Runs after the return and after the rethrow too, so the body is released on every
            // path.
            responseBody.close();
        }
    }
}
