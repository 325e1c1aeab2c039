/*
 * Gets each relayed fix.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services (the device's Play services can't be had here): receives
 * the fixes that FusedLocationApi hands on from Android's LocationManager.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
