/*
 * Only records the info window flag.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * a marker on a GoogleMap.
 */
public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
