/*
 * Wraps a list of accident records together with loose string fields. The single-record fields
 * repeat those in Accident, but eventsIsPublish, eventsType and eventsProcess are strings here
 * rather than ints, and there is no time field. Moving values between the two types therefore
 * needs a conversion for those three fields. Every accessor reads or writes its field directly.
 */
package com.fenvero.gzrf.map.accident;

import java.util.List;

public class AccidentList {

    /**
     * msg and tag are plain strings, and this class enforces no format on them.
     */
    private String msg;
    private String tag;
    private String eventDetailById;
    private String eventByType;
    private String eventsId;
    private String eventsDetail;
    private String eventsName;
    private String eventsLongitude;
    private String eventsLatitude;
    private String eventsPos;
    /**
     * Stored as a string, unlike the int field of the same name in Accident, and no numeric
     * parsing happens here.
     */
    private String eventsIsPublish;
    private String eventsType;
    private String eventsAffect;
    private String eventsProcess;
    private String event;
    /**
     * Stays null until setEventsList is called, so callers that iterate it need to handle that
     * case.
     */
    private List<Accident> eventsList;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventByType() {
        return eventByType;
    }

    public void setEventByType(String eventByType) {
        this.eventByType = eventByType;
    }

    public String getEventDetailById() {
        return eventDetailById;
    }

    public void setEventDetailById(String eventDetailById) {
        this.eventDetailById = eventDetailById;
    }

    public String getEventsAffect() {
        return eventsAffect;
    }

    public void setEventsAffect(String eventsAffect) {
        this.eventsAffect = eventsAffect;
    }

    public String getEventsDetail() {
        return eventsDetail;
    }

    public void setEventsDetail(String eventsDetail) {
        this.eventsDetail = eventsDetail;
    }

    public String getEventsId() {
        return eventsId;
    }

    public void setEventsId(String eventsId) {
        this.eventsId = eventsId;
    }

    public String getEventsIsPublish() {
        return eventsIsPublish;
    }

    public void setEventsIsPublish(String eventsIsPublish) {
        this.eventsIsPublish = eventsIsPublish;
    }

    public String getEventsLatitude() {
        return eventsLatitude;
    }

    public void setEventsLatitude(String eventsLatitude) {
        this.eventsLatitude = eventsLatitude;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change what this
     * object holds.
     */
    public List<Accident> getEventsList() {
        return eventsList;
    }

    /**
     * Keeps the given reference without copying, so the caller and this object share one list.
     */
    public void setEventsList(List<Accident> eventsList) {
        this.eventsList = eventsList;
    }

    public String getEventsLongitude() {
        return eventsLongitude;
    }

    public void setEventsLongitude(String eventsLongitude) {
        this.eventsLongitude = eventsLongitude;
    }

    public String getEventsName() {
        return eventsName;
    }

    public void setEventsName(String eventsName) {
        this.eventsName = eventsName;
    }

    public String getEventsPos() {
        return eventsPos;
    }

    public void setEventsPos(String eventsPos) {
        this.eventsPos = eventsPos;
    }

    public String getEventsProcess() {
        return eventsProcess;
    }

    public void setEventsProcess(String eventsProcess) {
        this.eventsProcess = eventsProcess;
    }

    public String getEventsType() {
        return eventsType;
    }

    public void setEventsType(String eventsType) {
        this.eventsType = eventsType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
