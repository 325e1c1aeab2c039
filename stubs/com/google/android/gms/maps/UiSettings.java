/*
 * Only stores the button flag.
 */
package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps (the device's Play services can't be had here):
 * which of the map's controls show.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() { }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
