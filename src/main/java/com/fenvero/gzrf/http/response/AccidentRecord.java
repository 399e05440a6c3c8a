/*
 * A pair of strings exposed only through getters, so only whatever reads the reply into this class
 * sets them.
 */
package com.fenvero.gzrf.http.response;

/**
 * 事故处置记录（getEventRecord.action 的 recordList 项）
 */
public class AccidentRecord {
    private String recordDetail;
    private String recordTime;

    public String getRecordDetail() {
        return recordDetail;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
