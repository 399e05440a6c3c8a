package com.fenvero.gzrf.adapter;

/**
 * One city of the city picker: its name, its pinyin and its index letter.
 */
public class CityModel {
    private String city;
    // "#" entries get no pinyin, and search reads it, so it starts empty
    private String pinyin = "";
    private String firstLetter;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
