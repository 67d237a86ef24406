package com.cyvoria.cgg.network;

/**
 * The server's reply envelope, filled by Gson: {"status": ..., "message": ..., "data": ...}.
 */
public class HttpResult<T> {

    private String status;
    private String message;
    private T data;

    /**
     * True only when status is exactly "success".
     */
    public boolean isSuccessful() {
        return "success".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public void setData(T data) {
        this.data = data;
    }
}
