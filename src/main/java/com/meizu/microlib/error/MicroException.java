/*
 * Exception carrying an integer error code, which stays -1 unless the two-argument constructor
 * sets it.
 */
package com.meizu.microlib.error;

public class MicroException extends Exception {

    private int mErrorCode = -1;

    public MicroException(String detailMessage) {
        super(detailMessage);
    }

    public MicroException(String detailMessage, int errorCodeNo) {
        super(detailMessage);
        mErrorCode = errorCodeNo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Example: new MicroException("x", 7) prints {message=x, mErrorCode=7}.
     */
    @Override
    public String toString() {
        return "{message=" + getMessage() + ", mErrorCode=" + mErrorCode + "}";
    }
}
