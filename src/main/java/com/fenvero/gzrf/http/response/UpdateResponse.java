/*
 * Update-check reply whose version, url, date and description are kept as the text sent, with no
 * parsing or checks.
 */
package com.fenvero.gzrf.http.response;

public class UpdateResponse {
    private String version;
    private String url;
    private String date;
    private String description;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
