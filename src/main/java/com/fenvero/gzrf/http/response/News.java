package com.fenvero.gzrf.http.response;

/**
 * One news item of a list page: {"id", "type", "title", "author", "date" (epoch ms), "cover"}.
 * defaultcover is set by the app only (the local cover shown while or instead of loading).
 */
public class News {
    private int id;
    private int type;
    private String title;
    private String author;
    private String date;
    private String cover;
    private int defaultcover;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getCover() {
        return cover;
    }

    public int getDefaultcover() {
        return defaultcover;
    }

    public void setDefaultcover(int defaultcover) {
        this.defaultcover = defaultcover;
    }
}
