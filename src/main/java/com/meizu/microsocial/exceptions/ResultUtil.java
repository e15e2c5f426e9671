/*
 * Turns server replies and HTTP failures into MicroException values for callers. cheack throws
 * when a BaseData reply is missing or carries any code other than 200. parseErrorResponseBody maps
 * a retrofit HttpException to an exception built from the JSON error body's "msg" and "code". It
 * falls back to the HTTP status message and code when there is no body or the body is not JSON,
 * and returns null for anything else.
 */
package com.meizu.microsocial.exceptions;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.data.BaseData;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * 检查数据合法性
 */
public final class ResultUtil {

    private ResultUtil(){}

    private static final String ERROR_MESSAGE = "数据异常";

    public static final int UNAUTHORIZED_CODE = 401;

    /**
     * A null reply throws with the generic message and no code; a reply with code 500, for
     * example, throws with the server's own message and 500.
     */
    public static void cheack(BaseData data) throws MicroException {
        if(data==null){
            throw  new MicroException(ERROR_MESSAGE);
        }
        if(200 != data.getCode()){
            throw new MicroException(data.getMessage(),data.getCode());
        }
    }

    public static MicroException parseErrorResponseBody(Throwable e){

        try{
            if(!(e instanceof HttpException)){
                return null;
            }
            // A 401 status opens the login route, and an exception is still built and returned
            // afterwards.
            if(UNAUTHORIZED_CODE == ((HttpException)e).code()){
                ARouter.getInstance().build("/login/loginactivity").navigation();
            }
            ResponseBody errorBody = ((HttpException) e).response().errorBody();
            if(null == errorBody){
                return new MicroException(((HttpException)e).message(),((HttpException)e).code());
            }

            // OkHttp's string() reads the body stream to its end, so the error body can be read
            // only once.
            JSONObject jsonObject = getJSONObject(errorBody.string());
            if(null == jsonObject){
                return new MicroException(((HttpException)e).message(),((HttpException)e).code());
            }

            return new MicroException(jsonObject.getString("msg"),jsonObject.getIntValue("code"));
        }catch (Throwable e1){
            return null;
        }
    }

    /**
     * Malformed or empty JSON gives null instead of throwing, which makes the caller fall back to
     * the HTTP status message and code.
     */
    private static JSONObject getJSONObject(String result){
        try{
            return JSONObject.parseObject(result);
        }catch (Exception e){
            return null;
        }
    }
}
