/*
 * Registration reply that exposes only the code and message it was read with.
 */
package com.fenvero.gzrf.http.response;

public class RegisterResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
