/*
 * Holds one accident event record as plain fields with getters and setters, plus a static lookup
 * that turns a numeric accident type code into a Chinese label. The record itself keeps no rules:
 * every setter stores its argument as given, and nothing here checks coordinates, flags or codes.
 */
package com.fenvero.gzrf.map.accident;

public class Accident {

    private String eventsId;
    private String eventsDetail;
    private String eventsName;
    private String eventsLongitude;
    /**
     * Longitude and latitude are kept as strings, and no parsing or range check happens in this
     * class.
     */
    private String eventsLatitude;
    private String eventsPos;
    private int eventsIsPublish;
    /**
     * This int code is the kind getAccidentType expects, though the static method takes it as an
     * argument and does not read the field.
     */
    private int eventsType;
    private String eventsAffect;
    private int eventsProcess;
    /**
     * The time is kept as a string in whatever format the caller sets.
     */
    private String eventsTime;

    public String getEventsId() {
        return eventsId;
    }

    public void setEventsId(String eventsId) {
        this.eventsId = eventsId;
    }

    public String getEventsDetail() {
        return eventsDetail;
    }

    public void setEventsDetail(String eventsDetail) {
        this.eventsDetail = eventsDetail;
    }

    public String getEventsName() {
        return eventsName;
    }

    public void setEventsName(String eventsName) {
        this.eventsName = eventsName;
    }

    public String getEventsLongitude() {
        return eventsLongitude;
    }

    public void setEventsLongitude(String eventsLongitude) {
        this.eventsLongitude = eventsLongitude;
    }

    public String getEventsLatitude() {
        return eventsLatitude;
    }

    public void setEventsLatitude(String eventsLatitude) {
        this.eventsLatitude = eventsLatitude;
    }

    public String getEventsPos() {
        return eventsPos;
    }

    public void setEventsPos(String eventsPos) {
        this.eventsPos = eventsPos;
    }

    public int getEventsIsPublish() {
        return eventsIsPublish;
    }

    public void setEventsIsPublish(int eventsIsPublish) {
        this.eventsIsPublish = eventsIsPublish;
    }

    public int getEventsType() {
        return eventsType;
    }

    public void setEventsType(int eventsType) {
        this.eventsType = eventsType;
    }

    public String getEventsAffect() {
        return eventsAffect;
    }

    public void setEventsAffect(String eventsAffect) {
        this.eventsAffect = eventsAffect;
    }

    public int getEventsProcess() {
        return eventsProcess;
    }

    public void setEventsProcess(int eventsProcess) {
        this.eventsProcess = eventsProcess;
    }

    public String getEventsTime() {
        return eventsTime;
    }

    public void setEventsTime(String eventsTime) {
        this.eventsTime = eventsTime;
    }

    /**
     * Maps codes 1 to 9 to a specific label and falls back to the generic 事故 for any other value.
     * For example, 4 returns 火灾事故, while 0, 10 or a negative number all return 事故.
     */
    public static String getAccidentType(int type) {
        String label = "事故";
        if (1 == type) {
            label = "空袭事故";
        } else if (2 == type) {
            label = "地震事故";
        } else if (3 == type) {
            label = "水灾事故";
        } else if (4 == type) {
            label = "火灾事故";
        } else if (5 == type) {
            label = "泥石流事故";
        } else if (6 == type) {
            label = "化工事故";
        } else if (7 == type) {
            label = "群体事故";
        } else if (8 == type) {
            label = "交通事故";
        } else if (9 == type) {
            label = "山体滑坡事故";
        }
        return label;
    }
}
