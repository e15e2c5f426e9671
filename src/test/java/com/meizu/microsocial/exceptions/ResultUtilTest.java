/*
 * Tests how ResultUtil reads the API's answers. topic converts a JSON body with
 * MKGsonConverterFactory into the type that HttpServices.topicsGet declares, taken by reflection
 * from its generic return type. ResultUtil.cheack then passes the result or throws MicroException,
 * and failureOf hands back that exception. Error bodies of HTTP failures go through
 * parseErrorResponseBody instead, which returns null for any throwable that is not an
 * HttpException.
 */
package com.meizu.microsocial.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.test.HttpServices;
import com.meizu.microsocial.test.MKGsonConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The answer envelope of the social API as the app reads it: the body goes through the app's Gson
 * converter into the type HttpServices declares, then ResultUtil decides success or MicroException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultUtilTest {

    /**
     * The content type given to every test body; its charset lets the converter read it as UTF-8
     * JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    /** Converts body into the BaseData that HttpServices.topicsGet declares. */
    private static BaseData<TopicsItemData<Object>> topic(String body) throws Exception {
        // getActualTypeArguments()[0] is the first type argument of topicsGet's generic return
        // type. The converter targets that type, so it stays in step with the service declaration.
        Method method = HttpServices.class.getMethod("topicsGet", int.class);
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        @SuppressWarnings("unchecked")
        BaseData<TopicsItemData<Object>> data = (BaseData<TopicsItemData<Object>>) MKGsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(JSON, body));
        return data;
    }

    /**
     * Returns the exception that cheack throws. If cheack returns normally the test fails with the
     * code, and the null after fail is never reached.
     */
    private static MicroException failureOf(BaseData<?> data) {
        try {
            ResultUtil.cheack(data);
        } catch (MicroException e) {
            return e;
        }
        fail("no MicroException for code " + data.getCode());
        return null;
    }

    @Test
    public void code200PassesWithItsData() throws Exception {
        BaseData<TopicsItemData<Object>> data = topic(
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"id\":7,\"title\":\"Hiking\",\"followers\":3}}");
        // For code 200, cheack returns normally and the converted data stays readable.
        ResultUtil.cheack(data);
        assertEquals("Hiking", data.getData().getTitle());
        assertEquals(3, data.getData().getFollowers());
    }

    @Test
    public void otherCodesFailWithTheServerMessage() throws Exception {
        // For a code other than 200, the exception takes both its message and its error code from
        // the body.
        MicroException e = failureOf(topic("{\"code\":7005,\"message\":\"phone not registered\",\"data\":null}"));
        assertEquals("phone not registered", e.getMessage());
        assertEquals(7005, e.getErrorCode());

        // data of another shape than declared: the converter keeps only code and message
        BaseData<TopicsItemData<Object>> misfit = topic("{\"code\":500,\"message\":\"server busy\",\"data\":\"oops\"}");
        // The string "oops" cannot fill TopicsItemData, so data is null. cheack still fails, using
        // code 500 and its message.
        assertNull(misfit.getData());
        e = failureOf(misfit);
        assertEquals("server busy", e.getMessage());
        assertEquals(500, e.getErrorCode());
    }

    @Test
    public void httpErrorsAreReadFromTheirBody() {
        // For an HttpException, the code and the text under the key msg, not message, are read
        // from the error body.
        MicroException e = ResultUtil.parseErrorResponseBody(new HttpException(Response.error(503,
                ResponseBody.create(JSON, "{\"code\":5031,\"msg\":\"try later\"}"))));
        assertEquals("try later", e.getMessage());
        assertEquals(5031, e.getErrorCode());

        // a body that is not JSON: the HTTP status stands in
        e = ResultUtil.parseErrorResponseBody(new HttpException(Response.error(502,
                ResponseBody.create(JSON, "<html>bad gateway</html>"))));
        // An HTML body holds no JSON, so the HTTP status, 502, becomes the error code.
        assertEquals(502, e.getErrorCode());

        // A throwable that is not an HttpException gives null rather than a MicroException.
        assertNull(ResultUtil.parseErrorResponseBody(new IllegalStateException("not http")));
    }
}
