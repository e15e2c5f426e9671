/*
 * Turns a request object into a JSON request body. The adapter writes the value through Gson's
 * JsonWriter into a UTF-8 writer over an in-memory okio Buffer. The resulting bytes are then
 * wrapped in a RequestBody with the JSON media type. MKGsonConverterFactory creates it and passes
 * in the factory's own Gson and the adapter for the declared type.
 */
package com.meizu.microsocial.test;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Convert objects to JSON.
 *
 * 这个类与retrofit2自带的GsonRequestBodyConverter实现一模一样。
 *
 */
public class MKGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MKGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        // Creating the JsonWriter through gson applies that Gson instance's writer settings to the
        // output.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the characters held by OutputStreamWriter into the buffer; without it,
        // readByteString could return a body that is cut short or empty.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
