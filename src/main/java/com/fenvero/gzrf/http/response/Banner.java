package com.fenvero.gzrf.http.response;

/**
 * One slide of a news banner: {"id", "type", "title", "cover" (absolute image URL)}.
 */
public class Banner {
    private int id;
    private int type;
    private String title;
    private String cover;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
