/*
 * A Throwable with a plain text message; RxOnError wraps network failures in it with a localized
 * text.
 */
package com.cyvoria.cgg.network.customrx;

/**
 * Custom Exception for Rx
 */
public class RxThrowable extends Throwable {

    private String msg;

    public RxThrowable(String msg) {
        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return this.msg;
    }
}
