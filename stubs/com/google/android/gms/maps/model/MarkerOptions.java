/*
 * Stores the position, title and snippet for a marker.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * what a marker shows and where.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
