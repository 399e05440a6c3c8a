package com.fenvero.gzrf.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest items for the home ticker: {"rows": [News...]}.
 */
public class MarqueeData {
    private List<News> rows = new ArrayList<>();

    public List<News> getRows() {
        return rows;
    }
}
