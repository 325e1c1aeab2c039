/*
 * Receives the ready map.
 */
package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * told when a MapView's map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
