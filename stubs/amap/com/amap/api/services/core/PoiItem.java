package com.amap.api.services.core;

/**
 * Stand-in for the Amap search SDK (its service and key cannot be had here): one place found, with
 * its name (title), address (snippet) and point.
 */
public class PoiItem {

    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
