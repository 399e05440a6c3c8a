/*
 * Stores pushed accidents as rows of the accident table through OrmLite. OrmLite fills the private
 * fields by their annotations and builds each row with the no-argument constructor. The database
 * generates id on insert, while eid is the key the accident itself carries. getAccidentType turns
 * the pushed type text into a display name by handing a number to the map package's Accident
 * class.
 */
package com.fenvero.gzrf.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的推送事故（AccidentDao 按 eid 存取）
 */
@DatabaseTable(tableName = "accident")
public class Accident {

    /**
     * Stays null until insert, when OrmLite assigns it; no getter or setter exposes it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "eid")
    private String eid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String position;
    @DatabaseField
    private String affect;
    @DatabaseField
    private String date;
    @DatabaseField
    private String type;
    @DatabaseField
    private String uri;
    @DatabaseField
    private double lng;
    @DatabaseField
    private double lat;

    public Accident() {
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAffect() {
        return affect;
    }

    public void setAffect(String affect) {
        this.affect = affect;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * 推送的类型 "1".."9" 对应事故名称，其他为“事故”
     */
    public static String getAccidentType(String type) {
        // matches needs the whole string to be a single digit 1 to 9, so "10", "0", " 1" and null
        // all fall through to 0, while "3" passes 3.
        if (type != null && type.matches("[1-9]")) {
            return com.fenvero.gzrf.map.accident.Accident.getAccidentType(Integer.parseInt(type));
        }
        return com.fenvero.gzrf.map.accident.Accident.getAccidentType(0);
    }
}
