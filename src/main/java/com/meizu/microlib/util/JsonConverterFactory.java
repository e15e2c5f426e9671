/*
 * Retrofit converter factory that uses fastjson to turn every response body into the requested
 * type and every request body object into JSON. Both converters are inner classes that read the
 * factory's parser and serializer fields. Where those fields are null, they fall back to
 * fastjson's global configuration or to empty feature arrays.
 */
package com.meizu.microlib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final Feature[] EMPTY_FILTERS = new Feature[0];

    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private int parserFeatures = JSON.DEFAULT_PARSER_FEATURE;
    private Feature[] filters;

    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializeFilters;



    /**
     * Returns a converter for every type, so Retrofit never consults response converter factories
     * registered after this one.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>();
    }

    final class JsonResponseBodyConverter<T> implements Converter {
        private Type type;

        JsonResponseBodyConverter(Type type) {
            this.type = type;
        }

        @Override
        public Object convert(Object value) throws IOException {
            return fromResponseBody(( ResponseBody)value);
        }

        public T fromResponseBody(ResponseBody responseBody) throws IOException {
            try {
                // The whole body is read into a string before parsing, and the finally block
                // closes it even when parsing throws.
                return JSON.parseObject(responseBody.string(), type, parserConfig, parserFeatures, filters != null ? filters : EMPTY_FILTERS);
            } finally {
                responseBody.close();
            }
        }
    }

    final class JsonRequestBodyConverter<T> implements Converter {
        @Override
        public Object convert(Object value){
            return toRequestBody((T)value);
        }

        public RequestBody toRequestBody(T value) {
            // The value is serialized with the global SerializeConfig and no serializer features
            // unless the fields are set, then sent as application/json in UTF-8.
            byte[] content = JSON.toJSONBytes(value, serializeConfig != null?serializeConfig:SerializeConfig.globalInstance, serializeFilters != null?serializeFilters:SerializerFeature.EMPTY);
            return RequestBody.create(MEDIA_TYPE_JSON, content);
        }
    }

}
