/*
 * Gson target for the getAccidentByEid response, filled by field name from the JSON keys
 * eventRecord and recordList, with a getter and setter for each.
 */
package com.fenvero.gzrf.http.response;

import java.util.List;

public class AccidentRecordData {
    private String eventRecord;

    public List<AccidentRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<AccidentRecord> recordList) {
        this.recordList = recordList;
    }

    private List<AccidentRecord> recordList;

    public String getEventRecord() {
        return eventRecord;
    }

    public void setEventRecord(String eventRecord) {
        this.eventRecord = eventRecord;
    }
}
