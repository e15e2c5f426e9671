package com.meizu.microsocial.data;

/**
 * The envelope of every answer of the social API: a code (200 = success), a message and the
 * payload. ResultUtil.cheack turns any other code into a MicroException carrying the message.
 */
public class BaseData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }
}
