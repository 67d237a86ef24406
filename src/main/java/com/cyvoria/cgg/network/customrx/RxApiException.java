package com.cyvoria.cgg.network.customrx;

/**
 * A failed server call: the HTTP status code (or 1001 for no such employment) and a message,
 * which may be null.
 */
public class RxApiException extends Exception {

    private int code;

    /**
     * getMessage returns this copy, so setMessage can replace it.
     */
    private String msg;

    public RxApiException(int code, String message) {
        super(message);
        this.code = code;
        this.msg = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }
}
