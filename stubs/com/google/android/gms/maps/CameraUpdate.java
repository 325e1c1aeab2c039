/*
 * A bounds move aims at the centre of the box.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * a camera move, to a point or to fit bounds.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }

    LatLng target() {
        return bounds != null ? bounds.getCenter() : target;
    }
}
