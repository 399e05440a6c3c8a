/*
 * Feedback list reply. rows has no default list, so it is null when the reply lacks it.
 */
package com.fenvero.gzrf.http.response;

import java.util.List;

/**
 * 消息反馈列表: code 1 为成功
 */
public class ReplyResponse {
    private int code;
    private List<ReplyData> rows;

    public int getCode() {
        return code;
    }

    public List<ReplyData> getRows() {
        return rows;
    }
}
