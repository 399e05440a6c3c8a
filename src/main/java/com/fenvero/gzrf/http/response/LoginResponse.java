/*
 * Login reply with only getters, so callers compare code as a number and type as the string the
 * server sent.
 */
package com.fenvero.gzrf.http.response;

/**
 * 登录结果: code 1 为成功, type "1" 为人防用户
 */
public class LoginResponse {
    private int code;
    private String msg;
    private String type;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
