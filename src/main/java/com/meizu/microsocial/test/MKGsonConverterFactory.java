package com.meizu.microsocial.test;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses GSON.
 *
 * Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types. If you are mixing JSON serialization with something like XML, you must manually order
 * your converter factories with this one last, so that the JSON serialization doesn't hijack your
 * other serialization.
 *
 * 这个类与retrofit2自带的GsonConverterFactory功能一样，只是修改了{@see MKGsonResponseBodyConverter}对数据的处理。
 *
 */
public final class MKGsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON will use UTF-8.
     */
    public static MKGsonConverterFactory create() {
        // A default Gson with no custom adapters or naming policy.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON will use UTF-8.
     */
    public static MKGsonConverterFactory create(Gson gson) {
        return new MKGsonConverterFactory(gson);
    }

    private final Gson gson;

    private MKGsonConverterFactory(Gson gson) {
        // Fails at construction, so a null never reaches a converter call.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Runs once per endpoint return type. The raw type is passed on so that a failed parse can
        // still build an instance of the declared type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MKGsonResponseBodyConverter<>(adapter, type);
    }

    /**
     * The request side keeps the stock Gson behaviour.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MKGsonRequestBodyConverter<>(gson, adapter);
    }
}
