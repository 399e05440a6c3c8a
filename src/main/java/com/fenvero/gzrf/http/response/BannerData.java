package com.fenvero.gzrf.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner slides of one news type: {"banner": [Banner...]}.
 */
public class BannerData {
    private List<Banner> banner = new ArrayList<>();

    public List<Banner> getBanner() {
        return banner;
    }
}
