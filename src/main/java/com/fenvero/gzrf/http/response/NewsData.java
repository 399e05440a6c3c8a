package com.fenvero.gzrf.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of news: {"total": count of all items of the query, "news": [News...]}.
 */
public class NewsData {
    private int total;
    private List<News> news = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<News> getNews() {
        return news;
    }
}
